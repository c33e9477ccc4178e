/*
 * Shows a fixed message through XiriCore, display code 3, using SmartControlManager's static
 * context.
 */
package tv.yuyin.smartcontrol;

import com.iflytek.xiri.XiriCore;

final class NoDeviceRunnable implements Runnable {
		
		final SmartControlManager owner;

		final public void run()
		{
			XiriCore.getInstance(SmartControlManager.context).showResult("没有可用的设备", 3);
		}

		NoDeviceRunnable(SmartControlManager manager)
		{
			owner = manager;
		}
}
