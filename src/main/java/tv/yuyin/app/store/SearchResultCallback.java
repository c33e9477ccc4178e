/*
 * Writes the parsed response into AppSearchActivity's appList and tile views; the activity's
 * fields are read and changed directly, so this callback shares all its state with that activity.
 */
package tv.yuyin.app.store;

import android.graphics.Bitmap;
import android.view.View;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

/**
 * Fills the first eight search tiles from a response. Mode 1 also builds the page dots and chooses between
 * the empty-result text and the two tile rows based on appCount.
 */
final class SearchResultCallback implements HttpCallback {
    
    final AppSearchActivity activity;
    
    final int mode;

    SearchResultCallback(AppSearchActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onTextLoaded(String content) {
        Logger.debug("AppSearchActivity", "onOK: " + content);
        // appList is replaced on every successful response in either mode, using the mode this
        // callback was built with.
        activity.appList = activity.parseAppList(mode, content);
        if (mode == 1) {
            activity.initPageDots();
            // appCount is read only after parseAppList and initPageDots have run for this
            // response.
            if (activity.appCount == 0) {
                activity.nullTextView.setVisibility(View.VISIBLE);
                activity.appChooseLinear.setVisibility(View.INVISIBLE);
                activity.appChooseLinear2.setVisibility(View.INVISIBLE);
            } else {
                activity.nullTextView.setVisibility(View.GONE);
                activity.appChooseLinear.setVisibility(View.VISIBLE);
                activity.appChooseLinear2.setVisibility(View.VISIBLE);
            }
        }
        
        // Only list entries 0–7 are bound here, whatever the mode; tiles past the end of the list
        // are hidden.
        for (int i = 0; i < 8; i++) {
            if (i < activity.appList.size()) {
                AppItem info = (AppItem) activity.appList.get(i);
                activity.itemViews[i].bindApp(info);
            } else {
                activity.itemViews[i].setViewVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onError() {
        Logger.error("AppSearchActivity", "onError start: " + mode);
        // In other modes a failed request leaves the screen as it was.
        if (mode == 1) {
            activity.nullTextView.setVisibility(View.VISIBLE);
            activity.appChooseLinear.setVisibility(View.INVISIBLE);
            activity.appChooseLinear2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // do nothing
    }
    
}
