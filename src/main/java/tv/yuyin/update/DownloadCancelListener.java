/*
 * Handles the cancel button on the download overlay. It takes the overlay off the screen and
 * unregisters the fallback receiver if one was used. It then records the done status so
 * processStatus no longer shows the tip at once, pushes the next tip time forward and cancels the
 * running download.
 */
package tv.yuyin.update;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Date;

final class DownloadCancelListener implements View.OnClickListener {
    final DownloadView downloadView;
    final UpdateWayChoose owner;

    DownloadCancelListener(DownloadView downloadView, UpdateWayChoose updateWayChoose) {
        this.downloadView = downloadView;
        this.owner = updateWayChoose;
    }

    @Override
    public final void onClick(View view) {
        // The owner is read through the download view. DownloadView builds this listener with its
        // own owner, so this is the same object as this.owner.
        UpdateWayChoose updateWayChoose = this.downloadView.owner;
        Context context = this.downloadView.context;
        if (updateWayChoose.downloadViewShown) {
            updateWayChoose.windowManager.removeView(updateWayChoose.downloadView);
            updateWayChoose.downloadViewShown = false;
            if (updateWayChoose.downloadReceiverUsed) {
                try {
                    updateWayChoose.context.unregisterReceiver(updateWayChoose.downloadReceiver);
                } catch (IllegalArgumentException e) {
                }
            }
        }
        updateWayChoose.status = 65538;
        long nextTipTime;
        if (updateWayChoose.currentUpdate != null) {
            nextTipTime = new Date().getTime() + updateWayChoose.currentUpdate.interval;
        } else {
            nextTipTime = new Date().getTime() + 172800000L;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("next_tip_time", nextTipTime).commit();
        UpdateDownloader.getInstance(context).cancel();
    }
}
