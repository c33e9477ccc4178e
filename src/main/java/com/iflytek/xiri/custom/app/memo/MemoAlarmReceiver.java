package com.iflytek.xiri.custom.app.memo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a memo's alarm set by Tools.addAlarm and shows its popup.
 */
public class MemoAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MemoExecution.showAlarm(context.getApplicationContext(), intent);
	}
}
