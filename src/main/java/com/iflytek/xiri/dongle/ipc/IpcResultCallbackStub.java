package com.iflytek.xiri.dongle.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IpcResultCallbackStub extends Binder implements IpcResultCallback {

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean z = true;
        switch (i) {
            // Answers the interface descriptor query with the name that case 1 enforces.
            case INTERFACE_TRANSACTION /*1598968902*/:
                parcel2.writeString("com.iflytek.xiri.dongle.ipc.IDongleIpcResultCallBack");
                break;
            case 1:
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleIpcResultCallBack");
                // A leading int of 0 marks a null Bundle; otherwise the Bundle follows.
                onResult(parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                break;
            default:
                // Unknown codes go to Binder's default handling.
                z = super.onTransact(i, parcel, parcel2, i2);
                break;
        }
        return z;
    }
}
