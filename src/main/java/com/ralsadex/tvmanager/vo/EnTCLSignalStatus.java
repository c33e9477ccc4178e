package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLSignalStatus implements Parcelable {
    EN_TCL_NULL, EN_TCL_STABLE, EN_TCL_UNSTABLE, EN_TCL_NO_SIGNAL, EN_TCL_UNSUPPORTED;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLSignalStatus createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLSignalStatus[] newArray(int size) { return new EnTCLSignalStatus[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
