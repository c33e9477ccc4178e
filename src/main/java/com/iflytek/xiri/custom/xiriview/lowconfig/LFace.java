/*
 * Shows the voice assistant as a full-screen overlay window, added to the WindowManager from the
 * constructor. Callers drive it through interact with CMD_* messages. Most commands are forwarded
 * to mHandler, which switches visibility, the microphone state and the tip text, and swaps content
 * views in mContainer. faceHeight tracks the background height as the base height plus the heights
 * of the content views added. While the overlay is visible it takes key focus, and
 * dispatchKeyEvent maps remote keys to exit, cancel and the help menu.
 */
package com.iflytek.xiri.custom.xiriview.lowconfig;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.xiriview.HelpListView;
import com.iflytek.xiri.recognizer.IFLYRecognizer;
import com.iflytek.xiri.utility.XiriUtil;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;

public class LFace extends FrameLayout {

    public static final String TAG_VIEW_SET = "TAG_VIEW_SET";

    /**
     * Starts in dp and is converted in place to pixels by the constructor; from then on it holds
     * the pixel base height.
     */
    private static int FACE_HEIGHT = 185;// 人脸区域基础高度（不包含列表、输入框等的高度）

    // 交互命令类型
    public static final int CMD_SHOW = 0;// 显示人脸界面
    public static final int CMD_RECORDING = 1;// 录音中
    public static final int CMD_VOICEING = 2;// 声音输入数据
    public static final int CMD_RECOGING = 3;// 识别中
    public static final int CMD_RECOGEND = 4;// 识别结束
    public static final int CMD_SHOWUSR = 5;// 显示用户自定义view
    public static final int CMD_SHOWAPP = 6;// 显示app自定义view
    public static final int CMD_SHOWERR = 7;// 显示错误信息view
    public static final int CMD_HIDE = 8;// 隐藏人脸界面
    public static final int CMD_KEYDOWN = 9;// 键盘按下
    public static final int CMD_KEYUP = 10; // 键盘抬起

    private final String TAG = "LFace";
    private Context mContext;
    private boolean mIsVisible = false; // 界面是否可见标志
    private LMic mMic; // 麦克风

    private WindowManager wm;
    private WindowManager.LayoutParams wmPara;

    private LinearLayout mContainer; // 内容容器（包括文本、列表等及其变形样式）

    private TextView oprationTips; // 操作提示
    private ImageView mBackGround; // 背景
    private RelativeLayout mVersion; // 语音助手版本信息

    private TextView verInfo;
    /**
     * Window flag sets: flag1 adds not-focusable, which is used while hidden; flag2 is used while
     * visible.
     */
    private int wmParaFlag1, wmParaFlag2;

    private Handler mHandler;

    private boolean mHelpViewAdded = false;

    private HelpListView mHelpListView;

    public LFace(Context ctx) {
        this(ctx, null);
    }

    public LFace(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Created without a Looper argument, so it runs on the looper of the thread that builds
        // the view. All the view changes routed through interact therefore happen on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CMD_SHOW:
                        visibleControl(true);
                        // An arg1 of 2 asks for the help menu to open straight away, through the
                        // same path as a short key press.
                        if (msg.arg1 == 2) {
                            shortClick();
                        }
                        break;
                    case CMD_RECORDING:
                        mMic.setEndPrompt();
                        break;
                    case CMD_RECOGING:
                        mMic.setRecognizing();
                        oprationTips.setText("正在识别");
                        // Recording tipFlag stops CMD_KEYDOWN from being skipped: it only rewrites
                        // the tip when tipFlag is not CMD_VOICEING.
                        tipFlag = CMD_RECOGING;
                        break;
                    case CMD_RECOGEND:
                        mMic.setEndRecog();
                        oprationTips.setText("按住语音键");
                        tipFlag = CMD_RECORDING;
                        break;
                    case CMD_SHOWUSR:
                        Log.d(TAG, "HUA-VIEW CMD_SHOWUSR");
                        // User and error views replace the container contents and reset the height
                        // to the base. App views (CMD_SHOWAPP) are appended, and their height is
                        // added to the current total.
                        View usrContainer = (View) msg.obj;
                        mContainer.removeAllViews();
                        mContainer.addView(usrContainer);
                        faceHeight = FACE_HEIGHT + getViewHeight(usrContainer);
                        updateHeight(mBackGround, faceHeight);
                        break;
                    case CMD_SHOWAPP:
                        View appContainer = (View) msg.obj;
                        mContainer.addView(appContainer);
                        faceHeight = faceHeight + getViewHeight(appContainer);
                        updateHeight(mBackGround, faceHeight);
                        break;
                    case CMD_SHOWERR:
                        View errContainer = (View) msg.obj;
                        mContainer.removeAllViews();
                        mContainer.addView(errContainer);
                        faceHeight = FACE_HEIGHT + getViewHeight(errContainer);
                        updateHeight(mBackGround, faceHeight);
                        break;
                    case CMD_HIDE:
                        LFace.this.visibleControl(false);
                        // Cleared so that the next up key or short click can add the help menu
                        // again.
                        mHelpViewAdded = false;
                        faceHeight = FACE_HEIGHT;
                        updateHeight(mBackGround, faceHeight);
                        break;

                    case CMD_KEYUP:
                        if (msg.arg1 == 0) {
                            shortClick();
                        } else if (msg.arg1 == 1) {
                            if (!IFLYRecognizer.mCommit) {
                                Xiri.getInstance().commit();
                            }
                        }
                        break;
                }
            }
        };
        mContext = ctx;
        // A background thread, started before the layout is inflated, queues the help list build
        // on the handler's thread.
        resourceCreate.start();
        LayoutInflater.from(ctx).inflate(R.layout.l_face, this, true); // 载入人脸布局

        mBackGround = (ImageView) findViewById(R.id.lface_background);
        mMic = (LMic) findViewById(R.id.lface_mic);
        mContainer = (LinearLayout) findViewById(R.id.lface_container);
        mVersion = (RelativeLayout) findViewById(R.id.lface_version);
        verInfo = (TextView) findViewById(R.id.ver_info);
        verInfo.setText(getVersion());
        oprationTips = (TextView) findViewById(R.id.operation_tips);

        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmPara = new WindowManager.LayoutParams();
        wmPara.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParaFlag1 = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        wmParaFlag2 = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // The overlay starts out focusable and sized to the full display, until the first
        // visibility change.
        wmPara.flags = wmParaFlag2;
        wmPara.format = PixelFormat.RGBA_8888;
        wmPara.width = wm.getDefaultDisplay().getWidth();
        wmPara.height = wm.getDefaultDisplay().getHeight();
        wm.addView(this, wmPara);
        FACE_HEIGHT = XiriUtil.dp2px(mContext, FACE_HEIGHT);
        // Overwrites the field initializer's 0 with the pixel base height.
        faceHeight = FACE_HEIGHT;
    }

    private Thread resourceCreate = new Thread(new Runnable() {

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mHelpListView == null) {
                        mHelpListView = new HelpListView(mContext);
                    }
                }
            });
        }
    });

    /**
     * Commands that are not forwarded run directly on the caller's thread. CMD_VOICEING updates
     * the mic level, and CMD_KEYDOWN changes the tip text only once per press cycle. The method
     * always returns false.
     */
    public boolean interact(Message msg) {
        switch (msg.what) {
            case CMD_SHOW:
                // Pending SHOW and HIDE messages are dropped, so only the most recent visibility
                // request takes effect.
                mHandler.removeMessages(CMD_SHOW);
                mHandler.removeMessages(CMD_HIDE);

                mHandler.sendMessage(msg);
                break;
            case CMD_RECORDING:// 显示麦克风录音效果
                Xiri.getInstance().setVadEnable(false);
                mHandler.sendMessage(msg);
                break;
            case CMD_VOICEING:// 语音数据
                mMic.setRecording(msg.arg1);
                break;
            case CMD_RECOGING:// 识别中
                mHandler.sendMessage(msg);
                break;
            case CMD_RECOGEND:// 识别结束
                mHandler.sendMessage(msg);
                break;
            case CMD_SHOWUSR:
                mHandler.sendMessage(msg);
                break;
            case CMD_SHOWAPP:
                mHandler.sendMessage(msg);
                break;
            case CMD_SHOWERR:
                mHandler.sendMessage(msg);
                break;
            case CMD_HIDE:
                mHandler.removeMessages(CMD_SHOW);
                mHandler.removeMessages(CMD_HIDE);
                // A fresh empty message is sent rather than msg, so only the what code reaches the
                // handler.
                mHandler.sendEmptyMessage(CMD_HIDE);
                break;
            case CMD_KEYDOWN:
                if (tipFlag != CMD_VOICEING) {
                    oprationTips.setText("说完后松手");
                    tipFlag = CMD_VOICEING;
                }
                break;
            case CMD_KEYUP:
                mHandler.sendMessage(msg);
                break;
        }
        return false;
    }

    /**
     * 可见、不可见控制
     *
     * @param visible
     */
    private void visibleControl(boolean visible) {
        if (visible) {
            mIsVisible = true;
            mContainer.setVisibility(View.VISIBLE);
            mBackGround.setVisibility(View.VISIBLE);
            mMic.setVisibility(View.VISIBLE);
            mVersion.setVisibility(View.VISIBLE);
            // Once not-focusable is dropped, key events reach dispatchKeyEvent. Hiding restores
            // the not-focusable flag, so keys pass to other windows.
            wmPara.flags = wmParaFlag2;
            wm.updateViewLayout(this, wmPara);
        } else {
            // Content is removed on hide, so the next show starts with an empty container.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mBackGround.setVisibility(View.GONE);
            mMic.setVisibility(View.GONE);
            mVersion.setVisibility(View.GONE);
            wmPara.flags = wmParaFlag1;
            wm.updateViewLayout(this, wmPara);
            mIsVisible = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Key-up events always go to the normal dispatch. Down events are handled per key, and any
        // key the code handles itself is reported as consumed (true).
        if (event.getAction() == KeyEvent.ACTION_UP) {
            result = super.dispatchKeyEvent(event);
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Xiri.getInstance().exit();
                    break;
                case KeyEvent.KEYCODE_1:
                    try {
                        Intent intent = new Intent("com.iflytek.settings.pcmlog.View");
                        // Opens an explicit activity in another package as a new task, then closes
                        // the assistant. If the launch throws, the error is printed and the
                        // assistant stays open.
                        intent.setClassName("com.iflytek.xiri.rtpcmlog", "com.iflytek.xiri.rtpcmlog.PCMActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        Xiri.getInstance().exit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    result = super.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The first up press cancels recognition and shows the help menu. Once the
                    // menu is shown, up presses move focus inside it.
                    if (mHelpViewAdded) {
                        result = super.dispatchKeyEvent(event);
                    } else {
                        Xiri.getInstance().cancel();
                        showHelpView();
                    }
                    break;
                default:
                    result = super.dispatchKeyEvent(event);
                    break;
            }
        }
        return result;
    }

    /**
     * Always returns a new, empty list.
     */
    public List<String> showHistoryString() {
        return new ArrayList<String>();
    }

    /**
     * 显示引导界面
     */
    private void showHelpView() {
        Log.d(TAG, "HUA-VIEW --->showHelpView: " + mHelpViewAdded);
        // The flag is set before the message is sent, so repeated presses add the menu only once
        // per show.
        if (!mHelpViewAdded && mIsVisible) {
            mHelpViewAdded = true;

            Message msg = new Message();
            msg.what = CMD_SHOWUSR;
            // Builds the list here if the task posted at construction has not run yet.
            if (mHelpListView == null) {
                mHelpListView = new HelpListView(mContext);
            }
            msg.obj = mHelpListView.getHelpMenu();
            // Goes through interact, so the menu replaces the container contents and the height is
            // reset like any CMD_SHOWUSR view.
            LFace.this.interact(msg);
        }

    }

    private int getViewHeight(View v) {
        // Measured at the container's exact width with unlimited height. Linear-layout margins are
        // added: a measured 120 with margins of 10 and 10 gives 140.
        int w = MeasureSpec.makeMeasureSpec(mContainer.getWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        LinearLayout.LayoutParams llP = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (llP != null) {
            return v.getMeasuredHeight() + llP.bottomMargin + llP.topMargin;
        } else {
            return v.getMeasuredHeight();
        }
    }

    private void updateHeight(View v, int height) {
        // Requires v to already have FrameLayout parameters, which the background image has as a
        // child of this FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    private int faceHeight = 0;// 记录人脸的总高度
    private int tipFlag = -1;

    public String getVersion() {
        String str = "";
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // Returns the versionName of the "tv.yuyin" package, or an empty string when that
            // package is not installed.
            PackageInfo info = packageManager.getPackageInfo("tv.yuyin", 0);
            str += info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return str;
    }

    public boolean hasShow() {
        return mIsVisible;
    }

    private void shortClick() {
        Xiri.getInstance().setVadEnable(false);
        Xiri.getInstance().cancel();
        mMic.setEndRecog();
        // If help is already showing, the user is told by toast and speech to hold the voice key.
        // The following showHelpView call then does nothing because of its flag check.
        if (mHelpViewAdded) {
            Xiri.getInstance().showToastText("请按住语音键说话");
            Xiri.getInstance().speak("请按住语音键说话", null);
        }
        showHelpView();
    }


}
