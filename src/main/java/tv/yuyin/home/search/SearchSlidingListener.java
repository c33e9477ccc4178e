/*
 * Reacts to SlidingLayout events for SearchActivity by showing or hiding the activity's left tip
 * view. Progress and slide-end events are only logged.
 */
package tv.yuyin.home.search;

import android.util.Log;
import android.view.View;

final class SearchSlidingListener implements SlidingListener {
    final SearchActivity activity;

    SearchSlidingListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSlide(float progress) {
        Log.d("SearchActivity", "progress:" + progress);
    }

    @Override
    public final void onSlideEnd() {
        Log.d("SearchActivity", "onSlidingLeftStart");
    }

    @Override
    public final void onSlideStart() {
        Log.d("SearchActivity", "onSlidingRightStart");
        // The tip is hidden as soon as any slide starts, including a hide or show call that runs
        // no animation.
        activity.p_video_left_tip.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSlideClosed() {
        Log.d("SearchActivity", "onSlidingRightEnd");
        // Closing the panel also hides the tip.
        activity.p_video_left_tip.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSlideOpened() {
        Log.d("SearchActivity", "onSlidingLeftEnd");
        // Once the panel is open, the tip shows only if the static SearchActivity.isFromHome flag
        // is set.
        if (SearchActivity.isFromHome) {
            activity.p_video_left_tip.setVisibility(View.VISIBLE);
        } else {
            activity.p_video_left_tip.setVisibility(View.INVISIBLE);
        }
    }

}
