/*
 * Handles a click in the multi-app selector panel by closing the selector and then passing the
 * request on, reading all state from the selector reached through panel.manager. On the
 * "iflytek-tcl" dispatch channel with a non-empty command list it starts a service in the first
 * command's target package; otherwise it opens AppSearchActivity with the saved query data.
 */
package tv.yuyin.app.store;

import android.content.Intent;
import android.view.View;

import tv.yuyin.app.ExtendCommand;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

/**
 * 多个APP选择
 */
final class AppSelectClickListener implements View.OnClickListener {

	final AppPagePanel panel;
	final MultiAppSelector manager;

	AppSelectClickListener(AppPagePanel panel, MultiAppSelector manager) {
		this.panel = panel;
		this.manager = manager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		// Dismissing first removes the overlay and the scene registration before another component
		// takes over; dismiss does not clear title, url, postInfo or appsJson, so the reads below
		// still see them.
		panel.manager.dismiss();

		if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(panel.manager.context)) && panel.manager.commandList != null
				&& panel.manager.commandList.size() > 0) {
			Intent nIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			nIntent.putExtra("name", panel.manager.appName);
			nIntent.putExtra("_action", "EXECUTE");
			nIntent.putExtra("_command", ((ExtendCommand) panel.manager.commandList.get(0)).commandSource);
			nIntent.putExtra("_token", XiriCore.getInstance(panel.manager.context).getRequestToken());
			nIntent.setPackage(((ExtendCommand) panel.manager.commandList.get(0)).targetPackage);
			nIntent.putExtra("pkgname", panel.manager.context.getPackageName());
			panel.manager.context.startService(nIntent);
		} else {
			Intent intent = new Intent(panel.manager.context, AppSearchActivity.class);
			intent.putExtra("title", panel.manager.title);
			intent.putExtra("url", panel.manager.url);
			intent.putExtra("postInfo", panel.manager.postInfo);
			intent.putExtra("matchApps", panel.manager.appsJson);
			intent.putExtra("isUninstallView", false);
			// The flag lets startActivity work when the selector's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			panel.manager.context.startActivity(intent);
		}
	}
}
