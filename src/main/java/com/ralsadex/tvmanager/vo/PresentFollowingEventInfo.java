/*
 * Wraps one EpgEventInfo so it can travel through a Parcel as a nested Parcelable. The default
 * constructor supplies an empty event.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Program guide EPG event
 */

public class PresentFollowingEventInfo implements Parcelable {

    public EpgEventInfo epgEventInfo;

    public PresentFollowingEventInfo(){
        this.epgEventInfo = new EpgEventInfo();
    }

    public void setEpgEventInfo(EpgEventInfo epgEvent)
    {
        this.epgEventInfo = epgEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name ahead of the event data, and readParcelable needs
        // EpgEventInfo's class loader to find that class again. A null event set through
        // setEpgEventInfo comes back as null.
        dest.writeParcelable(epgEventInfo, flags);
    }

    PresentFollowingEventInfo(Parcel in) {
        this.epgEventInfo = (EpgEventInfo)in.readParcelable(
                EpgEventInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PresentFollowingEventInfo createFromParcel(Parcel in) {
            return new PresentFollowingEventInfo(in);
        }

        public PresentFollowingEventInfo[] newArray(int size) {
            return new PresentFollowingEventInfo[size];
        }
    };

}
