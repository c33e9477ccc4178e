/*
 * Runs isXfMicIn on a worker thread and posts the result as message 65537, with arg1 set to 1 or 0
 * and arg2 set to checkSeq at send time.
 */
package tv.yuyin.ai.frec;

import android.os.Message;

final class DeviceCheckTask implements Runnable {
	final DeviceChecker owner;

	DeviceCheckTask(DeviceChecker deviceChecker) {
		this.owner = deviceChecker;
	}

	public final void run() {
		boolean found = DeviceChecker.isXfMicIn();
		Message msg = this.owner.handler.obtainMessage(65537);
		if (found) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		msg.obj = found;
		msg.arg2 = this.owner.checkSeq;
		this.owner.handler.sendMessage(msg);
	}
}
