package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object the TV service passes.
 */
public class ScreenPixelInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final ScreenPixelInfo createFromParcel(Parcel in) {
            ScreenPixelInfo info = new ScreenPixelInfo();
            return info;
        }

        public final ScreenPixelInfo[] newArray(int size) {
            return new ScreenPixelInfo[size];
        }
    };

    public ScreenPixelInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
