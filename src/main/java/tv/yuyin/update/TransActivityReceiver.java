/*
 * On its broadcast, creates SilentUpdateWay's tip view if there is none and adds it to the window
 * manager with the owner's layout params, unless it is already added. It then lets the owner
 * record that the view was added.
 */
package tv.yuyin.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class TransActivityReceiver extends BroadcastReceiver
{
    final SilentUpdateWay owner;

    TransActivityReceiver(final SilentUpdateWay superInstance) {
        super();
        this.owner = superInstance;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Logger.debug(this.owner.TAG, "receiver transActivity start");
        if (this.owner.tipView == null) {
            this.owner.tipView = new SilenceTipView(this.owner, this.owner.context);
        }
        // tipViewAdded keeps the same view from being passed to addView a second time.
        if (!this.owner.tipViewAdded) {
            this.owner.windowManager.addView(this.owner.tipView, this.owner.layoutParams);
            SilentUpdateWay.onTipViewAdded(this.owner);
        }
    }
}
