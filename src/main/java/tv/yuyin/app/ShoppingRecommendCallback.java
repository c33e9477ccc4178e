/*
 * Runs once AppRecommender finishes its install flow for TravelQuery. It sends the travel search
 * to TravelQuery's packageName through ExtendManager rather than starting a service itself, then
 * reports to Collector.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.collector.Collector;

final class ShoppingRecommendCallback implements OnDoneListener {
	final TravelQuery owner;
	final Context context;

	ShoppingRecommendCallback(TravelQuery travelQuery, Context context) {
		owner = travelQuery;
		this.context = context;
	}

	@Override
	public void onDone() {

		// Both values are read when onDone fires, not when the callback was built, so a later
		// process() call changes what is sent.
		String packageName = owner.packageName;
		String productName = owner.travelPlace;
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("name", productName + "");
		intent.setPackage(packageName);
		intent.putExtra("_token", XiriCore.getInstance(context)
				.getRequestToken());
		intent.putExtra("_command", "_shopping");
		
		intent.putExtra("isTravel", true);
		intent.putExtra("pkgname", packageName);
		ExtendManager.getInstance(context).handleIntent(intent);
		
		Collector.getInstance();
		intent.toUri(0);
		Collector.report();
	}

}
