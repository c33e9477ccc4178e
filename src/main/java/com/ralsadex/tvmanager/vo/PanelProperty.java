package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object the TV service passes.
 */
public class PanelProperty implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final PanelProperty createFromParcel(Parcel in) {
            PanelProperty info = new PanelProperty();
            return info;
        }

        public final PanelProperty[] newArray(int size) {
            return new PanelProperty[size];
        }
    };

    public PanelProperty() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
