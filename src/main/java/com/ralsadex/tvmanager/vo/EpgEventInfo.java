/*
 * Describes one program-guide event and carries it through a Parcel. The event has start, end and
 * duration in milliseconds, a name, an id, a scrambled flag, a parental rating and a description.
 * writeToParcel and the Parcel constructor share one fixed order.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EpgEventInfo implements Parcelable {
    public String description;
    public long durationTime; // duration time in milliseconds
    public long endTime; // end time, msec(ms);
    public int eventId;
    public boolean isScrambled;
    public String name;
    public short parentalRating;
    public long startTime; // start time, msec(ms)

    /**
     * Strings start as empty rather than null, so a new event has a non-null name and description.
     */
    public EpgEventInfo() {
        this.startTime = 0L;
        this.endTime = 0L;
        this.durationTime = 0L;
        this.name = "";
        this.eventId = 0;
        this.isScrambled = false;
        this.parentalRating = 0;
        this.description = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.durationTime);
        dest.writeString(this.name);
        dest.writeInt(this.eventId);
        // The flag and the short rating both go out as ints. The reader turns only 1 back into
        // true and casts the rating down, so a rating such as 18 round-trips unchanged.
        dest.writeInt(this.isScrambled?1:0);
        dest.writeInt(this.parentalRating);
        dest.writeString(this.description);
    }

    public EpgEventInfo(Parcel in) {
        // Reads the three longs first, then the strings and ints in write order. A string written
        // as null is read back as null.
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.durationTime = in.readLong();
        this.name = in.readString();
        this.eventId = in.readInt();
        this.isScrambled = in.readInt()==1;
        this.parentalRating = (short)in.readInt();
        this.description = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public EpgEventInfo createFromParcel(Parcel in) {
            return new EpgEventInfo(in);
        }

        public EpgEventInfo[] newArray(int size) {
            return new EpgEventInfo[size];
        }
    };
}
