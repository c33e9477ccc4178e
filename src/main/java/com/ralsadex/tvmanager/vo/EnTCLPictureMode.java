package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLPictureMode implements Parcelable {
    EN_TCL_STANDARD;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLPictureMode createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLPictureMode[] newArray(int size) { return new EnTCLPictureMode[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
