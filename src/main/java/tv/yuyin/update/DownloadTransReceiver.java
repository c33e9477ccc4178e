/*
 * Receives the broadcast that follows the helper activity start, then adds the download overlay
 * with the shared layout params and records that it is shown. SelectDownloadListener registers it
 * only after a direct addView has failed.
 */
package tv.yuyin.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class DownloadTransReceiver extends BroadcastReceiver {
    final UpdateWayChoose owner;

    DownloadTransReceiver(UpdateWayChoose updateWayChoose) {
        this.owner = updateWayChoose;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug(this.owner.tag, "receiver transActivity start intent:" + intent.toURI());
        this.owner.windowManager.addView(this.owner.downloadView, this.owner.layoutParams);
        this.owner.downloadViewShown = true;
    }
}
