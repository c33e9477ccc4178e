/*
 * Starts an installed app from its launch intent once the user confirms, and falls back to a
 * system-signed helper OPENAPP request when the normal start throws.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.os.Bundle;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;

/**
 * Launches packageName. The log line names owner.matchedPackage instead.
 */
final class LaunchAppCallback implements ActionCallback {
	final AppCommandHandler owner;
	final String packageName;

	LaunchAppCallback(AppCommandHandler appCommandHandler, String packageName) {
		this.owner = appCommandHandler;
		this.packageName = packageName;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = owner.context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		Logger.debug(owner.logTag,
				"open ppkg:" + owner.matchedPackage);
		// A package with no launcher entry yields null; then nothing is started, no launch is
		// recorded and no fallback is tried.
		if (intent != null) {
			try {
				UsageTracker.getInstance(owner.context).recordLaunch();
				owner.context.startActivity(intent);
			} catch (Exception e) {
				Logger.debug(owner.logTag,
						"start normal erro, start in plugin");
				Bundle bundle = new Bundle();
				bundle.putString("pkg", packageName);
				SystemSignApkManager.getInstance(owner.context);
				SystemSignApkManager.sendAction(bundle, "OPENAPP");
				e.printStackTrace();
			}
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
