/*
 * A process-wide singleton that attaches and detaches the update screens as full-screen overlay
 * windows, all sharing one set of layout params. The optional-update choice screen, the
 * mandatory-update screen and the download progress screen are created in the constructor and
 * reused; the one exception is the choice screen, which is rebuilt when it is shown again while
 * already attached. IUpdateListener callbacks show the screens, and the views' buttons call the
 * public click methods here to remove them. Taking the choice screen's download path swaps it for
 * the progress screen and sets Update.mUpdateState to 2.
 */
package com.iflytek.xiri.custom.update;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.custom.IUpdate;
import com.iflytek.xiri.update.Update;
import com.iflytek.xiri.update.UpdateCheck;

import tv.yuyin.R;

public class CustomUpdate implements IUpdate.IUpdateListener {
    public UpdateDownloadView mUpdateDownloadView;
    private UpdateChoiceView mUpdateChoiceView;
    private UpdateDirectView mUpdateDirectView;
    /**
     * Holds the single instance; getInstance builds it with the first context it receives, and
     * later contexts are ignored.
     */
    private static CustomUpdate mCustomUpdate = null;
    private Context mContext = null;
    public android.view.WindowManager.LayoutParams wmParamsMain;
    private Toast updateToast;
    private boolean isUpdateChoiceViewAdded = false;
    private boolean isUpdateDirectViewAdded = false;
    public WindowManager windowManager;

    private CustomUpdate(Context context) {
        mContext = context;
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
        mUpdateDownloadView = new UpdateDownloadView(context);
        mUpdateChoiceView = new UpdateChoiceView(context);
        mUpdateDirectView = new UpdateDirectView(context);
        if (wmParamsMain == null) {
            wmParamsMain = new android.view.WindowManager.LayoutParams();
            wmParamsMain.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            wmParamsMain.type = WindowManager.LayoutParams.TYPE_PHONE;
            wmParamsMain.format = PixelFormat.RGBA_8888;
            wmParamsMain.gravity = Gravity.CENTER;
            wmParamsMain.y = wmParamsMain.x = 0;
            wmParamsMain.alpha = 1.0f;
        }
    }

    public static CustomUpdate getInstance(Context context) {
        if (mCustomUpdate == null) {
            mCustomUpdate = new CustomUpdate(context);
        }
        return mCustomUpdate;
    }

    @Override
    public void onUpdateChoiceViewShow(UpdateCheck.VersionInfo versionInfo) {
        if (versionInfo != null) {
            // 设置升级版本的信息
            mUpdateChoiceView.setVersionInfo(versionInfo);
            // 设置升级版本的文字信息
            mUpdateChoiceView.setText(versionInfo.versionName, versionInfo.info);
        }

        // On first show, focus goes to the download button before attaching, so the remote's
        // confirm key starts the download.
        if (!isUpdateChoiceViewAdded) {
            // 获取焦点
            mUpdateChoiceView.setDownloadRequestFocus();
            // 显示选择升级页面
            windowManager.addView(mUpdateChoiceView, wmParamsMain);
            isUpdateChoiceViewAdded = true;
        } else {
            // 移除选择升级页面
            windowManager.removeView(mUpdateChoiceView);

            mUpdateChoiceView = new UpdateChoiceView(mContext);
            if (versionInfo != null) {
                // 设置升级版本的信息
                mUpdateChoiceView.setVersionInfo(versionInfo);
                // 设置升级版本的文字信息
                mUpdateChoiceView.setText(versionInfo.versionName, versionInfo.info);
            }
            windowManager.addView(mUpdateChoiceView, wmParamsMain);
            isUpdateChoiceViewAdded = true;
        }
    }

    /**
     * 选择更新-“开始下载”
     */
    public void onUpdateChoiceViewDownloadClick() {
        isUpdateChoiceViewAdded = false;
        // 移除选择升级页面
        windowManager.removeView(mUpdateChoiceView);
        // 显示下载进度
        mUpdateDownloadView.setIsViewAdd();
        // The cancel button is made unfocusable so the confirm key cannot immediately activate it;
        // the download view makes it focusable again on the next key press other than center or
        // Enter.
        mUpdateDownloadView.setCancelBtnfocusable(false);
        windowManager.addView(mUpdateDownloadView, wmParamsMain);
        // This is the same value UpdateDownloadView writes while progress arrives.
        Update.mUpdateState = 2;
    }

    /**
     * 选择更新-“稍后下载”
     */
    public void onUpdateChoiceViewDownloadLaterClick() {
        isUpdateChoiceViewAdded = false;
        // 移除选择升级页面
        windowManager.removeView(mUpdateChoiceView);
    }

    /**
     * 取消-退出下载
     */
    public void onUpdateDownloadViewCancelClick() {
        // 移除下载页面
        windowManager.removeView(mUpdateDownloadView);
    }

    /**
     * 下载完成
     */
    public void onUpdateDownloadViewDone() {
        // 移除下载页面
        windowManager.removeView(mUpdateDownloadView);
    }

    /**
     * 显示强制更新页面
     */
    @Override
    public void onUpdateDirectViewShow(UpdateCheck.VersionInfo versionInfo) {
        // 设置升级版本的文字信息
        mUpdateDirectView.setInfo(versionInfo.versionName, versionInfo.info);
        // The text is refreshed on every call, but the view is added only when it is not already
        // attached, and the flag is then set unconditionally.
        if (!isUpdateDirectViewAdded) {
            windowManager.addView(mUpdateDirectView, wmParamsMain);
        }
        isUpdateDirectViewAdded = true;
    }

    /**
     * 强制更新-“开始下载”
     */
    public void onUpdateDirectViewDownloadClick() {
        isUpdateDirectViewAdded = false;
        // 移除强制更新窗口
        windowManager.removeView(mUpdateDirectView);
    }

    /**
     * 强制更新-“返回”
     */
    public void onUpdateDirectViewBackClick() {
        isUpdateDirectViewAdded = false;
        // 移除强制更新页面
        windowManager.removeView(mUpdateDirectView);
    }

    @Override
    public void onUpdateUnable() {
        // The toast and its custom TextView are built once, on first use, and reused on later
        // calls.
        if (updateToast == null) {
            updateToast = new Toast(mContext);
            TextView txtView = new TextView(mContext);
            txtView.setBackgroundResource(R.drawable.update_updating);
            txtView.setText("电视助手正在更新中，请稍等……");
            txtView.setTextSize(23);
            txtView.setGravity(Gravity.CENTER);
            updateToast.setView(txtView);
            updateToast.setDuration(Toast.LENGTH_SHORT);
        }

        updateToast.show();
    }
}
