/*
 * Owns the smart-control broadcast receiver together with the action and log tag it checks;
 * register binds that receiver to the action on the stored context.
 */
package tv.yuyin.smartcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public final class SmartNotifyManager {
    String tag = "SmartNotify";
    String action = "tv.yuyin.smartcontrol.CALL";

    BroadcastReceiver receiver;

    private Context context;

    public SmartNotifyManager(Context c) {
        // The receiver keeps this manager so it can read tag and action when a broadcast arrives.
        receiver = new SmartControlReceiver(this);
        this.context = c;
    }

    public void register() {
        Log.d(tag, "SmartNotify notification 2");
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        context.registerReceiver(receiver, filter);
    }
}
