/*
 * Shows a fixed short reply through XiriCore, display code 3, when run.
 */
package tv.yuyin.smartcontrol;

import com.iflytek.xiri.XiriCore;

final class OkRunnable implements Runnable {
	final SmartControlManager owner;

	OkRunnable(SmartControlManager manager)
	{
		owner = manager;
	}

	public final void run()
	{
		XiriCore.getInstance(SmartControlManager.context).showResult("好的", 3);
	}
}
