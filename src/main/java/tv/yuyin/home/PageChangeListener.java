/*
 * Switches the two "more" arrows when the pager's selected page changes: on pages 0 to 2 only the
 * right arrow shows, and from page 3 on only the left arrow shows. Scroll progress and scroll
 * state events are ignored.
 */
package tv.yuyin.home;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import tv.yuyin.R;

/**
 * 分页监听
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeActivity activity;

    PageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // noop
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // noop
    }

    /**
     * 选中分页变化事件
     */
    @Override
    public final void onPageSelected(int position) {
        Log.d(HomeActivity.TAG, "onPageSelected " + position);
        // Example: selecting index 4 fails this test and takes the else branch, which hides the
        // right arrow and shows the left one.
        if (position <= 2) {
            activity.findViewById(R.id.indicator_more_left).setVisibility(View.GONE);
            activity.findViewById(R.id.indicator_more_right).setVisibility(View.VISIBLE);
        } else if (position >= 3) {
            activity.findViewById(R.id.indicator_more_left).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.indicator_more_right).setVisibility(View.GONE);
        }
    }
}
