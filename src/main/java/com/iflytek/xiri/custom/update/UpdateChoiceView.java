/*
 * A prompt for an optional update, showing the version name and notes above a download button and
 * a later button. The download button calls Xiri exit, starts Downloader with the VersionInfo
 * stored by setVersionInfo, and then asks CustomUpdate to swap this view for the progress screen.
 * The later button removes the view through CustomUpdate and tells Update through
 * setDownloaderLater.
 */
package com.iflytek.xiri.custom.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.update.Downloader;
import com.iflytek.xiri.update.Update;
import com.iflytek.xiri.update.UpdateCheck;

import tv.yuyin.R;

/**
 * 更新选择
 * 
 */
public class UpdateChoiceView extends RelativeLayout {
    final View choiceView; // 存放更新选择View
    public Button dowload;
    private TextView versionNameTextView;
    private TextView infoTextView;
    /**
     * Read at click time and passed to startDownload; it stays null if setVersionInfo was never
     * called, and CustomUpdate skips that call when it has no version info.
     */
    private UpdateCheck.VersionInfo versionInfo;

    public UpdateChoiceView(final Context context) {
        super(context);
        choiceView = LayoutInflater.from(context).inflate(R.layout.update_dialog_selectable, this,
                true);

        dowload = (Button) choiceView.findViewById(R.id.download);
        // Making the button focusable in touch mode lets requestFocus take effect even while the
        // device is in touch mode.
        dowload.setFocusableInTouchMode(true);
        Button dowloadLater = (Button) choiceView.findViewById(R.id.updateLater);
        versionNameTextView = (TextView) choiceView.findViewById(R.id.versionName);
        infoTextView = (TextView) choiceView.findViewById(R.id.info);
        // Focus is set here at construction and again by CustomUpdate right before the view is
        // attached.
        setDownloadRequestFocus();
        // 选择更新-“开始下载”
        dowload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 停止讯飞的相关服务
                Xiri.getInstance().exit();
                // 开始下载
                Downloader.getInstance(context).startDownload(versionInfo);
                CustomUpdate.getInstance(context).onUpdateChoiceViewDownloadClick();
            }
        });

        // 选择更新-“稍后下载”
        dowloadLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUpdate.getInstance(context).onUpdateChoiceViewDownloadLaterClick();
                Update.getInstance(context).setDownloaderLater();
            }
        });
    }

    /**
     * 设置焦点为开始下载按钮
     */
    public void setDownloadRequestFocus() {
        if (dowload != null) {
            dowload.requestFocus();
        }
    }

    /**
     * 保存版本信息
     * 
     * @param versionInfo
     */
    public void setVersionInfo(UpdateCheck.VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * 设置版本信息文字
     * 
     * @param versionName
     * @param info
     */
    public void setText(String versionName, String info) {
        // The version name is placed between a fixed prefix and suffix to form the title line.
        versionNameTextView.setText("电视助手" + versionName + "版更新");
        infoTextView.setText(info);
    }
}
