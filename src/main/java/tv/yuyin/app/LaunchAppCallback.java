package tv.yuyin.app;

import android.content.Intent;
import android.os.Bundle;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;

/**
 * Launches packageName. The log line names state.matchedPackage instead.
 */
final class LaunchAppCallback implements ActionCallback {
	final AppCommandHandler state;
	final String packageName;

	LaunchAppCallback(AppCommandHandler appCommandHandler, String packageName) {
		this.state = appCommandHandler;
		this.packageName = packageName;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = state.context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		Logger.debug(state.logTag,
				"open ppkg:" + state.matchedPackage);
		// With no launch intent for the package, nothing happens.
		if (intent != null) {
			try {
				// Recorded before the start, so it counts even when the fallback is used.
				UsageTracker.getInstance(state.context).recordLaunch();
				state.context.startActivity(intent);
			} catch (Exception e) {
				Logger.debug(state.logTag,
						"start normal erro, start in plugin");
				Bundle bundle = new Bundle();
				bundle.putString("pkg", packageName);
				SystemSignApkManager.getInstance(state.context);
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
