/*
 * Selector callback that opens whatever package is chosen, with that package's label from the
 * poster.
 */
package tv.yuyin.home.pages;

import android.content.Context;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectCallback;

final class LaunchPosterCallback implements AppSelectCallback {
    final Context context;
    final PosterItem item;

    LaunchPosterCallback(Context context, PosterItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String packageName) {
        // Unlike the other two callbacks, this one does no install check before opening.
        // launchPoster uses it only after finding the listed package installed but below the
        // version threshold.
        HomeActivity.openVideoItem(this.context, packageName, this.item.getAppLabel(packageName));
    }

    @Override
    public final void onCancel() {
    }
}
