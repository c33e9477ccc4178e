package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the TV service calls across Binder.
 */
public interface ITvCamCallBack extends IInterface {
    void camNotify(int length, String type, int mmitype, byte[] mmidata) throws RemoteException;

    public static abstract class Stub extends Binder implements ITvCamCallBack {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITvCamCallBack";
        static final int TRANSACTION_camNotify = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITvCamCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITvCamCallBack) {
                return (ITvCamCallBack) iin;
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
            case TRANSACTION_camNotify: {
                data.enforceInterface(DESCRIPTOR);
                int length = data.readInt();
                String type = data.readString();
                int mmitype = data.readInt();
                byte[] mmidata = data.createByteArray();
                this.camNotify(length, type, mmitype, mmidata);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements ITvCamCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.ITvCamCallBack";
            }

            public void camNotify(int length, String type, int mmitype, byte[] mmidata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITvCamCallBack");
                    _data.writeInt(length);
                    _data.writeString(type);
                    _data.writeInt(mmitype);
                    _data.writeByteArray(mmidata);
                    mRemote.transact(Stub.TRANSACTION_camNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
