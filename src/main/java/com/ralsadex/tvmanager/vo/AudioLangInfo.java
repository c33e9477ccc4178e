/*
 * Holds the number of audio languages and the index of the selected one, and passes both through a
 * Parcel as two ints in a fixed order.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioLangInfo implements Parcelable {
    public int audioLangNum; // audio language number
    public int currentAudioIndex; // currently selected audio language index

    public AudioLangInfo(int audioLangNum, int currentAudioIndex) {
        this.currentAudioIndex = currentAudioIndex;
        this.audioLangNum = audioLangNum;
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
        // The count goes first and the index second. The Parcel constructor reads them back in
        // this same order, so swapping either side would exchange the two values.
        dest.writeInt(this.audioLangNum);
        dest.writeInt(this.currentAudioIndex);
    }

    /**
     * Package-private, so code outside the package rebuilds instances through CREATOR.
     */
    AudioLangInfo(Parcel in) {
        this.audioLangNum = in.readInt();
        this.currentAudioIndex = in.readInt();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AudioLangInfo createFromParcel(Parcel in) {
            return new AudioLangInfo(in);
        }

        public AudioLangInfo[] newArray(int size) {
            return new AudioLangInfo[size];
        }
    };

}
