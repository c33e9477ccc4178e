/*
 * Describes the current video signal: horizontal and vertical resolution, frame rate, scan type,
 * progressive and HD flags, and aspect ratio. writeToParcel and the Parcel constructor exchange
 * seven ints in one matching order, with booleans as 1 or 0 and both enums as ordinals.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    public int hResolution; // horizontal resolution
    public int vResolution; // vertical resolution
    public int frameRate; // frame rate
    public EnTCLSignalScanType scanType; // signal scan type
    public boolean bIsProgressive; // is progressive
    public boolean bIsHD; // is HD(High Definition)
    public EnTCLAspectRatio aspratio; // signal aspect ratio

    public VideoInfo(int hResolution, int vResolution, int frameRate,
                     EnTCLSignalScanType scanType, boolean bIsProgressive,
                     boolean bIsHD, EnTCLAspectRatio aspRatio) {
        this.hResolution = hResolution;
        this.vResolution = vResolution;
        this.frameRate = frameRate;
        this.scanType = scanType;
        this.bIsProgressive = bIsProgressive;
        this.bIsHD = bIsHD;
        this.aspratio = aspRatio;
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
        dest.writeInt(this.hResolution);
        dest.writeInt(this.vResolution);
        dest.writeInt(this.frameRate);
        // A null scanType is written as the ordinal of EN_TCL_PROGRESSIVE, so the receiver gets
        // EN_TCL_PROGRESSIVE instead of null.
        dest.writeInt(this.scanType!=null?this.scanType.ordinal():
                EnTCLSignalScanType.EN_TCL_PROGRESSIVE.ordinal());
        dest.writeInt(this.bIsProgressive?1:0);
        dest.writeInt(this.bIsHD?1:0);
        // Aspect ratio gets the same substitution: a null value goes out as EN_TCL_AUTO and is
        // read back as that constant.
        dest.writeInt(this.aspratio!=null?this.aspratio.ordinal():
                EnTCLAspectRatio.EN_TCL_AUTO.ordinal());
    }

    VideoInfo(Parcel in) {
        this.hResolution = in.readInt();
        this.vResolution = in.readInt();
        this.frameRate = in.readInt();
        // The ordinal indexes values() directly, so both ends must share the enum order. A value
        // out of range throws ArrayIndexOutOfBoundsException.
        this.scanType = EnTCLSignalScanType.values()[in.readInt()];
        // Only 1 reads back as true, matching the 1 or 0 written for each flag.
        this.bIsProgressive = in.readInt()==1;
        this.bIsHD = in.readInt()==1;
        this.aspratio = EnTCLAspectRatio.values()[in.readInt()];
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

}
