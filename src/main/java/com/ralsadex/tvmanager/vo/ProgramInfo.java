package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object the TV service passes.
 */
public class ProgramInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final ProgramInfo createFromParcel(Parcel in) {
            ProgramInfo info = new ProgramInfo();
            return info;
        }

        public final ProgramInfo[] newArray(int size) {
            return new ProgramInfo[size];
        }
    };

    public ProgramInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
