/*
 * Shows download progress and registers itself as the Downloader's progress listener in the
 * constructor. It turns download callbacks into Update.mUpdateState values. Optional and launcher
 * updates get 2 while in progress and 1 when cancelled, done or failed. Mandatory-disable progress
 * gets 4, and mandatory updates get 6 once the installer is launched. On completion the package
 * installer is opened for the file in the app files directory.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.xiri.XiriCore;

import java.io.File;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

public class UpdateDownloadView extends RelativeLayout implements Downloader.ProgressListener {
    /**
     * Cleared by the cancel click and set again by setIsViewAdd. onComplete notifies CustomUpdate
     * only while it is true.
     */
    public boolean isViewAdded = true;
    private final String TAG = "UpdateDownloadView";
    private View downloadView;
    private Button mCancelDownload;
    private Context mContext;
    private ProgressBar progressBar;
    private boolean isCanceled = false;

    public UpdateDownloadView(Context context) {
        super(context);

        isViewAdded = true;
        mContext = context;
        Downloader.getInstance(mContext).setProgressListener(UpdateDownloadView.this);
        MyLog.logD(TAG, "HUAT-UPDATE  ---->UpdateDownloadView ");
        downloadView = LayoutInflater.from(context).inflate(R.layout.update_dialog_download, this, true);
        progressBar = (ProgressBar) downloadView.findViewById(R.id.downloadProg);
        progressBar.setMax(100);
        mCancelDownload = (Button) downloadView.findViewById(R.id.cancel);

        mCancelDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isViewAdded = false;
                CustomUpdate.getInstance(mContext).onUpdateDownloadViewCancelClick();
                Update.mUpdateState = 1;
                // When cancel returns true, later progress callbacks for optional or launcher
                // updates set state 1 and stop moving the bar.
                isCanceled = Downloader.getInstance(mContext).cancel();
            }
        });
    }


    /**
     * Call this when the view is shown again so a previous cancel no longer stops progress
     * updates.
     */
    public void setIsViewAdd() {
        isViewAdded = true;
        isCanceled = false;
    }

//按下确定键以外的按键时，使取消按钮可获得焦点
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key-down other than center or enter makes the cancel button focusable. Confirm
            // keys leave its focusability unchanged.
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                if (mCancelDownload != null) {
                    setCancelBtnfocusable(true);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

//设置更新进度

    public void onProgress(UpdateCheck.VersionInfo info, int progress) {

        switch (info.state) {
            case UpdateCheck.VersionInfo.UPDATE_SELECTABLE:
            case UpdateCheck.VersionInfo.UPDATE_LAUNCHER:
                if (isCanceled) {
                    Update.mUpdateState = 1;
                } else {
                    progressBar.setProgress(progress);
                    Update.mUpdateState = 2;
                }
                break;

            // Mandatory-disable sets state 4 and falls through to the empty mandatory-enable case.
            // Neither mandatory case moves the progress bar.
            case UpdateCheck.VersionInfo.UPDATE_MANDATORY_DISABLE:
                Update.mUpdateState = 4;
            case UpdateCheck.VersionInfo.UPDATE_MANDATORY_ENABLE:
                break;
        }
    }

//设置更新完成执行事件

    public void onComplete(UpdateCheck.VersionInfo info) {
        switch (info.state) {
            case UpdateCheck.VersionInfo.UPDATE_SELECTABLE:
            case UpdateCheck.VersionInfo.UPDATE_LAUNCHER:
                // Sends "IME_SETOTHER" through XiriCore before the installer is launched.
                XiriCore.getInstance(mContext).runInSystem(null, "IME_SETOTHER");
                installAPK(info);
                if (isViewAdded) {
                    CustomUpdate.getInstance(mContext).onUpdateDownloadViewDone();
                }
                Update.mUpdateState = 1;
                break;

            case UpdateCheck.VersionInfo.UPDATE_MANDATORY_DISABLE:
            case UpdateCheck.VersionInfo.UPDATE_MANDATORY_ENABLE:
                XiriCore.getInstance(mContext).runInSystem(null, "IME_SETOTHER");
                installAPK(info);
                break;
        }
    }

    private void installAPK(UpdateCheck.VersionInfo info) {
        try {
            // Looks for the file at files dir/apkName, which is Xiri_download.apk for every
            // VersionInfo.
            File mFile = new File(mContext.getFilesDir().getPath(), info.apkName);

            Uri uri = Uri.fromFile(mFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // Exceptions here are swallowed, so the mandatory state below is set to 6 even if the
            // installer did not start.
            XiriCore.getInstance(mContext).exit();
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
        if (UpdateCheck.VersionInfo.UPDATE_MANDATORY_DISABLE == info.state || UpdateCheck.VersionInfo.UPDATE_MANDATORY_ENABLE == info.state) {
            Update.mUpdateState = 6;
        }
    }

//设置取消按钮能否获得焦点

    public void setCancelBtnfocusable(boolean state) {
        mCancelDownload.setFocusable(state);
    }


    /**
     * The failure toast shows for every state. Only optional and launcher updates reset state to 1
     * and close through the cancel callback, while mandatory updates leave the state as it was.
     */
    public void onError(UpdateCheck.VersionInfo info) {

        MyLog.logD(TAG, "onError info.state=" + info.state);
        Toast.makeText(mContext, "升级失败", Toast.LENGTH_LONG).show();

        switch (info.state) {
            case UpdateCheck.VersionInfo.UPDATE_SELECTABLE:
            case UpdateCheck.VersionInfo.UPDATE_LAUNCHER:
                Update.mUpdateState = 1;
                CustomUpdate.getInstance(mContext).onUpdateDownloadViewCancelClick();

                break;

            case UpdateCheck.VersionInfo.UPDATE_MANDATORY_DISABLE:
            case UpdateCheck.VersionInfo.UPDATE_MANDATORY_ENABLE:
                break;
        }

    }
}
