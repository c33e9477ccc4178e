/*
 * Shows download progress in a window overlay and reacts to the downloader's outcome.
 * SelectDownloadListener adds it to the window manager and registers it as the downloader's
 * listener, and onProgress moves the bar. Completion and error both take the overlay down and set
 * tipPending, so the owning way reports itself finished. Completion hands the saved APK to the
 * system installer; error instead records the done status and defers the next tip.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import tv.yuyin.R;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;

final class DownloadView extends RelativeLayout implements DownloadListener {
    final UpdateWayChoose owner;
    private final String tag;
    Context context;
    private Button cancelButton;
    private ProgressBar progressBar;
    private View view;

    public DownloadView(UpdateWayChoose updateWayChoose, Context context) {
        super(context);
        this.owner = updateWayChoose;
        this.tag = "DownLoadView";
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.update_dialog_download, this, true);
        this.progressBar = (ProgressBar) this.view.findViewById(R.id.downloadProg);
        // The bar spans 0 to 100, so onProgress values are placed on that scale.
        this.progressBar.setMax(100);
        this.cancelButton = (Button) this.view.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(new DownloadCancelListener(this, updateWayChoose));
    }

    public final void resetProgress() {
        this.progressBar.setProgress(0);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events (action 0) are examined. Any key other than centre or enter makes
        // the cancel button focusable, and every event still goes on to the normal dispatch.
        switch (event.getAction()) {
            case 0:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        break;
                    default:
                        if (this.cancelButton != null) {
                            this.cancelButton.setFocusable(true);
                            break;
                        }
                        break;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onDownloadComplete() {
        Logger.debug(this.tag, "onComplete");
        // Setting tipPending makes the owner's isFinished return true, which lets a later update
        // check choose a new way.
        this.owner.tipPending = true;
        if (this.owner.downloadViewShown) {
            this.owner.windowManager.removeView(this.owner.downloadView);
            this.owner.downloadViewShown = false;
            if (this.owner.downloadReceiverUsed) {
                try {
                    this.owner.context.unregisterReceiver(this.owner.downloadReceiver);
                } catch (IllegalArgumentException e) {
                }
            }
        }
        PluginConfig.getInstance(this.context);
        PluginConfig.sendCommand(null, "IME_SETOTHER");
        Logger.debug(this.tag, "installAPK");
        try {
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file name matches the spare name set on the item before the download started,
            // and apkDir is the app's files directory.
            installIntent.setDataAndType(Uri.fromFile(new File(this.owner.apkDir, "Xiri_download.apk")), "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not an activity. Any failure to start the installer is swallowed.
            this.context.startActivity(installIntent);
        } catch (Exception e2) {
        }
    }

    @Override
    public final void onDownloadError() {
        Logger.debug(this.tag, "onError");
        // Error stores the done value in status, so processStatus will show the tip again only
        // once the deferred time has come.
        this.owner.status = 65538;
        this.owner.tipPending = true;
        Toast.makeText(this.context, "升级失败", 1).show();
        long nextTipTime;
        if (this.owner.currentUpdate != null) {
            // The next tip waits the item's interval, or 48 hours (172800000 ms) when there is no
            // current item.
            nextTipTime = new Date().getTime() + this.owner.currentUpdate.interval;
        } else {
            nextTipTime = new Date().getTime() + 172800000L;
        }
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong("next_tip_time", nextTipTime).commit();
        if (this.owner.downloadViewShown) {
            this.owner.windowManager.removeView(this.owner.downloadView);
            this.owner.downloadViewShown = false;
            if (this.owner.downloadReceiverUsed) {
                try {
                    this.owner.context.unregisterReceiver(this.owner.downloadReceiver);
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    @Override
    public final void onProgress(int progress) {
        this.progressBar.setProgress(progress);
    }
}
