package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCL3DVideo3DTo2D implements Parcelable {
    EN_TCL_3DTO2D_OFF;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCL3DVideo3DTo2D createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCL3DVideo3DTo2D[] newArray(int size) { return new EnTCL3DVideo3DTo2D[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
