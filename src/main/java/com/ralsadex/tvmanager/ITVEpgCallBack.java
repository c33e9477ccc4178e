package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the TV service calls across Binder.
 */
public interface ITVEpgCallBack extends IInterface {
    void onEpgUpdate(int type, int progIndex) throws RemoteException;

    public static abstract class Stub extends Binder implements ITVEpgCallBack {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITVEpgCallBack";
        static final int TRANSACTION_onEpgUpdate = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVEpgCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITVEpgCallBack) {
                return (ITVEpgCallBack) iin;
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
            case TRANSACTION_onEpgUpdate: {
                data.enforceInterface(DESCRIPTOR);
                int type = data.readInt();
                int progIndex = data.readInt();
                this.onEpgUpdate(type, progIndex);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements ITVEpgCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.ITVEpgCallBack";
            }

            public void onEpgUpdate(int type, int progIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITVEpgCallBack");
                    _data.writeInt(type);
                    _data.writeInt(progIndex);
                    mRemote.transact(Stub.TRANSACTION_onEpgUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
