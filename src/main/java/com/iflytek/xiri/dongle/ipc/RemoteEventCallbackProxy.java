package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of RemoteEventCallbackStub: each call is one transaction to the registered app.
 */
final class RemoteEventCallbackProxy implements RemoteEventCallback {
    private static final String DESCRIPTOR = "com.iflytek.xiri.dongle.ipc.IDongleRemoteEventCallBack";
    private final IBinder remote;

    RemoteEventCallbackProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onRemoteEvent(int dongleIndex, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(dongleIndex);
        if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        call(1, data);
    }

    @Override
    public void onRemoteKey(int dongleId, int keyCode, int key) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(dongleId);
        data.writeInt(keyCode);
        data.writeInt(key);
        call(2, data);
    }

    @Override
    public void onStateChanged(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(state);
        call(3, data);
    }
}
