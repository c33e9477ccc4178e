/*
 * Launches an installed app when a recommendation action fires. It asks the package manager for
 * the app's launch intent and, only if one exists, switches the platform input source and starts
 * it.
 */
package tv.yuyin.app.store;

import android.content.Intent;
import android.content.pm.PackageManager;

import tv.yuyin.app.recommend.RecommendListener;
import tv.yuyin.platform.PlatformFactory;

final class LaunchAppListener implements RecommendListener {

	final AppSearchActivity activity;
	final AppItem app;

	LaunchAppListener(AppSearchActivity activity, AppItem app) {
		this.activity = activity;
		this.app = app;
	}

	@Override
	public void onAction() {
		PackageManager pkgManager = activity.context.getPackageManager();
		Intent intent = pkgManager.getLaunchIntentForPackage(app
				.getPackageName());
		if (intent != null) {
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// setFlags replaces every flag already on the launch intent, leaving only NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PlatformFactory.getInstance(activity.context).changeInputSource();
			activity.context.startActivity(intent);
		}
	}
	
}
