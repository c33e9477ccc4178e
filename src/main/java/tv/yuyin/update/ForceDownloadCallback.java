/*
 * Download listener for the forced update that retries failed or hash-mismatched downloads and
 * marks the update ready when the file checks out. The try count lives in default preferences
 * under force_try_times and is shared with ForceUpdateWay, which resets it and reads it before
 * starting. Each retry re-registers the same listener and restarts the download.
 */
package tv.yuyin.update;

import android.preference.PreferenceManager;

import tv.yuyin.net.Logger;

final class ForceDownloadCallback implements DownloadListener {

    final ForceUpdateWay owner;

    ForceDownloadCallback(ForceUpdateWay updateWayForce) {
        this.owner=updateWayForce;
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onDownloadError() {
        Logger.debug(owner.TAG, "download error");
        int retryTime = ForceUpdateWay.getTryTimes(owner.context);
        Logger.debug(owner.TAG, "download error retryTime:" + retryTime);
        // Counts below 2 retry; e.g. count 0 retries and stores 1, count 1 retries and stores 2,
        // and count 2 gives up and marks the update finished.
        if (retryTime < 2) {
            UpdateDownloader.getInstance(owner.context).setListener(owner.downloadListener);
            UpdateDownloader.getInstance(owner.context).startDownload(owner.updateInfo);
            // write back
            PreferenceManager
                    .getDefaultSharedPreferences(owner.context)
                    .edit()
                    .putInt("force_try_times",
                            ++retryTime).commit();
        } else {
            owner.finished = true;
        }
    }

    @Override
    public final void onDownloadComplete() {
        Logger.debug(owner.TAG, "onComplete");
        // status becomes STATUS_READY, which checkStatus needs before it shows the force view;
        // finished stays false.
        if (UpdateUtils.isFileValid(owner.filesDir, "Xiri_download_force.apk", owner.updateInfo.hash.trim())) {
            Logger.debug(owner.TAG, "UpdateWayForce onComplete OK.");
            // change status
            owner.status = 0x10001;
        } else {
            Logger.debug(owner.TAG, "UpdateWayForce onComplete Failed.");
            int retryTime = ForceUpdateWay.getTryTimes(owner.context);
            Logger.debug(owner.TAG, "UpdateWayForce onComplete Failed retryTime:" + retryTime);
            if (retryTime < 2) {
                UpdateDownloader.getInstance(owner.context).setListener(owner.downloadListener);
                UpdateDownloader.getInstance(owner.context).startDownload(owner.updateInfo);
                PreferenceManager
                        .getDefaultSharedPreferences(owner.context)
                        .edit()
                        .putInt("force_try_times",
                                ++retryTime).commit();
            } else {
                owner.finished = true;
            }
        }
    }
}
