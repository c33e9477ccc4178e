/*
 * Opens the owner's matched package from its launcher intent after confirmation, recording the
 * launch first.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.content.pm.PackageManager;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

/**
 * Launches owner.matchedPackage through the given PackageManager.
 */
final class LaunchPackageCallback implements ActionCallback {
	final AppCommandHandler owner;
	final PackageManager packageManager;

	LaunchPackageCallback(AppCommandHandler appCommandHandler,
			PackageManager packageManager) {
		this.owner = appCommandHandler;
		this.packageManager = packageManager;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = packageManager.getLaunchIntentForPackage(owner.matchedPackage);
		Logger.debug(owner.logTag,
				"open ppkg:" + owner.matchedPackage);
		// A null launch intent skips both the launch and the usage record.
		if (intent != null) {
			UsageTracker.getInstance(owner.context).recordLaunch();
			// There is no catch here, so an exception from startActivity propagates to the caller
			// of onConfirm.
			owner.context.startActivity(intent);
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
