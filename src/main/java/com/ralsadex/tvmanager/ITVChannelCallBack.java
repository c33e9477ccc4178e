package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the TV service calls across Binder.
 */
public interface ITVChannelCallBack extends IInterface {
    void notifyChannelUpdated(int nStrength, int nQuality, int nLevel) throws RemoteException;
    void onChScrambleChange(boolean isScramble, String scrambleState) throws RemoteException;

    public static abstract class Stub extends Binder implements ITVChannelCallBack {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITVChannelCallBack";
        static final int TRANSACTION_notifyChannelUpdated = 1;
        static final int TRANSACTION_onChScrambleChange = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVChannelCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITVChannelCallBack) {
                return (ITVChannelCallBack) iin;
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
            case TRANSACTION_notifyChannelUpdated: {
                data.enforceInterface(DESCRIPTOR);
                int nStrength = data.readInt();
                int nQuality = data.readInt();
                int nLevel = data.readInt();
                this.notifyChannelUpdated(nStrength, nQuality, nLevel);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onChScrambleChange: {
                data.enforceInterface(DESCRIPTOR);
                boolean isScramble = (0!=data.readInt());
                String scrambleState = data.readString();
                this.onChScrambleChange(isScramble, scrambleState);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements ITVChannelCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.ITVChannelCallBack";
            }

            public void notifyChannelUpdated(int nStrength, int nQuality, int nLevel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITVChannelCallBack");
                    _data.writeInt(nStrength);
                    _data.writeInt(nQuality);
                    _data.writeInt(nLevel);
                    mRemote.transact(Stub.TRANSACTION_notifyChannelUpdated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onChScrambleChange(boolean isScramble, String scrambleState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITVChannelCallBack");
                    _data.writeInt(((isScramble)?(1):(0)));
                    _data.writeString(scrambleState);
                    mRemote.transact(Stub.TRANSACTION_onChScrambleChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
