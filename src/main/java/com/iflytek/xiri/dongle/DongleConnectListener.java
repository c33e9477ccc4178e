package com.iflytek.xiri.dongle;

/**
 * Told of a dongle's connection, its remote and the screen state.
 */
public interface DongleConnectListener {
	void onDongleConnected(int dongleId);

	void onDongleClosed(int dongleId);

	void onRcConnected(int dongleId);

	void onPowerKey(int dongleId);

	void onScreenStateChanged(int state);
}
