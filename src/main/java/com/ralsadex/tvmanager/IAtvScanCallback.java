package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.AtvScanResult;

/**
 * Callback the TV service calls across Binder.
 */
public interface IAtvScanCallback extends IInterface {
    void onAtvAutoScanResult(AtvScanResult result) throws RemoteException;
    void onAtvManualScanResult(AtvScanResult result) throws RemoteException;

    public static abstract class Stub extends Binder implements IAtvScanCallback {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.IAtvScanCallback";
        static final int TRANSACTION_onAtvAutoScanResult = 1;
        static final int TRANSACTION_onAtvManualScanResult = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAtvScanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAtvScanCallback) {
                return (IAtvScanCallback) iin;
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
            case TRANSACTION_onAtvAutoScanResult: {
                data.enforceInterface(DESCRIPTOR);
                AtvScanResult result = (0!=data.readInt()) ? (AtvScanResult) AtvScanResult.CREATOR.createFromParcel(data) : null;
                this.onAtvAutoScanResult(result);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onAtvManualScanResult: {
                data.enforceInterface(DESCRIPTOR);
                AtvScanResult result = (0!=data.readInt()) ? (AtvScanResult) AtvScanResult.CREATOR.createFromParcel(data) : null;
                this.onAtvManualScanResult(result);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IAtvScanCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.IAtvScanCallback";
            }

            public void onAtvAutoScanResult(AtvScanResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.IAtvScanCallback");
                    if ((result!=null)) { _data.writeInt(1); result.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onAtvAutoScanResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onAtvManualScanResult(AtvScanResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.IAtvScanCallback");
                    if ((result!=null)) { _data.writeInt(1); result.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onAtvManualScanResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
