/*
 * Reports digital scan progress: counts of TV, radio and data services found, progress, current
 * frequency, a status enum, and signal quality and strength. Getters and setters wrap the public
 * fields. writeToParcel and the Parcel constructor move the eight values in one matching order,
 * with the status sent as its enum ordinal.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DtvScanResult implements Parcelable {
    public int dtvCount;
    public int radioCount;
    public int dataCount;
    public int progress;
    public int curFreq;
    public EnTCLDtvScanStatus scanStatus;
    public int signalQuality;
    public int signalStrength;

    /**
     * Leaves every int at 0 and scanStatus null, so scanStatus has to be set before the object is
     * written to a Parcel.
     */
    public DtvScanResult(){
    }

    public int getdtvCount() {
        return dtvCount;
    }

    public void setdtvCount(int dtvcount) {
        dtvCount = dtvcount;
    }
    public int getradioCount() {
        return radioCount;
    }
    public void setradioCount(int radiocount) {
        radioCount = radiocount;
    }
    public int getdataCount() {
        return dataCount;
    }
    public void setdataCount(int datacount) {
        dataCount = datacount;
    }

    public int getProgress() {
        return progress;
    }
    public void setProgress(int aProgress) {
        progress = aProgress;
    }
    public int getcurFreq() {
        return curFreq;
    }
    public void setcurFreq(int afreq) {
        curFreq = afreq;
    }
    public EnTCLDtvScanStatus getscanStatus() {
        return scanStatus;
    }
    public void setscanStatus(EnTCLDtvScanStatus ascanStatus) {
        scanStatus = ascanStatus;
    }
    public int getsigQuality() {
        return signalQuality;
    }
    public void setsigQuality(int asigQuality) {
        signalQuality = asigQuality;
    }
    public int getsigStrength() {
        return signalStrength;
    }
    public void setsigStrength(int asigStrength) {
        signalStrength = asigStrength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is mirrored read for read by the Parcel constructor, and any change
        // must be made on both sides.
        dest.writeInt(dtvCount);
        dest.writeInt(radioCount);
        dest.writeInt(dataCount);
        dest.writeInt(progress);
        dest.writeInt(curFreq);
        // ordinal() on a null scanStatus throws NullPointerException. Both ends must also agree on
        // the constant order of EnTCLDtvScanStatus for the ordinal to map back to the same status.
        dest.writeInt(scanStatus.ordinal());
        dest.writeInt(signalQuality);
        dest.writeInt(signalStrength);
    }

    /**
     * Package-private, so CREATOR is the route for rebuilding an instance from a Parcel.
     */
    DtvScanResult(Parcel in) {
        dtvCount = in.readInt();
        radioCount = in.readInt();
        dataCount = in.readInt();
        progress = in.readInt();
        curFreq = in.readInt();
        // An ordinal outside the values() range throws ArrayIndexOutOfBoundsException rather than
        // giving a default status.
        scanStatus = EnTCLDtvScanStatus.values()[in.readInt()];
        signalQuality = in.readInt();
        signalStrength = in.readInt();
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DtvScanResult createFromParcel(Parcel in) {
            return new DtvScanResult(in);
        }

        public DtvScanResult[] newArray(int size) {
            return new DtvScanResult[size];
        }
    };
}
