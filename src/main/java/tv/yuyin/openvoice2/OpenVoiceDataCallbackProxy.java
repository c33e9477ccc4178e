package tv.yuyin.openvoice2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IOpenVoiceDataCallBack in another process: each call is a transaction with the
 * codes OpenVoiceDataCallbackStub answers (1 data, 2 error, 3 end of data).
 */
final class OpenVoiceDataCallbackProxy implements OpenVoiceDataCallback {
	private static final String DESCRIPTOR = "tv.yuyin.openvoice2.IOpenVoiceDataCallBack";
	private final IBinder remote;

	OpenVoiceDataCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onData(byte[] data, int size, int volume) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken(DESCRIPTOR);
			in.writeByteArray(data);
			in.writeInt(size);
			in.writeInt(volume);
			remote.transact(1, in, out, 0);
			out.readException();
			out.readByteArray(data);
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public void onError() throws RemoteException {
		call(2);
	}

	@Override
	public void onDataEnd() throws RemoteException {
		call(3);
	}

	private void call(int code) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken(DESCRIPTOR);
			remote.transact(code, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}
}
