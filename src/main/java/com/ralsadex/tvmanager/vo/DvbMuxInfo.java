/*
 * Carries the freq, symRate and mod values as three ints, which writeToParcel and the Parcel
 * constructor exchange in that order.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DvbMuxInfo implements Parcelable {
    public int freq;
    public int symRate;
    public int mod;

    /**
     * Leaves all three values at 0 until the caller assigns the public fields.
     */
    public DvbMuxInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(freq);
        dest.writeInt(symRate);
        dest.writeInt(mod);
    }

    DvbMuxInfo(Parcel in) {
        freq = in.readInt();
        symRate = in.readInt();
        mod = in.readInt();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DvbMuxInfo createFromParcel(Parcel in) {
            return new DvbMuxInfo(in);
        }

        public DvbMuxInfo[] newArray(int size) {
            return new DvbMuxInfo[size];
        }
    };
}
