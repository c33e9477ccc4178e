/*
 * Selector callback that opens the chosen package only if it is installed when the choice is made.
 */
package tv.yuyin.home.pages;

import android.content.Context;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectCallback;
import tv.yuyin.util.AppUtil;

final class CheckedLaunchCallback implements AppSelectCallback {
    final Context context;
    final PosterItem item;

    CheckedLaunchCallback(Context context, PosterItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String packageName) {
        // launchPoster uses this callback when none of the poster's packages was installed. An
        // uninstalled choice is therefore dropped silently, and cancel does nothing too.
        if (AppUtil.isPackageInstalled(this.context, packageName)) {
            HomeActivity.openVideoItem(this.context, packageName, this.item.getAppLabel(packageName));
        }
    }

    @Override
    public final void onCancel() {
    }
}
