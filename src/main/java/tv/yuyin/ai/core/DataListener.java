package tv.yuyin.ai.core;

/**
 * Receives a recorder's audio: each chunk with its volume (negative when the recorder gives none),
 * a device error, and the end of the data after stop or cancel.
 */
public interface DataListener {
	int onRecordData(byte[] data, int length, int volume);

	void onError(String error);

	void onDataEnd();
}
