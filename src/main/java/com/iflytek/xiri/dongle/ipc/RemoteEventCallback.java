package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events sent to a client registered through registerCallback.
 */
public interface RemoteEventCallback extends IInterface {

    void onStateChanged(int i) throws RemoteException;

    void onRemoteKey(int i, int i2, int i3) throws RemoteException;

    void onRemoteEvent(int i, Bundle bundle) throws RemoteException;

}
