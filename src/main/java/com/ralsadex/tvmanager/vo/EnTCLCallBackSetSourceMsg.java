package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLCallBackSetSourceMsg implements Parcelable {
    EN_TCL_SET_SOURCE_END_SUCCEED, EN_TCL_SET_SOURCE_START, EN_TCL_SET_SOURCE_END_FAILED;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLCallBackSetSourceMsg createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLCallBackSetSourceMsg[] newArray(int size) { return new EnTCLCallBackSetSourceMsg[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
