/*
 * Handles the app the user picked in the multi-app popup: records a launch, then sends that app's
 * package an EXECUTE service intent carrying the owner's object name, the picked command's source,
 * the current XiriCore request token and this app's package name.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;

final class CommandSelectListener implements
		tv.yuyin.view.AppSelectListener {
	final AppCommandMultiSelectCallback multiSelect;

	CommandSelectListener(AppCommandMultiSelectCallback multiSelect) {
		this.multiSelect = multiSelect;
	}
	
	@Override
	public final void onAppSelected(ExtendCommand command) {
		UsageTracker.getInstance(multiSelect.owner.context).recordLaunch();
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("name", multiSelect.owner.objectName);
		intent.putExtra("_action", "EXECUTE");
		intent.putExtra("_command", command.commandSource);
		intent.putExtra("_token", XiriCore.getInstance(multiSelect.owner.context)
				.getRequestToken());
		// setPackage makes the intent explicit, so only the chosen app's package receives it.
		intent.setPackage(command.targetPackage);
		intent.putExtra("pkgname",
				multiSelect.owner.context.getPackageName());
		
		multiSelect.owner.context.startService(intent);
		Collector.getInstance();
		intent.toUri(0);
		Collector.noop();
	}
}
