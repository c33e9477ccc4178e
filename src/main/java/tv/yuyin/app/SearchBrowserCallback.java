/*
 * When the user confirms, opens the SearchProcessor's url with a VIEW intent; cancelling only
 * makes the Collector calls.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.net.Uri;

import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;

final class SearchBrowserCallback implements ActionCallback {
	final SearchProcessor owner;

	SearchBrowserCallback(SearchProcessor processor) {
		owner = processor;
	}

	@Override
	public final void onConfirm() {
		// 执行默认浏览器
		Uri uri = Uri.parse(owner.url);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		// NEW_TASK lets the launch work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		// An exception from the report or the launch is swallowed, so confirm then ends silently.
		try {
			UsageTracker.getInstance(owner.context).report();
			owner.context.startActivity(intent);
		} catch (Exception ex) {
		}
		Collector.getInstance();
		intent.toUri(0);
		Collector.noop();
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}

}
