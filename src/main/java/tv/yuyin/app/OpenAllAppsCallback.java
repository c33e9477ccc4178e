package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.app.store.AppAllActivity;
import tv.yuyin.collector.Collector;

/**
 * Opens the all-apps screen in a new task. The launch is recorded before the start.
 */
final class OpenAllAppsCallback implements ActionCallback {
	final AppCommandHandler state;

	OpenAllAppsCallback(AppCommandHandler appCommandHandler) {
		this.state = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = new Intent(state.context, AppAllActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UsageTracker.getInstance(state.context).recordLaunch();
		state.context.startActivity(intent);
		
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
