package com.iflytek.xiri;

import android.content.Context;

/** Keeps the version the app was first run with (DeviceInfo.getInitVersion). */
final class InitVersionTask implements Runnable {
	final Context context;

	InitVersionTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		DeviceInfo.savePersistedValue(context, "initversion", DeviceInfo.getVersionName(context));
	}
}
