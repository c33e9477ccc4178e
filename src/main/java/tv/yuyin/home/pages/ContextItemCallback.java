/*
 * App-chooser callback for a poster that launches the picked package with the poster's label for
 * it, with no install check and no click report; cancelling does nothing.
 */
package tv.yuyin.home.pages;

import android.content.Context;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectCallback;

/**
 * Launches the chosen app without further checks.
 */
final class ContextItemCallback implements AppSelectCallback {

    final Context context;
    final PosterItem item;

    ContextItemCallback(Context context, PosterItem item){
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String pkg) {
        HomeActivity.launchApp(context, pkg, item.getAppLabel(pkg));
    }

    @Override
    public final void onCancel(){}
}
