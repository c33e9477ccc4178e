package tv.yuyin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.Logger;

/**
 * Registered by MainView when its window could not be added; once the helper activity is up it
 * adds the main window and the transparent key window again.
 */
final class HelperBroadcastReceiver extends BroadcastReceiver {

    final MainView mainView;

    HelperBroadcastReceiver(MainView view) {
        this.mainView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mainView.mAdded) {
            try {
                mainView.windowManager.addView(mainView, mainView.layoutParams);
            } catch (RuntimeException e) {
                Logger.e("MainView", "helper add view exception.");
            }
        }
        if (!mainView.mTransparentAdded) {
            try {
                mainView.windowManager.addView(mainView.transparentView, mainView.transparentLayoutParams);
            } catch (RuntimeException e) {
            }
        }
    }
}
