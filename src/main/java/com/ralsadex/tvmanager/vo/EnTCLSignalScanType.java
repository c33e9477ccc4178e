package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLSignalScanType implements Parcelable {
    EN_TCL_PROGRESSIVE;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLSignalScanType createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLSignalScanType[] newArray(int size) { return new EnTCLSignalScanType[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
