/*
 * Covers the screen with an overlay while the first-use UUID is being created, then forwards the
 * service intent that triggered it. onShow stores the intent and attaches the progress window,
 * which calls Constants.initUUID and polls Constants.getUUID every two seconds through its
 * Handler. If no UUID has appeared after the first check and five retries, a retry/cancel dialog
 * is laid over the window; retry restarts the polling and cancel removes both overlays. On success
 * the window shows a message for one second, removes itself and starts the stored intent, plus a
 * KEYUP copy unless the intent came from the launcher.
 */
package com.iflytek.xiri.custom.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.custom.IInitPrompt;
import com.iflytek.xiri.utility.MyLog;

import tv.yuyin.R;

/**
 * iFlyTVSDK 初始化等待的界面提示类
 * 
 */
public class CustomInitPrompt implements IInitPrompt.IInitPromptListener {
    private static final String TAG = "CustomInitPrompt";
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mParams = null;
    private Context mContext = null;
    private InitPromptWindow mInitPromptWindow = null;
    private InitPromptDialog mInitPromptDialog = null;

    /**
     * These flags mirror whether each overlay is currently attached: they are set right after
     * addView and cleared right after removeView, and every add or remove checks them first.
     */
    private boolean mIsWindowAdd = false;
    private boolean mIsDialogAdd = false;

    /**
     * Saved by onShow and started only after a UUID has been obtained; cancelling from the dialog
     * leaves it unstarted.
     */
    private Intent mIntent = null;

    public CustomInitPrompt(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams();
            mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // 类型
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // 设置图片格式
            mParams.format = PixelFormat.RGBA_8888;
            // 调整悬浮窗口至居中
            mParams.gravity = Gravity.CENTER;
            mParams.y = 0;
            mParams.x = 0;
            mParams.alpha = 1.0f;
        }
        // The progress window is built once and reused across retries, whereas the dialog is
        // rebuilt on every showDialog.
        mInitPromptWindow = new InitPromptWindow(mContext);
    }

    private void showDialog() {
        // A new dialog instance is created on each call, and unShowDialog drops the reference
        // again after removing it.
        mInitPromptDialog = new InitPromptDialog(mContext);
        if (!mIsDialogAdd) {
            mWindowManager.addView(mInitPromptDialog, mParams);
            // Focus goes to the OK button after attaching, so the remote's confirm key retries.
            mInitPromptDialog.setBtnOkFocus();
            mIsDialogAdd = true;
        } else {
            MyLog.logE(TAG, "mInitPromptDialog==null or is added");
        }
    }

    private void unShowDialog() {
        if (mInitPromptDialog != null && mIsDialogAdd) {
            mWindowManager.removeView(mInitPromptDialog);
            mIsDialogAdd = false;
        } else {
            MyLog.logE(TAG, "mInitPromptDialog==null or is not added");
        }
        // The reference is cleared even when the dialog was not attached, so the next showDialog
        // always builds a fresh one.
        mInitPromptDialog = null;
    }

    private void showWindow() {
        // 如果布局已经存在就不用再重新显示了，否则会出现异常
        if (mInitPromptWindow != null && !mIsWindowAdd) {
            mWindowManager.addView(mInitPromptWindow, mParams);
            mIsWindowAdd = true;
            // 开始首次使用初始化
            mInitPromptWindow.startInit();
        } else {
            MyLog.logE(TAG, "mInitPromptWindow==null or is added");
        }
    }

    private void unShowWindow() {
        if (mInitPromptWindow != null && mIsWindowAdd) {
            mWindowManager.removeView(mInitPromptWindow);
            mIsWindowAdd = false;
        } else {
            MyLog.logE(TAG, "mInitPromptWindow==null or is not added");
        }
    }

    @Override
    public void onShow(Intent intent) {
        mIntent = intent;
        // If the window is already attached, showWindow only logs, but mIntent has still been
        // replaced, so the newest intent is the one started on success.
        showWindow();
    }

    private class InitPromptWindow extends RelativeLayout {
        /**
         * 初始化情况的提示框
         */
        private TextView mInitInfo = null;
        /**
         * 初始化进度条
         */
        private ProgressBar mProcessbar = null;
        /**
         * Message codes for the handler: the periodic UUID check, and the delayed teardown after
         * success.
         */
        private static final int MSG_INIT_FINISH = 0;
        private static final int MSG_INIT_SUCCESS = 1;
        /**
         * Delay in milliseconds between UUID checks.
         */
        private static final long REQUEST_TIME = 2000;
        /**
         * Counts retries since the last startInit; it is reset there so a retry from the dialog
         * gets a fresh set of five.
         */
        private int mCount = 0;

        public InitPromptWindow(Context context) {
            super(context);
            final View initPromptWin = LayoutInflater.from(context).inflate(R.layout.init_prompt_window,
                    this, true);
            mInitInfo = (TextView) initPromptWin.findViewById(R.id.init_prompt_info);
            mProcessbar = (ProgressBar) initPromptWin.findViewById(R.id.init_prompt_processbar);
        }

        @SuppressLint("CommitPrefEdits")
        private void startInit() {
            mCount = 0;
            mInitInfo.setText("正在对首次使用初始化...");
            mProcessbar.setVisibility(View.VISIBLE);
            // The result is never delivered by callback; it is only seen by the handler polling
            // getUUID.
            Constants.initUUID(mContext);
            mHandler.sendEmptyMessageDelayed(MSG_INIT_FINISH, REQUEST_TIME);
        }

        /**
         * 用于界面以及线程队列的消息封装
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_INIT_FINISH:
                    if (TextUtils.isEmpty(Constants.getUUID(mContext))) {
                        // Trace: startInit schedules the first check at 2 s, and the checks that
                        // find no UUID with mCount 0 through 4 each schedule another. The sixth
                        // check, at about 12 s, has mCount 5 and opens the dialog.
                        if (mCount < 5) {
                            mHandler.sendEmptyMessageDelayed(MSG_INIT_FINISH, REQUEST_TIME);
                            mCount++;
                        } else {
                            // 弹出init dialog
                            showDialog();
                        }
                    } else {
                        mInitInfo.setText("首次使用初始化成功");
                        mProcessbar.setVisibility(View.INVISIBLE);
                        // Keeps the success text on screen for 1000 ms before the window is
                        // removed.
                        mHandler.sendEmptyMessageDelayed(MSG_INIT_SUCCESS, 1000);
                    }
                    break;
                case MSG_INIT_SUCCESS:
                    // The overlay is removed before the stored intent is started.
                    unShowWindow();
                    if (mIntent != null) {
                        mContext.startService(mIntent);
                        // key_event双推命令，本质来说并不属于同一个服务
                        boolean isLauncher = mIntent.getBooleanExtra("fromLauncher", false);
                        if (isLauncher == false) {
                            // The copy keeps the original's extras and data; only its action is
                            // replaced.
                            final Intent eventIntent = new Intent(mIntent);
                            eventIntent.setAction("com.iflytek.xiri.KEYUP");
                            mContext.startService(eventIntent);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    private class InitPromptDialog extends RelativeLayout {
        private Button mBtnOk = null;
        private Button mBtnCancel = null;

        public InitPromptDialog(Context context) {
            super(context);
            final View initPromptDialog = LayoutInflater.from(context).inflate(
                    R.layout.init_prompt_dialog, this, true);
            mBtnOk = (Button) initPromptDialog.findViewById(R.id.init_dialog_ok);
            mBtnCancel = (Button) initPromptDialog.findViewById(R.id.init_dialog_cancel);

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is removed first while the progress window stays attached, then
                    // polling restarts with the retry count back at zero.
                    unShowDialog();
                    if (mInitPromptWindow != null) {
                        mInitPromptWindow.startInit();
                    } else {
                        MyLog.logE(TAG, "repeat fail because mInitPromptWindow is null");
                    }
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unShowDialog();
                    // Both overlays are removed and the stored intent is not started.
                    unShowWindow();
                }
            });
        }

        private void setBtnOkFocus() {
            mBtnOk.requestFocus();
        }
    }
}
