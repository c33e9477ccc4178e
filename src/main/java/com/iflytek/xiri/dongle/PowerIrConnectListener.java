package com.iflytek.xiri.dongle;

import com.iflytek.xiri.dongle.tool.PowerIrCodeManager;

/**
 * Hands the dongle's connection, power-key and screen events to the power IR code manager.
 */
final class PowerIrConnectListener implements DongleConnectListener {
	final PowerIrCodeManager powerIr;

	PowerIrConnectListener(PowerIrCodeManager powerIr) {
		this.powerIr = powerIr;
	}

	@Override
	public void onDongleConnected(int dongleId) {
		powerIr.prepareIrState(dongleId);
	}

	@Override
	public void onDongleClosed(int dongleId) {
		powerIr.clearIrState(dongleId);
	}

	@Override
	public void onRcConnected(int dongleId) {
		powerIr.handlePowerKey(dongleId);
	}

	@Override
	public void onPowerKey(int dongleId) {
		powerIr.onPowerKeyPressed(dongleId);
	}

	@Override
	public void onScreenStateChanged(int state) {
		powerIr.resetPowerClick(state);
	}
}
