/*
 * Sends the travel search to the app the user picked from the multi-select list. It reads the
 * place from TravelQuery and the context through the MultiItemCallback that created it, then
 * reports to Collector.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.view.AppSelectListener;

final class MultiSelectListener implements AppSelectListener {
	final MultiItemCallback owner;

	MultiSelectListener(MultiItemCallback multiitemcallback) {
		owner = multiitemcallback;
	}

	@Override
	public void onAppSelected(ExtendCommand app) {
		// The chosen package is both the intent target and the pkgname extra; the + "" turns a
		// null travelPlace into the text "null" rather than a null extra.
		String packageName = app.targetPackage;
		String productName = owner.owner.travelPlace;
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("name", productName + "");
		intent.setPackage(packageName);
		intent.putExtra("_token", XiriCore.getInstance(owner.context)
				.getRequestToken());
		intent.putExtra("_command", "_shopping");
		intent.putExtra("isTravel", true);
		intent.putExtra("pkgname", packageName);
		// Enabled apps get the intent through their own dispatch; for the others it is started
		// directly as a service in the chosen package.
		if (app.enabled)
			app.dispatchIntent(intent);
		else
			owner.context.startService(intent);
		
		Collector.getInstance();
		intent.toUri(0);
		Collector.report();
	}
}
