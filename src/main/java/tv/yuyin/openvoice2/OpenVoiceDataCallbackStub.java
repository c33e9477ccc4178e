/*
 * Server side of the data callback: incoming transactions are routed by code to the abstract
 * callback methods, each checked first against the callback's descriptor.
 */
package tv.yuyin.openvoice2;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OpenVoiceDataCallbackStub extends Binder
		implements OpenVoiceDataCallback {

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean flag = true;
		switch (code) {
		// Binder.INTERFACE_TRANSACTION, answered with the descriptor string.
		case 1598968902:
			reply.writeString("tv.yuyin.openvoice2.IOpenVoiceDataCallBack");
			break;

		case 1: // '\001'
			data.enforceInterface("tv.yuyin.openvoice2.IOpenVoiceDataCallBack");
			byte[] bytes = data.createByteArray();
			// Reads the buffer, then size, then volume, so a sender must write them in that order;
			// the buffer is written back into the reply after the call.
			onData(bytes, data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeByteArray(bytes);
			break;

		case 2: // '\002'
			data.enforceInterface("tv.yuyin.openvoice2.IOpenVoiceDataCallBack");
			onError();
			reply.writeNoException();
			break;

		case 3: // '\003'
			data.enforceInterface("tv.yuyin.openvoice2.IOpenVoiceDataCallBack");
			onDataEnd();
			reply.writeNoException();
			break;

		default:
			flag = super.onTransact(code, data, reply, flags);
			break;
		}
		return flag;
	}

}
