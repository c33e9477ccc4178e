package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;

/**
 * Closes the app selector when another store screen announces itself on
 * "tv.yuyin.app.store.finish".
 */
final class FinishBroadcastReceiver extends FinishReceiver {
	final MultiAppSelector selector;

	FinishBroadcastReceiver(MultiAppSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"AppSelectView".equals(intent.getStringExtra("app_view"))) {
			selector.dismiss();
		}
	}
}
