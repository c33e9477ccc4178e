package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLCabConstelType implements Parcelable {
    EN_TCL_CAB_QAM16;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLCabConstelType createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLCabConstelType[] newArray(int size) { return new EnTCLCabConstelType[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
