/*
 * Describes how a digital channel scan should run: scan type, start and end of the frequency band,
 * a manual frequency, a symbol rate, a constellation type and an antenna byte. The default
 * constructor sets up a full scan over a fixed band, and setters adjust single values.
 * writeToParcel and the Parcel constructor move all seven values in one matching order, sending
 * the constellation enum as its ordinal.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DtvScanOption implements Parcelable{
    /**
     * These three codes are the values meant for mScanType. No setter exists for it, so it changes
     * only through direct field access or by reading from a Parcel.
     */
    public static final int SCAN_TYPE_FULL = 1;  //scan option, full scan.
    public static final int SCAN_TYPE_FAST = 2;  //scan option, fast scan.
    public static final int SCAN_TYPE_MANUAL = 3;  //scan option, manual scan

    private static final String TAG = "DtvScanOption";

    public int mScanType;  // full scan:1, fast sacn:2;3:manual scan
    protected int mScanFreqFrom;  // scan option, start frequency
    protected int mScanFreqTo;      // scan option, end frequency

    private byte antennaType;
    protected int Freq;         //DVBT  manual freq
    private int symRate;        //DVBC  symbol OC_RATE
    private EnTCLCabConstelType cabconstelType;      //DVBC  OC_MODEL

   public DtvScanOption(){
       // Defaults to a full scan from 99000 to 858000 kHz, that is 99 MHz to 858 MHz, with
       // EN_TCL_CAB_QAM16. Freq, symRate and antennaType stay 0.
       mScanType = SCAN_TYPE_FULL;
       // full scan frequency band:
       mScanFreqFrom = 99000;  //Khz
       mScanFreqTo = 858000;  //Khz
       cabconstelType = EnTCLCabConstelType.EN_TCL_CAB_QAM16;
   }

    public int getmScanType() {
        return mScanType;
    }

    public int getmScanFreqFrom() {
        return mScanFreqFrom;
    }

    public void setmScanFreqFrom(int mScanFreqFrom) {
        this.mScanFreqFrom = mScanFreqFrom;
    }

    public int getmScanFreqTo() {
        return mScanFreqTo;
    }

    public void setmScanFreqTo(int mScanFreqTo) {
        this.mScanFreqTo = mScanFreqTo;
    }

    public int getFreq() {
        return Freq;
    }

    public void setFreq(int freq) {
        Freq = freq;
    }

    public int getSymRate() {
        return symRate;
    }

    /**
     * The short argument widens to int when stored, and writeToParcel sends it as a full int.
     */
    public void setSymRate(short symRate) {
        this.symRate = symRate;
    }

    public EnTCLCabConstelType getCabConstelType() {
        return cabconstelType;
    }

    public void setCabConstelType(EnTCLCabConstelType cabConstelType) {
        this.cabconstelType = cabConstelType;
    }

    public byte getAntennaType() {
        return antennaType;
    }

    public void setAntennaType(byte antennaType) {
        this.antennaType = antennaType;
    }





    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the contract the Parcel constructor reads back, ending with
        // the single antenna byte.
        dest.writeInt(mScanType);
        dest.writeInt(mScanFreqFrom);
        dest.writeInt(mScanFreqTo);
        dest.writeInt(Freq);
        dest.writeInt(symRate);
        // The enum is sent as its ordinal, so both ends need the same constant order in
        // EnTCLCabConstelType. ordinal() on a null value throws NullPointerException, so
        // setCabConstelType(null) makes writing fail here.
        dest.writeInt(cabconstelType.ordinal());
        dest.writeByte(antennaType);
    }

    DtvScanOption(Parcel in) {
        mScanType = in.readInt();
        mScanFreqFrom = in.readInt();
        mScanFreqTo = in.readInt();
        Freq = in.readInt();
        symRate = in.readInt();
        // The ordinal indexes values() directly, and a value out of range throws
        // ArrayIndexOutOfBoundsException.
        cabconstelType = EnTCLCabConstelType.values()[in.readInt()];
        antennaType = in.readByte();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DtvScanOption createFromParcel(Parcel in) {
            return new DtvScanOption(in);
        }

        public DtvScanOption[] newArray(int size) {
            return new DtvScanOption[size];
        }
    };
}
