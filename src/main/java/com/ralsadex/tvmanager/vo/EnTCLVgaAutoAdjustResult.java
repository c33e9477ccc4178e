package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLVgaAutoAdjustResult implements Parcelable {
    EN_TCL_END_FAILED, EN_TCL_END_SUCESSED, EN_TCL_END_TIMEOUT;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLVgaAutoAdjustResult createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLVgaAutoAdjustResult[] newArray(int size) { return new EnTCLVgaAutoAdjustResult[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
