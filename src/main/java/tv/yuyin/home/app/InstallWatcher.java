/*
 * Calls its app's init() when a package is reported installed and that package's name ends with
 * the app's package name. Removals and non-matching packages are ignored.
 */
package tv.yuyin.home.app;

import tv.yuyin.util.Logger;

final class InstallWatcher implements PackageChangeListener {
    final ExtendApp app;

    InstallWatcher(ExtendApp app) {
        this.app = app;
    }

    @Override
    public void onPackageChanged(boolean installed, String packageName) {
        if (installed && packageName.endsWith(app.packageName)) {
            Logger.log("ExtendApp", app.packageName + " is installed, call init()");
            app.init();
        }
    }
}
