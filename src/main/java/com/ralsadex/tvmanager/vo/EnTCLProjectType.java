package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLProjectType implements Parcelable {
    EN_TCL_PROJECT_NONE;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLProjectType createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLProjectType[] newArray(int size) { return new EnTCLProjectType[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
