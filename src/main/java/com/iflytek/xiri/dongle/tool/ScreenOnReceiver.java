package com.iflytek.xiri.dongle.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen came back on while the IR-learning guide was open: the TV answered the learned
 * power code, so the guide is done and closes.
 */
final class ScreenOnReceiver extends BroadcastReceiver {
	final Activity activity;

	ScreenOnReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
