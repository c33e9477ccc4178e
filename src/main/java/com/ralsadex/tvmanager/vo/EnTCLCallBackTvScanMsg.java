package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLCallBackTvScanMsg implements Parcelable {
    EN_TCL_ATV_AUTO_SCAN_STATUS, EN_TCL_ATV_MANUAL_SCAN_STATUS, EN_TCL_DTV_SCAN_STATUS;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLCallBackTvScanMsg createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLCallBackTvScanMsg[] newArray(int size) { return new EnTCLCallBackTvScanMsg[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
