/*
 * Receiving end of IpcResultCallback: it unpacks incoming Binder transactions and calls onResult.
 * Code 1 carries the result, INTERFACE_TRANSACTION answers with the descriptor, and other codes go
 * to Binder.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IpcResultCallbackStub extends Binder implements IpcResultCallback {

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        boolean handled = true;
        switch (code) {
            case INTERFACE_TRANSACTION /*1598968902*/:
                parcel2.writeString("com.iflytek.xiri.dongle.ipc.IDongleIpcResultCallBack");
                break;
            case 1:
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleIpcResultCallBack");
                // A leading int of 0 marks a null Bundle; any other value means a Bundle follows
                // in the parcel.
                onResult(parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                break;
            default:
                handled = super.onTransact(code, parcel, parcel2, flags);
                break;
        }
        return handled;
    }
}
