/*
 * Places focus after a page change in AppSearchActivity: on the first tile when pageMovingForward
 * is set, otherwise on the last tile, and enables focus on that same tile.
 */
package tv.yuyin.app.store;

import tv.yuyin.util.Logger;

final class FocusRunnable implements Runnable {

    final AppSearchActivity activity;

    FocusRunnable(AppSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.debug("AppSearchActivity", "---->mFocusRunn: " + activity.pageMovingForward);
        if (activity.pageMovingForward) {
            activity.itemViews[0].requestItemFocus();
            activity.itemViews[0].enableFocus();
        } else {
            activity.itemViews[activity.itemViews.length - 1].requestItemFocus();
            activity.itemViews[activity.itemViews.length - 1].enableFocus();
        }
    }
}
