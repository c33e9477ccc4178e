/*
 * Polls every two seconds whether the package in front is a home-screen app, by matching the top
 * package against activities that resolve host.homeIntent. It calls onLauncherBack only on the
 * change from a non-home app to home. The previous result is kept in host.foundLauncher, and the
 * check reposts itself through host.handler.
 */
package tv.yuyin.tip;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class LauncherCheck implements Runnable {
	final LauncherHost host;

	LauncherCheck(LauncherHost launcherHost) {
		host = launcherHost;
	}

	public final void run() {
		long milli = System.currentTimeMillis();
		String topPkg = TopActivityMonitor.getInstance(host.context).getTopPackage();
		// is the package in front one of the home activities?
		boolean foundHome = false;
		for (ResolveInfo home : host.context
				.getPackageManager().queryIntentActivities(
						host.homeIntent,
						PackageManager.MATCH_DEFAULT_ONLY)) {
			if(home.activityInfo.packageName.equals(topPkg)) {
				foundHome = true;
				break;
			}
		}
		
		// Edge-triggered: for the sequence app, home, home, the listener fires once, on the second
		// poll.
		if (foundHome && !host.foundLauncher) {
			Logger.debug(LauncherHost.tag,
					"other activity back to launcher");
			if (host.listener != null) {
				host.listener.onLauncherBack();
			}
		}
		
		// Saved so the next poll can tell a new arrival at home from staying there.
		host.foundLauncher = foundHome;
		
		// check again in two seconds
		host.handler.postDelayed(host.checkRunnable, 2000L);
		Log.d(LauncherHost.tag, "needTime: "
				+ (System.currentTimeMillis() - milli));
	}
}
