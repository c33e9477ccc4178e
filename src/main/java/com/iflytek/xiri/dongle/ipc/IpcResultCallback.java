/*
 * Binder interface for receiving one Bundle result, possibly null, from another process.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IpcResultCallback extends IInterface {

    void onResult(Bundle bundle) throws RemoteException;

}
