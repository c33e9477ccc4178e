package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCL3DVideoDisplayFormat implements Parcelable {
    EN_TCL_3D_NONE;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCL3DVideoDisplayFormat createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCL3DVideoDisplayFormat[] newArray(int size) { return new EnTCL3DVideoDisplayFormat[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
