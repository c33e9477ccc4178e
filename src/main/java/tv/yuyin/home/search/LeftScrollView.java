/*
 * A ScrollView that passes every change of its scroll offset to one ScrollListener; LeftListView
 * uses it to update its arrow hints.
 */
package tv.yuyin.home.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// 自定义ScrollView,监听滚动事件
public class LeftScrollView extends ScrollView {
    /**
     * Null until setScrollListener is called, so earlier scrolls are not reported.
     */
    private ScrollListener scrollListener = null;

    public LeftScrollView(Context context) {
        super(context);
    }

    public LeftScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, then the listener receives the new offsets (l, t) and the
        // previous ones (oldl, oldt).
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
