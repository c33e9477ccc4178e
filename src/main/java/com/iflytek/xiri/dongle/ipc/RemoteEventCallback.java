/*
 * Events pushed to a remote client: a state change, a key from a dongle's remote, and a generic
 * event Bundle for a dongle index.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteEventCallback extends IInterface {

    void onStateChanged(int state) throws RemoteException;

    void onRemoteKey(int dongleId, int keyCode, int key) throws RemoteException;

    void onRemoteEvent(int dongleIndex, Bundle bundle) throws RemoteException;

}
