/*
 * Receiving end of RemoteInterface in the service process. onTransact reads each call's arguments
 * from the request parcel in the order the caller wrote them, runs the matching abstract method,
 * and writes a no-exception header followed by the boolean result as an int. Code 1 registers an
 * event callback. Code 2 runs a call whose reply Bundle is sent back in the same transaction. Code
 * 3 runs a call whose result arrives later through an IpcResultCallback.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * dongle远程通讯接口stub
 */
public abstract class RemoteInterfaceStub extends Binder implements RemoteInterface {

    /**
     * Registering under the descriptor lets queryLocalInterface on this binder return the object
     * itself within the same process.
     */
    public RemoteInterfaceStub() {
        attachInterface(this, "com.iflytek.xiri.dongle.ipc.IDongleRemoteInterface");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        boolean handled = true;
        switch (code) {
            case INTERFACE_TRANSACTION /*1598968902*/:
                parcel2.writeString("com.iflytek.xiri.dongle.ipc.IDongleRemoteInterface");
                break;
            case 1: {
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteInterface");
                IBinder binder = parcel.readStrongBinder();
                RemoteEventCallback remoteEventCallback;
                if (binder == null) {
                    remoteEventCallback = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteEventCallBack");
                    // Within one process the binder yields the real callback object; from another
                    // process it is wrapped in RemoteEventCallbackProxy so calls go back over
                    // Binder. A null binder registers null.
                    remoteEventCallback = localInterface != null && localInterface instanceof RemoteEventCallback
                            ? (RemoteEventCallback) localInterface : new RemoteEventCallbackProxy(binder);
                }
                boolean registerCallback = registerCallback(remoteEventCallback);
                parcel2.writeNoException();
                parcel2.writeInt(registerCallback ? 1 : 0);
                break;
            }
            case 2: {
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteInterface");
                int readInt = parcel.readInt();
                Bundle bundle = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                // The reply Bundle is always created here, so invokeWithReplies gets a non-null
                // one to fill even when the request was null.
                Bundle bundle2 = new Bundle();
                boolean invokeWithReplies = invokeWithReplies(readInt, bundle, bundle2);
                parcel2.writeNoException();
                parcel2.writeInt(invokeWithReplies ? 1 : 0);
                // A fixed 1 tells the caller a Bundle follows, since bundle2 is never null.
                parcel2.writeInt(1);
                bundle2.writeToParcel(parcel2, 1);
                break;
            }
            case 3: {
                parcel.enforceInterface("com.iflytek.xiri.dongle.ipc.IDongleRemoteInterface");
                int readInt2 = parcel.readInt();
                Bundle bundle3 = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                IBinder readStrongBinder = parcel.readStrongBinder();
                IpcResultCallback resultCallback = null;
                if (readStrongBinder != null) {
                    IInterface localInterface = readStrongBinder.queryLocalInterface("com.iflytek.xiri.dongle.ipc.IDongleIpcResultCallBack");
                    resultCallback = localInterface != null && localInterface instanceof IpcResultCallback
                            ? (IpcResultCallback) localInterface : new IpcResultCallbackProxy(readStrongBinder);
                }
                // Only the boolean goes back in this reply; any result data is sent later by the
                // implementation through resultCallback.onResult.
                boolean invokeWithCallback = invokeWithCallback(readInt2, bundle3, resultCallback);
                parcel2.writeNoException();
                parcel2.writeInt(invokeWithCallback ? 1 : 0);
                break;
            }
            default:
                handled = super.onTransact(code, parcel, parcel2, flags);
                break;
        }
        return handled;
    }
}
