package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds IdcRawPacket_Ime_StartInput objects from a Parcel and makes typed arrays of them, as
 * required by the Parcelable CREATOR contract.
 */
class IdcRawPacket_Ime_StartInputCreator
    implements Parcelable.Creator
{

    @Override
    public IdcRawPacket_Ime_StartInput createFromParcel(final Parcel in)
    {
        return new IdcRawPacket_Ime_StartInput(in);
    }

    @Override
    public IdcRawPacket_Ime_StartInput[] newArray(final int size)
    {
        return new IdcRawPacket_Ime_StartInput[size];
    }

}
