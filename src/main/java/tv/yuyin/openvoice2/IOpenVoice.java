/*
 * Binder interface for a client to start and stop audio streaming and check availability.
 */
package tv.yuyin.openvoice2;

import android.os.IInterface;

public interface IOpenVoice extends IInterface {
	void start(OpenVoiceDataCallback dataCallback);
	boolean isAvailable();
	void stop();
}
