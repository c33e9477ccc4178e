/*
 * Timer task scheduled after a power press when a power code is recorded; it returns at once if
 * irWritten is set, otherwise logs and stops while the guider is showing.
 */
package com.iflytek.xiri.dongle.tool;

import java.util.TimerTask;

import tv.yuyin.net.Logger;

final class IrCodeWrittenTask extends TimerTask {
	final PowerIrCodeManager manager;

	IrCodeWrittenTask(PowerIrCodeManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.irWritten) {
			return;
		}
		Logger.debug("PowerIrCodeManager", "已经被写过红外码");
		if (manager.guiderShowing) {
			Logger.debug("PowerIrCodeManager", "The Guider is showing");
			return;
		}
	}
}
