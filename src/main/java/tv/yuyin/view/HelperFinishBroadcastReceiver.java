package tv.yuyin.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the helper activity when its finish broadcast arrives.
 */
final class HelperFinishBroadcastReceiver extends BroadcastReceiver {

    final Activity activity;

    HelperFinishBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
