package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLSoundMode implements Parcelable {
    EN_TCL_STANDARD;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLSoundMode createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLSoundMode[] newArray(int size) { return new EnTCLSoundMode[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
