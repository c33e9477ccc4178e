package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLSpdifType implements Parcelable {
    EN_TCL_OFF;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLSpdifType createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLSpdifType[] newArray(int size) { return new EnTCLSpdifType[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
