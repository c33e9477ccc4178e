/*
 * Broadcast receiver that, while registered, unregisters itself and resets the launcher's
 * registration state on delivery. It then stores the broadcast's extras on the ChannelLauncher and
 * calls launch with them.
 */
package tv.yuyin.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

/***
 * 收到广播后按需注销自身,并用广播的extras调用launch
 */
final class StartResultReceiver extends BroadcastReceiver {

    final ChannelLauncher owner;

    StartResultReceiver(ChannelLauncher channelLauncher) {
        this.owner=channelLauncher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        Logger.debug(ChannelLauncher.TAG, "mReceiver1");
        // The flag guards unregisterReceiver, which throws for a receiver that is not registered.
        if(owner.receiverRegistered) {
            Logger.debug(ChannelLauncher.TAG, "mReceiver2");
            owner.context.unregisterReceiver(this);
            ChannelLauncher.resetReceiver(owner);
        }
        owner.extras = intent.getExtras();
        owner.launch(null, owner.handler, owner.extras);
    }
}
