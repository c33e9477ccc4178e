/*
 * Mirrors a view's attach state into MainView.mTransparentAdded: true when it is attached, false
 * when it is detached.
 */
package tv.yuyin.view;

import android.view.View;

final class SecondAttachListener implements View.OnAttachStateChangeListener {

    final MainView mainView;

    SecondAttachListener(MainView view) {
        mainView = view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mainView.mTransparentAdded = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mainView.mTransparentAdded = false;
    }

}
