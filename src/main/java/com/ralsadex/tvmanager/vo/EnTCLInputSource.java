package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLInputSource implements Parcelable {
    EN_TCL_INPUT_SOURCE_ATV, EN_TCL_STORAGE;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLInputSource createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLInputSource[] newArray(int size) { return new EnTCLInputSource[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
