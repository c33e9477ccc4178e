/*
 * Runs when the user accepts an update on the selection overlay. It replaces the selection overlay
 * with the download overlay, and falls back to the helper activity and a broadcast when the
 * overlay cannot be added directly. It then defers the next tip, wires the download view to the
 * shared UpdateDownloader and starts fetching the current item.
 */
package tv.yuyin.update;

import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Date;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.view.ViewHelper;

final class SelectDownloadListener implements View.OnClickListener {
    final SelectableView parentView;

    final UpdateWayChoose owner;

    SelectDownloadListener(SelectableView selectableView, UpdateWayChoose updateWayChoose) {
        this.parentView = selectableView;
        this.owner = updateWayChoose;
    }

    @Override
    public final void onClick(View v) {
        XiriManager.getInstance(this.parentView.context).hideWindow();
        UpdateWayChoose updateWayChoose = this.parentView.owner;
        if (updateWayChoose.selectViewShown) {
            updateWayChoose.windowManager.removeView(updateWayChoose.selectView);
            updateWayChoose.selectViewShown = false;
        }
        // A receiver that was already unregistered raises IllegalArgumentException, which is
        // ignored here.
        if (updateWayChoose.selectReceiverUsed) {
            try {
                updateWayChoose.context.unregisterReceiver(updateWayChoose.selectReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        // When the download overlay is already up, only its bar is reset, so a repeated click
        // never adds the view twice.
        if (!updateWayChoose.downloadViewShown) {
            if (updateWayChoose.downloadView == null) {
                updateWayChoose.downloadView = new DownloadView(updateWayChoose, updateWayChoose.context);
            }
            try {
                updateWayChoose.windowManager.addView(updateWayChoose.downloadView, updateWayChoose.layoutParams);
                updateWayChoose.downloadViewShown = true;
                updateWayChoose.downloadReceiverUsed = false;
            } catch (RuntimeException e2) {
                updateWayChoose.downloadReceiverUsed = true;
                updateWayChoose.downloadReceiver = new DownloadTransReceiver(updateWayChoose);
                IntentFilter filter = new IntentFilter(ViewHelper.ACTION_SHOW_DOWNLOAD);
                updateWayChoose.context.registerReceiver(updateWayChoose.downloadReceiver, filter);
                Intent intent = new Intent(updateWayChoose.context, ViewHelper.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("whostart", ViewHelper.ACTION_SHOW_DOWNLOAD);
                updateWayChoose.context.startActivity(intent);
                updateWayChoose.downloadViewShown = false;
            }
        } else {
            updateWayChoose.downloadView.resetProgress();
        }
        long nextTipTime;
        if (updateWayChoose.currentUpdate != null) {
            nextTipTime = new Date().getTime() + updateWayChoose.currentUpdate.interval;
        } else {
            nextTipTime = new Date().getTime() + 172800000L;
        }
        // The next tip time is written before the download starts, so it is already set however
        // the download ends.
        PreferenceManager.getDefaultSharedPreferences(this.parentView.context).edit().putLong("next_tip_time", nextTipTime).commit();
        UpdateDownloader.getInstance(this.parentView.context).setListener(updateWayChoose.downloadView);
        UpdateItem updateItem = updateWayChoose.currentUpdate;
        if (updateItem != null) {
            // spare carries the file name that DownloadView later opens for installation. Nothing
            // is downloaded when there is no current item.
            updateItem.spare = "Xiri_download.apk";
            UpdateDownloader.getInstance(this.parentView.context).startDownload(updateItem);
        }
    }
}
