package tv.yuyin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides the main view on the channel's "com.iflytek.xiri.hidemainview" broadcast.
 */
final class TCLHideBroadcastReceiver extends BroadcastReceiver {

    final MainView mainView;

    TCLHideBroadcastReceiver(MainView view) {
        this.mainView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mainView.isAdded()) {
            mainView.hide();
        }
    }
}
