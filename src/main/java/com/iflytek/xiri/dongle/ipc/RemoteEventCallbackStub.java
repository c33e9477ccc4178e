/*
 * Receiving end of RemoteEventCallback, mapping Binder transaction codes to its methods: 1 to
 * onRemoteEvent, 2 to onRemoteKey, 3 to onStateChanged. Each handled code checks the descriptor
 * first and then writes a no-exception header to the reply.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteEventCallbackStub extends Binder implements RemoteEventCallback {

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        boolean handled = true;
        switch (code) {
            case INTERFACE_TRANSACTION /*1598968902*/:
                parcel2.writeString("com.iflytek.xiri.dongle.ipc.IDongleRemoteEventCallBack");
                break;
            case 1:
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteEventCallBack");
                // Arguments are read in order: the dongle index int, then a presence flag and,
                // when that flag is nonzero, the Bundle.
                onRemoteEvent(parcel.readInt(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                break;
            case 2:
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteEventCallBack");
                // The three ints are read as dongleId, keyCode, key, so the sender must write them
                // in that order.
                onRemoteKey(parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                break;
            case 3:
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteEventCallBack");
                onStateChanged(parcel.readInt());
                parcel2.writeNoException();
                break;
            default:
                handled = super.onTransact(code, parcel, parcel2, flags);
                break;
        }
        return handled;
    }
}
