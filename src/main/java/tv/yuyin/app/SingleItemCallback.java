/*
 * Handles the case where exactly one app can take a travel request: on confirm it aims the NOTIFY
 * shopping intent at that app and reports it; cancel does nothing.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;

final class SingleItemCallback implements ActionCallback {
	final TravelQuery owner;
	final Context context;
	final List items;
	SingleItemCallback(TravelQuery travelQuery, Context context,
			List items) {
		owner = travelQuery;
		this.context = context;
		this.items = items;
	}

	@Override
	public void onConfirm() {
		// TravelQuery creates this callback only when items has size 1, so index 0 is the sole
		// candidate.
		ExtendCommand item = (ExtendCommand) items.get(0);
		String packageName = item.targetPackage;
		String productName = owner.travelPlace;
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("name", productName + "");
		intent.setPackage(packageName);
		intent.putExtra("_token", XiriCore.getInstance(context)
				.getRequestToken());
		intent.putExtra("_command", "_shopping");
		intent.putExtra("isTravel", true);
		intent.putExtra("pkgname", packageName);
		// Enabled items take the intent through their own dispatch; others get a direct
		// startService to the target package.
		if (item.enabled)
			item.dispatchIntent(intent);
		else
			context.startService(intent);
		
		Collector.getInstance();
		intent.toUri(0);
		Collector.report();
	}

	@Override
	public void onCancel() {
	}
}
