package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLInputSourceSwitchResult implements Parcelable {
    EN_TCL_END_FAILED, EN_TCL_END_SUCESSED;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLInputSourceSwitchResult createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLInputSourceSwitchResult[] newArray(int size) { return new EnTCLInputSourceSwitchResult[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
