package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object the TV service passes.
 */
public class VideoWindowRect implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final VideoWindowRect createFromParcel(Parcel in) {
            VideoWindowRect info = new VideoWindowRect();
            return info;
        }

        public final VideoWindowRect[] newArray(int size) {
            return new VideoWindowRect[size];
        }
    };

    public VideoWindowRect() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
