package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLFineTuneMode implements Parcelable {
    ;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLFineTuneMode createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLFineTuneMode[] newArray(int size) { return new EnTCLFineTuneMode[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
