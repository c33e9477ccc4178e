/*
 * Handles the outcome of a silent-update download for its SilentUpdateWay owner. On an error, or
 * when the downloaded file fails its hash check, it restarts the download through the
 * UpdateDownloader singleton until the stored try count reaches 2, and then finishes the download.
 * When the file is valid, it finishes the download, sends an IME_SETOTHER event through
 * PluginConfig and starts a silent install of the downloaded APK with the update's info text.
 */
package tv.yuyin.update;

import java.io.File;

import tv.yuyin.install.PluginConfig;

final class DownloadResultHandler implements DownloadListener {
    final SilentUpdateWay owner;

    DownloadResultHandler(final SilentUpdateWay superInstance) {
        super();
        this.owner = superInstance;
    }

    @Override
    public final void onProgress(final int progress) {
    }

    @Override
    public void onDownloadError() {
        // The try count is read and written through SilentUpdateWay. Counts 0 and 1 each start one
        // more download and raise the count by one; a count of 2 finishes the download instead.
        int tryTimes = SilentUpdateWay.getTryTimes(this.owner.context);
        if (tryTimes < 2) {
            UpdateDownloader.getInstance(this.owner.context).setListener(this.owner.downloadListener);
            UpdateDownloader.getInstance(this.owner.context).startDownload(this.owner.updateInfo);
            tryTimes++;
            SilentUpdateWay.saveTryTimes(this.owner.context, tryTimes);
        } else {
            SilentUpdateWay.finishDownload(this.owner);
        }
    }

    @Override
    public final void onDownloadComplete() {
        // The silent-update APK in filesDir is checked against the trimmed hash from updateInfo. A
        // file that fails the check goes through the same retry-or-finish path as a download
        // error.
        if (UpdateUtils.isFileValid(this.owner.filesDir, "Xiri_download_silence.apk", this.owner.updateInfo.hash.trim())) {
            SilentUpdateWay.finishDownload(this.owner);
            PluginConfig.getInstance(this.owner.context);
            PluginConfig.sendEvent(null, "IME_SETOTHER");
            final String info = (this.owner.updateInfo != null) ? this.owner.updateInfo.info : "";
            this.owner.silentInstall(this.owner.context, this.owner.filesDir + File.separator + "Xiri_download_silence.apk", info);
        } else {
            int tryTimes = SilentUpdateWay.getTryTimes(this.owner.context);
            if (tryTimes < 2) {
                UpdateDownloader.getInstance(this.owner.context).setListener(this.owner.downloadListener);
                UpdateDownloader.getInstance(this.owner.context).startDownload(this.owner.updateInfo);
                tryTimes++;
                SilentUpdateWay.saveTryTimes(this.owner.context, tryTimes);
            } else {
                SilentUpdateWay.finishDownload(this.owner);
            }
        }
    }
}
