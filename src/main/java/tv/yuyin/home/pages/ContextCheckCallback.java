/*
 * App-chooser callback for a poster: when the user picks a package, it is launched with the
 * poster's label for it only if that package is installed, and cancelling does nothing.
 */
package tv.yuyin.home.pages;

import android.content.Context;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectCallback;
import tv.yuyin.util.AppUtil;

/**
 * Launches the chosen app only if it is installed.
 */
final class ContextCheckCallback implements AppSelectCallback {

    final Context context;
    final PosterItem item;

    ContextCheckCallback(Context context, PosterItem item){
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String pkg) {
        if(AppUtil.isPackageInstalled(context, pkg)){
            HomeActivity.launchApp(context, pkg, item.getAppLabel(pkg));
        }
    }

    @Override
    public final void onCancel(){}
}
