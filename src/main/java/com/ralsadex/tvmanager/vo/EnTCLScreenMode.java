package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLScreenMode implements Parcelable {
    EN_TCL_DTV_SS_INVALID_SERVICE;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLScreenMode createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLScreenMode[] newArray(int size) { return new EnTCLScreenMode[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
