/*
 * Forwards check message 65537 to the listener on the looper of the thread that built the checker,
 * with arg1 == 1 meaning present.
 */
package tv.yuyin.ai.frec;

import android.os.Handler;
import android.os.Message;

final class DeviceCheckHandler extends Handler {
	final DeviceChecker owner;

	DeviceCheckHandler(DeviceChecker deviceChecker) {
		this.owner = deviceChecker;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 65537 :
			// Only the result of the latest check is reported
			if (msg.arg2 == this.owner.checkSeq) {
				this.owner.listener.onPresenceChanged(msg.arg1 == 1);
				return;
			}
			return;
		default:
			return;
		}
	}
}
