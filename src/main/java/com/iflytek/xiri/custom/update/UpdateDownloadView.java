/*
 * A download progress screen that also serves as the Downloader's progress listener. onProgress
 * moves the bar and writes Update.mUpdateState according to versionInfo.state, while onComplete
 * installs the APK and, for states 1 and 4, removes this screen if it is still attached.
 * Installation first tries SilenceManager's silent install of the file in the files directory and,
 * on error, falls back to the system installer intent. Cancel removes the screen, sets the update
 * state to 1 and stores the result of Downloader.cancel, so that later progress callbacks stop
 * moving the bar.
 */
package com.iflytek.xiri.custom.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.control.SilenceManager;
import com.iflytek.xiri.update.Downloader;
import com.iflytek.xiri.update.Update;
import com.iflytek.xiri.update.UpdateCheck;

import java.io.File;

import tv.yuyin.R;

/**
 * 查询下载进度
 * 
 */
public class UpdateDownloadView extends RelativeLayout implements Downloader.ProgressListener {
    private Button mCancelDownload;
    private Context mContext;
    private ProgressBar progressBar;
    private final String TAG = "UpdateDownloadView";
    private View downloadView;
    /**
     * Holds the result of Downloader.cancel; setIsViewAdd clears it before the view is shown
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Cleared on cancel and set again by setIsViewAdd; onComplete removes the screen only while it
     * is true, so a screen already removed by cancel is not removed a second time.
     */
    public boolean isViewAdded = true;

    public UpdateDownloadView(Context context) {
        super(context);
        this.isViewAdded = true;
        mContext = context;
        // The listener is registered at construction; CustomUpdate builds this view once, so that
        // single instance receives all progress callbacks.
        Downloader.getInstance(mContext).setProgressListener(this);
        Log.d(TAG, "HUAT-UPDATE  ---->UpdateDownloadView ");
        downloadView = LayoutInflater.from(context).inflate(R.layout.update_dialog_download, this,
                true);
        progressBar = (ProgressBar) downloadView.findViewById(R.id.downloadProg);
        // With a maximum of 100, setProgress clamps downloadSize into 0..100, so the value is
        // shown against a scale of 100.
        progressBar.setMax(100);
        mCancelDownload = (Button) downloadView.findViewById(R.id.cancel);
        // 取消下载点击事件
        mCancelDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isViewAdded = false;
                // 移除下载页面
                CustomUpdate.getInstance(mContext).onUpdateDownloadViewCancelClick();
                Update.mUpdateState = 1;
                
                isCanceled = Downloader.getInstance(mContext).cancel();
            }
        });

    }

    /**
     * CustomUpdate calls this before every attach, undoing the state left by a previous cancel.
     */
    public void setIsViewAdd() {
        isViewAdded = true;
        isCanceled = false;
    }

    /**
     * 全局按键点击监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key-down other than center or Enter makes cancel focusable again, reversing the
        // setCancelBtnfocusable(false) done before attaching.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            if (mCancelDownload != null) {
                setCancelBtnfocusable(true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onProgress(UpdateCheck.VersionInfo versionInfo, int downloadSize) {
        // States 1 and 4 move the bar, state 3 sets the update state to 4, and any other state is
        // ignored.
        switch (versionInfo.state) {
        case 1:
        case 4:
            // 进度更新
            if (isCanceled) {
                Update.mUpdateState = 1;
            } else {
                progressBar.setProgress(downloadSize);
                Update.mUpdateState = 2;
            }
            break;

        case 3:
            Update.mUpdateState = 4;
            break;
        default:
            break;
        }
    }

    @Override
    public void onComplete(UpdateCheck.VersionInfo versionInfo) {
        switch (versionInfo.state) {
        case 1:
        case 4:
            // 下载完成，静默安装
            installAPK(versionInfo);
            // Removal happens only if the user has not already cancelled and removed the screen.
            if (isViewAdded) {
                CustomUpdate.getInstance(mContext).onUpdateDownloadViewDone();
            }
            Update.mUpdateState = 1;
            break;

        // States 2 and 3 install without touching this screen or mUpdateState here; only a failed
        // install changes the state, in onError.
        case 2:
        case 3:
            // 下载完成，静默安装
            installAPK(versionInfo);
            break;
        default:
            break;
        }
    }

    private void installAPK(final UpdateCheck.VersionInfo versionInfo) {
        Log.d(TAG, "installAPK path=" + mContext.getFilesDir().getPath() + " " + versionInfo.apkName);
        // 静默安装
        SilenceManager sm = new SilenceManager();
        // The path is built as the files directory plus "/" plus apkName, the same file the
        // fallback opens on error.
        sm.silenceInstall(mContext, mContext.getFilesDir().getPath() + "/" + versionInfo.apkName,
                new SilenceManager.SilenceManagerListener() {
                    @Override
                    public void onOK() {
                    }

                    @Override
                    public void onError() {
                        // 静默失败切回非静默安装
                        try {
                            File mFile = new File(mContext.getFilesDir().getPath(), versionInfo.apkName);
                            Uri uri = Uri.fromFile(mFile);
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from
                            // a non-Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // 注销相关服务
                            Xiri.getInstance().exit();
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                        }
                        /**
                         * 安装失败时的升级状态设定
                         */
                        if (3 == versionInfo.state || 2 == versionInfo.state) {
                            Update.mUpdateState = 6;
                        }
                    }
                });
    }

    /**
     * Used with false before attaching and with true on the next non-confirm key press.
     */
    public void setCancelBtnfocusable(boolean cancelBtnfocusable) {
        mCancelDownload.setFocusable(cancelBtnfocusable);
    }
}
