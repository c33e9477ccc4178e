/*
 * Scroller that replaces every requested scroll duration with its own value. That value is 1500 ms
 * until setFastDuration() is called, then 300 ms for each later scroll, with no shown way back.
 */
package tv.yuyin.home;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 以固定时长滚动，忽略调用方给出的时长
 */
final class FastScroller extends Scroller {
    private int duration = 1500;
    final HomeActivity activity;

    public FastScroller(HomeActivity activity, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.activity = activity;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        // requestedDuration is discarded; only the field's current value reaches Scroller.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public final void setFastDuration() {
        this.duration = 300;
    }
}
