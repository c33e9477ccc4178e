/*
 * On confirmation, records a launch and sends a NOTIFY service intent to the first listed app's
 * package, asking it to EXECUTE the _appstore command for the owner's object name.
 */
package tv.yuyin.app;

import android.content.Intent;

import java.util.List;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;

final class AppStoreCallback implements ActionCallback {
	final AppCommandHandler owner;
	final List apps;

	AppStoreCallback(AppCommandHandler appCommandHandler, List apps) {
		this.owner = appCommandHandler;
		this.apps = apps;
	}
	
	@Override
	public final void onConfirm() {
		UsageTracker.getInstance(owner.context).recordLaunch();
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_command", "_appstore");
		// Only element 0 is read, so apps must be non-empty; List.get on an empty list throws
		// IndexOutOfBoundsException.
		intent.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
		intent.putExtra("_action", "EXECUTE");
		intent.putExtra("name", owner.objectName);
		owner.context.startService(intent);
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
