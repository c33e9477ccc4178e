/*
 * Runs an extension's init() when its package is reported installed.
 */
package tv.yuyin.app.extend;

import com.iflytek.xiri.AppChangeListener;

import tv.yuyin.util.Logger;

final class AppInstallListener implements AppChangeListener {
	final ExtendApp app;
	
	AppInstallListener(ExtendApp app) {
		this.app = app;
	}

	@Override
	public final void onAppChanged(boolean isInstalled, String pkgName) {
		// Matching uses endsWith rather than equals, so any reported name ending in the package
		// name counts; removals are ignored.
		if (isInstalled && pkgName.endsWith(app.packageName)) {
			Logger.debug(app.TAG, app.packageName + " is installed, call init()");
			app.init();
			return;
		}
	}
}
