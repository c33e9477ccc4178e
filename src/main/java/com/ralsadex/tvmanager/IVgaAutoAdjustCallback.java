package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLVgaAutoAdjustResult;

/**
 * Callback the TV service calls across Binder.
 */
public interface IVgaAutoAdjustCallback extends IInterface {
    void onAdjust(EnTCLVgaAutoAdjustResult result) throws RemoteException;

    public static abstract class Stub extends Binder implements IVgaAutoAdjustCallback {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.IVgaAutoAdjustCallback";
        static final int TRANSACTION_onAdjust = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVgaAutoAdjustCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVgaAutoAdjustCallback) {
                return (IVgaAutoAdjustCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onAdjust: {
                data.enforceInterface(DESCRIPTOR);
                EnTCLVgaAutoAdjustResult result = (0!=data.readInt()) ? (EnTCLVgaAutoAdjustResult) EnTCLVgaAutoAdjustResult.CREATOR.createFromParcel(data) : null;
                this.onAdjust(result);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IVgaAutoAdjustCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.IVgaAutoAdjustCallback";
            }

            public void onAdjust(EnTCLVgaAutoAdjustResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.IVgaAutoAdjustCallback");
                    if ((result!=null)) { _data.writeInt(1); result.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onAdjust, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
