/*
 * Enum of five constants whose CREATOR turns an int read from a Parcel into the constant at that
 * ordinal.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnTCLMsgToDBC implements Parcelable {
    EN_TCL_DBC_GRAPHIC, EN_TCL_DBC_TV, EN_TCL_DBC_NO_SIGNAL, EN_TCL_DBC_HAS_SIGNAL, EN_TCL_DBC_DEFAULT;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // An int of 0 gives EN_TCL_DBC_GRAPHIC and 4 gives EN_TCL_DBC_DEFAULT. Anything outside 0
        // to 4 throws ArrayIndexOutOfBoundsException.
        public final EnTCLMsgToDBC createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLMsgToDBC[] newArray(int size) { return new EnTCLMsgToDBC[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) {}
}
