package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLCallBackTvStatusMsg implements Parcelable {
    EN_TCL_DTV_CHANNEL_UPDATE, EN_TCL_DTV_CIMMI_UI_STATUS, EN_TCL_DTV_EPG_UPDATE, EN_TCL_DTV_SCRAMBLE_CHANGE, EN_TCL_HAS_SIGNAL, EN_TCL_INPUT_CHANGE_HAS_SIGANL, EN_TCL_INPUT_CHANGE_NO_SIGANL, EN_TCL_NO_SIGNAL, EN_TCL_PC_ADJUST_END_FAILED, EN_TCL_PC_ADJUST_END_SUCESSED, EN_TCL_PC_ADJUST_TIMEOUT, EN_TCL_UNSTABLE_SIGNAL, EN_TCL_UNSUPPORT_SIGNAL;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLCallBackTvStatusMsg createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLCallBackTvStatusMsg[] newArray(int size) { return new EnTCLCallBackTvStatusMsg[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
