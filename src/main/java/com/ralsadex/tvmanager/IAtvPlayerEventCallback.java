package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLSignalStatus;

/**
 * Callback the TV service calls across Binder.
 */
public interface IAtvPlayerEventCallback extends IInterface {
    void onInputSignalChanged(EnTCLInputSource currentSource, boolean hasSignal) throws RemoteException;
    void onSignalStatusChanged(EnTCLInputSource currentSource, EnTCLSignalStatus status) throws RemoteException;

    public static abstract class Stub extends Binder implements IAtvPlayerEventCallback {
        private static final String DESCRIPTOR = "com.ralsadex.tvmanager.IAtvPlayerEventCallback";
        static final int TRANSACTION_onInputSignalChanged = 1;
        static final int TRANSACTION_onSignalStatusChanged = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAtvPlayerEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAtvPlayerEventCallback) {
                return (IAtvPlayerEventCallback) iin;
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
            case TRANSACTION_onInputSignalChanged: {
                data.enforceInterface(DESCRIPTOR);
                EnTCLInputSource currentSource = (0!=data.readInt()) ? (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data) : null;
                boolean hasSignal = (0!=data.readInt());
                this.onInputSignalChanged(currentSource, hasSignal);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onSignalStatusChanged: {
                data.enforceInterface(DESCRIPTOR);
                EnTCLInputSource currentSource = (0!=data.readInt()) ? (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data) : null;
                EnTCLSignalStatus status = (0!=data.readInt()) ? (EnTCLSignalStatus) EnTCLSignalStatus.CREATOR.createFromParcel(data) : null;
                this.onSignalStatusChanged(currentSource, status);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IAtvPlayerEventCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.IAtvPlayerEventCallback";
            }

            public void onInputSignalChanged(EnTCLInputSource currentSource, boolean hasSignal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.IAtvPlayerEventCallback");
                    if ((currentSource!=null)) { _data.writeInt(1); currentSource.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(((hasSignal)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_onInputSignalChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onSignalStatusChanged(EnTCLInputSource currentSource, EnTCLSignalStatus status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.IAtvPlayerEventCallback");
                    if ((currentSource!=null)) { _data.writeInt(1); currentSource.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    if ((status!=null)) { _data.writeInt(1); status.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onSignalStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
