/*
 * Listens for the settings broadcast. When its "type" extra is "STB", it reruns
 * initShowcomeOperator, which reinitializes the operator and uploads the channels again.
 */
package tv.yuyin.app.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.Logger;

final class ShowcomeReceiver extends BroadcastReceiver {
	
	final ExtendShowcomeControl control;
	
	ShowcomeReceiver(ExtendShowcomeControl control) {
		this.control = control;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.debug("ExtendShowcomeControl", "ACTIVITY_MODIFIED_ACTION received, intent=" + intent.toUri(0));
		if ("com.iflytek.TVDCS.showcomesetting".equals(intent.getAction())) {
			if ("STB".equals(intent.getStringExtra("type"))) {
				control.initShowcomeOperator();
			}
		}
	}
}
