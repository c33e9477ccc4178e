/*
 * Timer task that, when it fires, logs a timeout and destroys the owner's logcat process so that
 * the owner's blocked read ends.
 */
package tv.yuyin.home.app;

import tv.yuyin.net.Logger;

final class InitTimeoutTask extends java.util.TimerTask {
	final MangoLaunchThread owner;

	InitTimeoutTask(MangoLaunchThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Logger.error("runFromSys_Mango",
				"wait for mango init elapsed 5 seconds, no longer wait");
		owner.process.destroy();
		owner.process = null;
	}
}
