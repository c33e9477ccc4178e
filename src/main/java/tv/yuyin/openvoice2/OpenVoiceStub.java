/*
 * Server side of IOpenVoice: transactions are dispatched by code to isAvailable, start and stop,
 * with the descriptor enforced before each call.
 */
package tv.yuyin.openvoice2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OpenVoiceStub extends Binder implements IOpenVoice {

	public OpenVoiceStub() {
		// Registers this object under the descriptor so a same-process caller's
		// queryLocalInterface gets it directly.
		attachInterface(this, "tv.yuyin.openvoice2.IOpenVoice");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean flag = true;
		switch (code) {
		case 1598968902:
			reply.writeString("tv.yuyin.openvoice2.IOpenVoice");
			break;

		case 2: // '\002'
			data.enforceInterface("tv.yuyin.openvoice2.IOpenVoice");
			IBinder ibinder = data.readStrongBinder();
			OpenVoiceDataCallback dataCallback = null;
			if (ibinder != null) {
				IInterface obj = ibinder
						.queryLocalInterface("tv.yuyin.openvoice2.IOpenVoiceDataCallBack");
				// A local callback is used as-is and a remote one is wrapped in a proxy; a null
				// binder passes a null callback to start.
				if ((obj != null) && ((obj instanceof OpenVoiceDataCallback)))
					dataCallback = (OpenVoiceDataCallback) obj;
				else
					dataCallback = new OpenVoiceDataCallbackProxy(ibinder);
			}
			start(dataCallback);
			reply.writeNoException();
			break;

		case 3: // '\003'
			data.enforceInterface("tv.yuyin.openvoice2.IOpenVoice");
			stop();
			reply.writeNoException();
			break;

		case 1: // '\001'
			data.enforceInterface("tv.yuyin.openvoice2.IOpenVoice");
			boolean flg = isAvailable();
			reply.writeNoException();
			// The boolean goes over the wire as an int: 1 for true, 0 for false.
			int flgg = 0;
			if (flg)
				flgg = 1;
			reply.writeInt(flgg);
			break;

		default:
			flag = super.onTransact(code, data, reply, flags);
			break;
		}

		return flag;
	}

}
