/*
 * Mirrors a view's attach state into MainView.mAdded: true on attach, false on detach, so the flag
 * tracks whether that view is currently attached.
 */
package tv.yuyin.view;

import android.view.View;

final class FirstAttachListener implements View.OnAttachStateChangeListener {

    final MainView mainView;

    FirstAttachListener(MainView view) {
        mainView = view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mainView.mAdded = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mainView.mAdded = false;
    }

}
