/*
 * On confirmation, records a launch and opens the full app list screen, AppAllActivity.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.app.store.AppAllActivity;
import tv.yuyin.collector.Collector;

final class OpenAllAppsCallback implements ActionCallback {
	final AppCommandHandler owner;

	OpenAllAppsCallback(AppCommandHandler appCommandHandler) {
		this.owner = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = new Intent(owner.context, AppAllActivity.class);
		// The new-task flag lets startActivity run from a non-Activity context, which Android
		// otherwise rejects.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UsageTracker.getInstance(owner.context).recordLaunch();
		owner.context.startActivity(intent);
		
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
