/*
 * Closes the multi-app panel when a finish broadcast arrives whose app_view extra is anything but
 * the panel's own tag, including a missing extra, so the panel ignores its own announcement from
 * show.
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class AppSelectFinishReceiver extends FinishReceiver {

	final MultiAppPanel controller;

	AppSelectFinishReceiver(MultiAppPanel controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String appView = intent.getStringExtra(MultiAppPanel.APP_VIEW);
		Logger.debug(controller.tag, MultiAppPanel.APP_VIEW +":" + appView);
		if (!MultiAppPanel.APP_SELECT_VIEW.equals(appView)) {
			controller.dismiss();
		}
	}
	
}
