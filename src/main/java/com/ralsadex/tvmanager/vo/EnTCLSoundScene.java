package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLSoundScene implements Parcelable {
    EN_TCL_DESKTOP;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLSoundScene createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLSoundScene[] newArray(int size) { return new EnTCLSoundScene[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
