package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object the TV service passes.
 */
public class DtvProgramSignalInfo implements Parcelable {
    public int signalquality;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final DtvProgramSignalInfo createFromParcel(Parcel in) {
            DtvProgramSignalInfo info = new DtvProgramSignalInfo();
            info.signalquality = in.readInt();
            return info;
        }

        public final DtvProgramSignalInfo[] newArray(int size) {
            return new DtvProgramSignalInfo[size];
        }
    };

    public DtvProgramSignalInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(signalquality);
    }
}
