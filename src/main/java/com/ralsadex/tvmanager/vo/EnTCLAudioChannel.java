package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value the TV service passes as its ordinal.
 */
public enum EnTCLAudioChannel implements Parcelable {
    EN_TCL_STEREO;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EnTCLAudioChannel createFromParcel(Parcel in) { return values()[in.readInt()]; }
        public final EnTCLAudioChannel[] newArray(int size) { return new EnTCLAudioChannel[size]; }
    };

    public final int describeContents() { return 0; }
    public final void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
}
