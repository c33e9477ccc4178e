/*
 * Binder IPC contract with a single call, startFrom, that returns a boolean. A service implements
 * Stub and a client obtains an IVoiceTransmiter through asInterface. Within the same process that
 * is the Stub itself; across processes it is a Proxy that parcels the call. Proxy and onTransact
 * must agree on the transaction code, the interface token and the int encoding of the result.
 */
package tv.yuyin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoiceTransmiter extends IInterface {
    static abstract class Stub extends Binder implements IVoiceTransmiter {
        private static final String DESCRIPTOR = "tv.yuyin.aidl.IVoiceTransmiter";
        /**
         * Transaction code shared by Proxy.startFrom and onTransact.
         */
        static final int TRANSACTION_startFrom = (FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IVoiceTransmiter {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public boolean startFrom() throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side's enforceInterface reject parcels meant
                    // for another interface.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_startFrom, data, reply, 0);
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                    // The reply int 0 means false; any other value means true.
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object, so queryLocalInterface on it returns it directly in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceTransmiter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object of the right type is used directly, with no parceling; any other
            // binder gets wrapped in a Proxy.
            return (localInterface == null || !(localInterface instanceof IVoiceTransmiter))
                ? new Proxy(obj) : (IVoiceTransmiter) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_startFrom:
                // Throws SecurityException when the token written by the caller does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                boolean startFrom = startFrom();
                reply.writeNoException();
                // Encodes the result as 1 or 0, matching the Proxy's readInt check.
                reply.writeInt(startFrom ? 1 : 0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean startFrom() throws RemoteException;
}
