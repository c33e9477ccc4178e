package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLPQDemoMode implements Parcelable {
    EN_TCL_DEMO_OFF;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLPQDemoMode createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLPQDemoMode[] newArray(int size) { return new EnTCLPQDemoMode[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
