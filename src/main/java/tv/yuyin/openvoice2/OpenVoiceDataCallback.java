/*
 * Binder callback through which the service hands a client audio buffers with their volume, errors
 * and end of data.
 */
package tv.yuyin.openvoice2;

import android.os.IInterface;
import android.os.RemoteException;

public interface OpenVoiceDataCallback extends IInterface {

	void onData(byte[] data, int size, int volume) throws RemoteException;

	void onError() throws RemoteException;

	void onDataEnd() throws RemoteException;

}
