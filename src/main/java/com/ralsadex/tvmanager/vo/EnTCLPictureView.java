package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLPictureView implements Parcelable {
    EN_TCL_FULL;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLPictureView createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLPictureView[] newArray(int size) { return new EnTCLPictureView[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
