/*
 * Adds the selection overlay when the helper activity's broadcast arrives, after showTip failed to
 * add it directly. It builds the view if none exists and skips adding when it is already shown, so
 * a repeated broadcast cannot add it twice.
 */
package tv.yuyin.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class SelectTransReceiver extends BroadcastReceiver {
    final UpdateWayChoose owner;

    SelectTransReceiver(UpdateWayChoose updateWayChoose) {
        this.owner = updateWayChoose;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug(this.owner.tag, "receiver transActivity start intent:" + intent.toURI());
        if (this.owner.selectView == null) {
            this.owner.selectView = new SelectableView(this.owner, this.owner.context);
        }
        if (!this.owner.selectViewShown) {
            this.owner.windowManager.addView(this.owner.selectView, this.owner.layoutParams);
            this.owner.selectViewShown = true;
        }
    }
}
