/*
 * Coordinates update downloads for the whole process. startDownload starts a DownloadTask thread,
 * and handleMessage, run by a Handler built with this object as its callback, turns the task's
 * messages into DownloadListener calls. downloading blocks a second start until a complete or
 * error message clears it. cancelled and the volatile worker let a running task see that it should
 * stop. A listener must be set before any message arrives.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import tv.yuyin.net.Logger;

public final class UpdateDownloader implements Handler.Callback {
    Context context = null;
    Handler handler;

    PackageManager packageManager;
    private boolean downloading;
    boolean cancelled;
    volatile Thread worker; // the running download; an older one stops when this moves on
    private static UpdateDownloader instance;
    String filesDirPath;
    private DownloadListener listener;
    UpdateItem updateItem;

    static String getStackTraceString(final Exception exception) {
        final StringBuilder builder = new StringBuilder();
        for (final StackTraceElement element : exception.getStackTrace()) {
            builder.append(element);
            builder.append("\r\n");
        }
        return builder.toString();
    }

    private UpdateDownloader(final Context context) {
        super();
        this.context = context;
        this.filesDirPath = this.context.getFilesDir().getPath();
        this.handler = new Handler(this);
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * Creates the one instance lazily from the first context passed in; the context passed on
     * later calls is ignored.
     */
    public static UpdateDownloader getInstance(final Context context) {
        if (UpdateDownloader.instance == null) {
            UpdateDownloader.instance = new UpdateDownloader(context);
        }
        return UpdateDownloader.instance;
    }

    public final void setListener(final DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only while a download is running. It marks the task cancelled and drops pending
     * progress and complete messages, but not error messages. It returns the cancelled flag, which
     * stays true until the next start or result message.
     */
    public final boolean cancel() {
        if (this.downloading) {
            this.cancelled = true;
            this.downloading = false;
            this.handler.removeMessages(65538);
            this.handler.removeMessages(65537);
        }
        return this.cancelled;
    }

    /**
     * updateItem is stored before the downloading check, so a task that is already running reads
     * the new item. The new DownloadTask receives the previous worker and joins it before it
     * starts.
     */
    public final void startDownload(final UpdateItem updateItem) {
        this.updateItem = updateItem;
        Logger.debug("UpdateDownloader", "startDownload");
        if (!this.downloading && this.updateItem != null) {
            Logger.debug("UpdateDownloader", "mIsdownloading:" + this.downloading);
            this.downloading = true;
            this.cancelled = false;
            this.worker = new Thread(new DownloadTask(this, this.worker));
            this.worker.start();
        }
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // Runs on the Handler's thread. The complete and error cases clear both flags before
        // calling the listener, so the listener can start a new download from inside its callback,
        // as DownloadResultHandler does.
        switch (message.what) {
            case 65537: {
                this.cancelled = false;
                this.downloading = false;
                this.listener.onDownloadComplete();
                Logger.debug("UpdateDownloader", "DOWNLOAD_COMPLETE:mIsdownloading:" + this.downloading);
                break;
            }
            case 65538: {
                this.listener.onProgress(message.arg1);
                break;
            }
            case 65539: {
                this.cancelled = false;
                this.downloading = false;
                this.listener.onDownloadError();
                Logger.debug("UpdateDownloader", "DOWNLOAD_ERROR:mIsdownloading:" + this.downloading);
                break;
            }
        }
        return true;
    }
}
