package com.iflytek.xiri;

import android.content.Context;

/** Keeps the channel the app was first run with (DeviceInfo.getSettingChannel). */
final class ChannelTask implements Runnable {
	final Context context;

	ChannelTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		DeviceInfo.savePersistedValue(context, "CHANNEL", DeviceInfo.getChannel(context));
	}
}
