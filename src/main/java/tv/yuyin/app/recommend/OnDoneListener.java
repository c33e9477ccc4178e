/*
 * Single no-argument callback for signalling that some work has finished.
 */
package tv.yuyin.app.recommend;

public interface OnDoneListener {
    void onDone();
}
