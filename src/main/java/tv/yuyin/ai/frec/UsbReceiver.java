/*
 * Starts a new device check on every broadcast the checker registered for, USB attach or detach,
 * and ignores the intent's contents.
 */
package tv.yuyin.ai.frec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UsbReceiver extends BroadcastReceiver {
	final DeviceChecker owner;

	UsbReceiver(DeviceChecker deviceChecker) {
		this.owner = deviceChecker;
	}

	public final void onReceive(Context arg0, Intent intent) {
		this.owner.checkDevices();
	}
}
