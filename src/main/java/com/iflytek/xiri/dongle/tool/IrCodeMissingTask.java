/*
 * Timer task that runs two seconds after a power press when no power code is recorded for the
 * dongle; it logs, then stops early while the guider is showing.
 */
package com.iflytek.xiri.dongle.tool;

import java.util.TimerTask;

import tv.yuyin.net.Logger;

final class IrCodeMissingTask extends TimerTask {
	final PowerIrCodeManager manager;

	IrCodeMissingTask(PowerIrCodeManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Logger.debug("PowerIrCodeManager", "没有被写过红外码");
		if (manager.guiderShowing) {
			Logger.debug("PowerIrCodeManager", "The Guider is showing");
			return;
		}
	}
}
