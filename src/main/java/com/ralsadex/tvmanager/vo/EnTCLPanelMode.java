package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLPanelMode implements Parcelable {
    EN_TCL_NORMAL;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLPanelMode createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLPanelMode[] newArray(int size) { return new EnTCLPanelMode[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
