/*
 * Receives new and previous scroll offsets from LeftScrollView.
 */
package tv.yuyin.home.search;

public interface ScrollListener {
    void onScrolled(int l, int t, int oldl, int oldt);
}
