package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the TV service calls across Binder.
 */
public interface ITVSignalCallBack extends IInterface {
    void onOutputSignalStatus(int windowType, boolean isHaveSignal) throws RemoteException;

    public static abstract class Stub extends Binder implements ITVSignalCallBack {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITVSignalCallBack";
        static final int TRANSACTION_onOutputSignalStatus = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVSignalCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITVSignalCallBack) {
                return (ITVSignalCallBack) iin;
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
            case TRANSACTION_onOutputSignalStatus: {
                data.enforceInterface(DESCRIPTOR);
                int windowType = data.readInt();
                boolean isHaveSignal = (0!=data.readInt());
                this.onOutputSignalStatus(windowType, isHaveSignal);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements ITVSignalCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.ITVSignalCallBack";
            }

            public void onOutputSignalStatus(int windowType, boolean isHaveSignal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITVSignalCallBack");
                    _data.writeInt(windowType);
                    _data.writeInt(((isHaveSignal)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_onOutputSignalStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
