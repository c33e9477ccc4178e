package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLPipReturn implements Parcelable {
    EN_TCL_PIP_NOT_SUPPORT;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLPipReturn createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLPipReturn[] newArray(int size) { return new EnTCLPipReturn[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
