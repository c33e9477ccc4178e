/*
 * Carries one progress snapshot of an analog channel scan across a Parcel: percent done,
 * frequency, channel counts and a running flag. writeToParcel and the Parcel constructor handle
 * the five fields in the same fixed order, so the receiver rebuilds exactly what was sent.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AtvScanResult implements Parcelable {
    public int curScannedChannel; // currently scanned channel number
    public int frequencyKHz;  // currently scanned channel frequency
    public boolean isScaning;
    public int percent; // percentage for current scanning
    public int scannedChannelNum;  // total scanned channel number

    /**
     * Gives an all-zero, not-scanning snapshot by delegating to the full constructor, so field
     * assignment lives in one place.
     */
    public AtvScanResult() {
        this(0, 0, 0, 0, false);
    }

    /**
     * The argument order (percent, frequency, scanned count, current channel, flag) matches the
     * Parcel write order, which lets the Parcel constructor pass its reads straight through.
     */
    public AtvScanResult(int percent, int frequencyKHz, int scannedChannelNum,
                         int curScannedChannel, boolean isScaning) {
        this.percent = percent;
        this.frequencyKHz = frequencyKHz;
        this.scannedChannelNum = scannedChannelNum;
        this.curScannedChannel = curScannedChannel;
        this.isScaning = isScaning;
    }

    //////////////////////////////////////////////////////////////////////////////
    // For Parcelable
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(percent);
        dest.writeInt(frequencyKHz);
        dest.writeInt(scannedChannelNum);
        dest.writeInt(curScannedChannel);
        // The boolean travels as an int: true becomes 1 and false becomes 0. The reader treats
        // only 1 as true.
        dest.writeInt(isScaning?1:0);
    }

    AtvScanResult(Parcel in) {
        // Java evaluates arguments left to right, so these reads take percent, frequency, scanned
        // count and current channel in the order they were written.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                in.readInt()==1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AtvScanResult createFromParcel(Parcel in) {
            return new AtvScanResult(in);
        }

        public AtvScanResult[] newArray(int size) {
            return new AtvScanResult[size];
        }
    };
}
