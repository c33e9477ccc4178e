package tv.yuyin.home.search;

import android.util.Log;
import android.view.View;

/**
 * Hides the activity's tip view while the panel slides right and after it arrives. After sliding
 * left, the tip view is shown only if tipVisible is set.
 */
final class SearchSlidingListener implements SlidingStateListener {
    final SearchActivity activity;

    SearchSlidingListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(float progress) {
        Log.d("SearchActivity", "progress:" + progress);
    }

    @Override
    public final void onSlidingLeftStart() {
        Log.d("SearchActivity", "onSlidingLeftStart");
    }

    @Override
    public final void onSlidingRightStart() {
        Log.d("SearchActivity", "onSlidingRightStart");
        activity.tipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSlidingRightEnd() {
        Log.d("SearchActivity", "onSlidingRightEnd");
        activity.tipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSlidingLeftEnd() {
        Log.d("SearchActivity", "onSlidingLeftEnd");
        if (SearchActivity.tipVisible) {
            activity.tipView.setVisibility(View.VISIBLE);
        } else {
            activity.tipView.setVisibility(View.INVISIBLE);
        }
    }

}
