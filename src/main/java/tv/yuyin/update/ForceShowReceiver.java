/*
 * Receives the ViewHelper broadcast, which ForceUpdateWay listens for after addView has failed. It
 * then creates the force view if needed and adds it to the window manager.
 */
package tv.yuyin.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class ForceShowReceiver extends BroadcastReceiver {

    final ForceUpdateWay owner;

    ForceShowReceiver(ForceUpdateWay updateWayForce) {
        this.owner=updateWayForce;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug(owner.TAG, "receiver transActivity start");
        if (owner.forceView == null) {
            owner.forceView = new ForceUpdateView(owner,owner.context);
        }
        // viewAdded prevents adding the same view a second time.
        if (!owner.viewAdded) {
            owner.windowManager
                    .addView(owner.forceView, owner.layoutParams);
            owner.viewAdded = true;
        }
    }
}
