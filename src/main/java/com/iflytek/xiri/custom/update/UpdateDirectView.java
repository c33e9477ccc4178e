/*
 * A mandatory-update screen that shows the version name and notes with a single download button.
 * Pressing download calls Update.setMViewStatusDownload and has CustomUpdate remove the screen,
 * and the Back key also removes it through CustomUpdate.
 */
package com.iflytek.xiri.custom.update;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.update.Update;

import tv.yuyin.R;

/**
 * 强制更新
 * 
 */
class UpdateDirectView extends RelativeLayout {

    final View view; // 存放强制更新view
    private TextView versionNameTextView;
    private TextView infoTextView;
    private Context mContext;

    public UpdateDirectView(final Context context) {
        super(context);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.update_dialog_mandatory, this, true);
        Button dowload = (Button) view.findViewById(R.id.download);
        versionNameTextView = (TextView) view.findViewById(R.id.versionName);
        infoTextView = (TextView) view.findViewById(R.id.info);
        // Touch-mode focusability plus requestFocus puts the initial focus on download, so the
        // remote's confirm key triggers it.
        dowload.setFocusableInTouchMode(true);
        dowload.requestFocus();//表示焦点在开始下载上面
        dowload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Update.getInstance(mContext).setMViewStatusDownload();
                CustomUpdate.getInstance(context).onUpdateDirectViewDownloadClick();
            }
        });

    }

    /**
     * 设置版本信息文字
     * 
     * @param versionName
     * @param info
     */
    public void setInfo(String versionName, String info) {
        versionNameTextView.setText("电视助手" + versionName + "版更新");
        infoTextView.setText(info);
    }

    /**
     * 全局按键点击监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is checked, so one Back press triggers the removal once rather than
        // again on key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CustomUpdate.getInstance(mContext).onUpdateDirectViewBackClick();
        }
        // The event is still passed on to normal dispatch after the removal is requested.
        return super.dispatchKeyEvent(event);
    }
}
