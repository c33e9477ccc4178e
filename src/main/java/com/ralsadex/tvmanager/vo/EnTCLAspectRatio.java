package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLAspectRatio implements Parcelable {
    EN_TCL_16X9, EN_TCL_AUTO;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLAspectRatio createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLAspectRatio[] newArray(int size) { return new EnTCLAspectRatio[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
