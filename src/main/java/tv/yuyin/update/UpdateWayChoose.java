/*
 * Runs the update path where the user chooses whether to update. process stores the item and
 * either shows the selection overlay at once or decides from the stored next tip time whether a
 * later processStatus call may show it. showTip adds the overlay, and falls back to ViewHelper and
 * SelectTransReceiver when the window cannot be added. The views, receivers, shown flags and
 * status are package fields shared with the listeners and receivers that drive the
 * select-then-download flow.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.net.Logger;
import tv.yuyin.view.ViewHelper;

public final class UpdateWayChoose extends UpdateWay {
    Context context;
    UpdateItem currentUpdate;
    DownloadTransReceiver downloadReceiver;
    boolean downloadReceiverUsed;
    DownloadView downloadView;
    boolean downloadViewShown;
    SelectTransReceiver selectReceiver;
    boolean selectReceiverUsed;
    SelectableView selectView;
    boolean selectViewShown;
    /**
     * Holds the statusTip value when a tip is due, and the statusDone value after a cancel or a
     * failed download; it starts at 0.
     */
    int status;
    String tag = "UpdateWayChoose";
    /**
     * Set when the tip is deferred or a download has completed or failed. isFinished returns it,
     * so UpdateResultHandler may then pick a new way.
     */
    boolean tipPending = false;

    private final int statusTip = 65537;

    private final int statusDone = 65538;

    private final String nextTipTimeKey = "next_tip_time";

    private final long tipIntervalMs = 172800000;
    private final String apkFileName = "Xiri_download.apk";
    String apkDir;

    WindowManager.LayoutParams layoutParams;

    WindowManager windowManager;

    public UpdateWayChoose(Context context) {
        this.context = context;
        this.apkDir = context.getFilesDir().getPath();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.flags |= 1024;
        this.layoutParams.type = 2002;
        this.layoutParams.format = 1;
        this.layoutParams.gravity = 17;
        this.layoutParams.x = 0;
        this.layoutParams.y = 0;
        this.layoutParams.alpha = 1.0F;
    }

    private static long getNextTipTime(Context context) {
        // A missing key reads as 0, so the first tip is always due.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("next_tip_time", 0);
    }

    @Override
    public final boolean isFinished() {
        return this.tipPending;
    }

    public final boolean processStatus(Context context, int statusCode) {
        Logger.debug(this.tag, "process status:" + statusCode);
        // The tip is shown directly only while status equals statusTip and the code is 2, or the
        // code is 1 for a launcher item. Every other case falls back to the stored next tip time.
        // currentUpdate must be set whenever the code is 1.
        if ((((statusCode == 1) && this.currentUpdate.launcher) || statusCode == 2) && this.status == 65537) {
            Logger.debug(this.tag, "mCurStatus:" + this.status);
            showTip(this.currentUpdate);
        } else {
            long nextTipTime = getNextTipTime(context);
            long curTime = System.currentTimeMillis();
            Logger.debug(this.tag, "nextTipTime:" + nextTipTime + ",curTime:" + curTime);
            // A due time moves status to statusTip before showing the tip. An earlier time sets
            // tipPending instead, so the way reports itself finished.
            if (curTime >= nextTipTime) {
                this.status = 65537;
                showTip(this.currentUpdate);
            } else {
                this.tipPending = true;
            }
        }
        return true;
    }

    public final void process(Context context, UpdateItem item, UpdateCallback callback, boolean showImmediately) {
        Logger.debug(this.tag, "process");
        this.currentUpdate = item;
        if (showImmediately) {
            showTip(item);
            return;
        }
        if (item.launcher) {
            callback.onCheckStarted();
        }
        long nextTipTime = getNextTipTime(context);
        long nowTime = System.currentTimeMillis();
        Logger.debug(this.tag, "nextTipTime:" + nextTipTime + ",nowTime:" + nowTime);
        // Nothing is shown here. A due time only sets status to statusTip, which processStatus
        // needs before it can show the tip for codes 1 and 2.
        if (nowTime >= nextTipTime) {
            this.status = 65537;
        } else {
            this.tipPending = true;
        }
    }

    /**
     * These helpers also clear the receiver flag after unregistering, so a second call does
     * nothing.
     */
    static void hideSelectView(UpdateWayChoose way) {
        if (way.selectViewShown) {
            way.windowManager.removeView(way.selectView);
            way.selectViewShown = false;
        }
        if (way.selectReceiverUsed) {
            try {
                way.context.unregisterReceiver(way.selectReceiver);
            } catch (IllegalArgumentException e) {
            }
            way.selectReceiverUsed = false;
        }
    }

    static void hideDownloadView(UpdateWayChoose way) {
        if (way.downloadViewShown) {
            way.windowManager.removeView(way.downloadView);
            way.downloadViewShown = false;
        }
        if (way.downloadReceiverUsed) {
            try {
                way.context.unregisterReceiver(way.downloadReceiver);
            } catch (IllegalArgumentException e) {
            }
            way.downloadReceiverUsed = false;
        }
    }

    static void showDownloadView(UpdateWayChoose way) {
        if (way.downloadView == null) {
            way.downloadView = new DownloadView(way, way.context);
        }
        if (!way.downloadViewShown) {
            way.windowManager.addView(way.downloadView, way.layoutParams);
            way.downloadViewShown = true;
        }
        way.downloadView.resetProgress();
    }

    /**
     * downloadView must be set before this runs so the downloader reports to it, and the file name
     * goes into spare before startDownload.
     */
    static void startDownload(UpdateWayChoose way, Context context) {
        UpdateDownloader.getInstance(context).setListener(way.downloadView);
        way.currentUpdate.spare = "Xiri_download.apk";
        UpdateDownloader.getInstance(context).startDownload(way.currentUpdate);
    }

    private void showTip(UpdateItem item) {
        XiriManager.getInstance(this.context).hideWindow();
        if (!this.selectViewShown) {
            try {
                // A new SelectableView is built whenever none is shown, and its constructor reads
                // currentUpdate.
                this.selectView = new SelectableView(this, this.context);
                this.windowManager.addView(this.selectView, this.layoutParams);
                this.selectViewShown = true;
            } catch (Exception e) {
                // The overlay could not be added; start the helper activity and add it once it is up.
                this.selectReceiverUsed = true;
                this.selectReceiver = new SelectTransReceiver(this);
                this.context.registerReceiver(this.selectReceiver, new IntentFilter(ViewHelper.ACTION_SHOW_SELECT));
                Intent transIntent = new Intent(this.context, ViewHelper.class);
                transIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(transIntent);
            }
        } else if (this.selectView != null) {
            this.selectView.updateText(item);
        }
        // This runs after both branches, so selectView must be non-null here. On the fallback
        // path, it is the view built before addView failed.
        this.selectView.requestDownloadFocus();
    }
}
