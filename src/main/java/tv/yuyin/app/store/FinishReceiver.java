/*
 * Base broadcast receiver that only logs the incoming intent's URI; AppAllFinishReceiver and
 * AppSearchFinishReceiver override onReceive without calling it.
 */
package tv.yuyin.app.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

public class FinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("FinishReceiver", "app_view:"+intent.toURI());
    }

}
