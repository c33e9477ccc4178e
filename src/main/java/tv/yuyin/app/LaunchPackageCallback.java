package tv.yuyin.app;

import android.content.Intent;
import android.content.pm.PackageManager;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

/**
 * Launches state.matchedPackage through the given PackageManager.
 */
final class LaunchPackageCallback implements ActionCallback {
	final AppCommandHandler state;
	final PackageManager packageManager;

	LaunchPackageCallback(AppCommandHandler appCommandHandler,
			PackageManager packageManager) {
		this.state = appCommandHandler;
		this.packageManager = packageManager;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = packageManager.getLaunchIntentForPackage(state.matchedPackage);
		Logger.debug(state.logTag,
				"open ppkg:" + state.matchedPackage);
		// If the package has no launch activity, nothing starts, nothing is recorded and no
		// message is shown.
		if (intent != null) {
			UsageTracker.getInstance(state.context).recordLaunch();
			state.context.startActivity(intent);
		}
		Collector.getInstance();
		if (intent != null) {
			intent.toUri(0);
		}
		Collector.noop();
	}
	

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}
}
