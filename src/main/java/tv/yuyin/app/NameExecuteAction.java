/*
 * Confirmation callback that asks the first matched app of an AppCommandHandler to execute the
 * recognized object name. It sends a NOTIFY service intent with _action "EXECUTE", the command
 * source, the request token and this app's package name; cancelling only calls Collector.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;

final class NameExecuteAction implements ActionCallback{
	
	final AppCommandHandler handler ;

	NameExecuteAction(AppCommandHandler handler){
		this.handler = handler ;
	}

	@Override
	public final void onConfirm() {
		
		// Usage is recorded before the intent is built, so it counts even if starting the service
		// then fails.
		UsageTracker.getInstance(handler.context).record();
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("name", handler.objectName);
		intent.putExtra("_action", "EXECUTE");
		intent.putExtra("_command",
				((ExtendCommand) handler.matchedApps.get(0)).commandSource);
		intent.putExtra("_token", XiriCore
				.getInstance(handler.context).getRequestToken());
		intent.setPackage(((ExtendCommand) handler.matchedApps.get(0)).targetPackage);
		intent.putExtra("pkgname", handler.context.getPackageName());
		handler.context.startService(intent);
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
