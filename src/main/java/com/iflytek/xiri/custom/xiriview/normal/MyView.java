/*
 * Shows a full-screen overlay window for voice interaction: a bottom bar with the voice animation,
 * plus a dialog area above it that grows and shrinks to hold user text, app cards, errors, history
 * and a help menu. Bar and dialog height changes run as ValueAnimators started through
 * AnimationManage. Requests that arrive while one is running go into a queue of CreateBy tasks,
 * and each animation's end callback starts the next one. stateFlag records the current phase and
 * decides key handling and which collapse steps get queued. show and keyUp time the voice key to
 * tell a short click from a long press.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.xiriview.CustomSkinHistory;
import com.iflytek.xiri.custom.xiriview.HelpListView;
import com.iflytek.xiri.recognizer.IFLYRecognizer;
import com.iflytek.xiri.recognizer.MSCRecognizer;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.yuyin.R;

/**
 * The view attaches itself to the WindowManager as a system alert window. Below API 19 it is added
 * once in the constructor and then only toggled visible or invisible. From API 19 on it is added
 * in show and removed when the closing animation ends.
 */
public class MyView extends RelativeLayout {

    /**
     * Press threshold in milliseconds. If mRunnable fires this long after show without a keyUp in
     * between, the press counts as long.
     */
    private final int   LONG_TIME       = 500;

    private static final String            TAG                     = MyView.class
            .getSimpleName();
    /**
     * Minimum gap in milliseconds between two WindowManager add or remove calls, enforced by
     * addRemoveDelay.
     */
    private static final int               ADDREMOVETIME           = 100;
    /**
     * stateFlag values. INVisible means closed. Waiting means the bar is open with an empty
     * dialog. Unfolding0 and Backing0 mean the bar is opening or closing. Unfolding and Backing
     * mean the dialog is growing or shrinking. Unfold1 is a partly expanded dialog, and Unfold2 is
     * a dialog at the full height cap.
     */
    private static final int               INVisible               = 0;
    private static final int               Waiting                 = 1;
    private static final int               Unfolding               = 2;
    private static final int               Unfold1                 = 3;
    private static final int               Unfold2                 = 4;
    private static final int               Backing                 = 5;
    private static final int               Unfolding0              = 6;
    private static final int               Backing0                = 7;
    /**
     * Bar height in dp. Every use converts it with XiriUtil.dp2px and then multiplies by coef.
     */
    public static final int                VOICE_ANIM_HEIGHT       = 185;
    public static final String             TAG_VIEW_SET            = "TAG_VIEW_SET";
    private Context                        mContext                = null;
    /**
     * Scale factor from the basic_coefficient dimension. It is applied to text sizes and to the
     * bar height.
     */
    private float                          coef                    = 0;
    /**
     * True from an animator's onAnimationStart until its end handling. While true,
     * addAnimationTask queues requests instead of starting them.
     */
    private boolean                        isAnimating             = false;
    /**
     * Stops showHistory from adding the history card twice. It is cleared by _hide and when a
     * collapse to zero starts.
     */
    private boolean                        historyShow             = false;
    // 窗口管理器

    private WindowManager                  wm                      = null;
    // 窗口管理器参数
    private WindowManager.LayoutParams     wmParamsMain            = null;
    /**
     * Pending animation requests, served first in first out. getAnimationTask takes one entry per
     * finished animation.
     */
    private Queue<CreateBy>                animCreateTask;
    /**
     * Both flag sets keep the window not touchable. Only windParamsFlag also makes it not
     * focusable, so switching to windParamsFlag2 lets the window receive key events.
     */
    private int                            windParamsFlag;
    private int                            windParamsFlag2;
    /**
     * Set when an expand animation ends with a nonzero dialog height. Cleared when a collapse to
     * zero ends.
     */
    public boolean                         mIsFull                 = false;
    public boolean                         mVadEnable              = true;
    private boolean                        mIsVisible              = false;
    /**
     * Set once the help menu is showing. It blocks a second help menu and the history on DPAD_UP.
     * show and a collapse to zero reset it.
     */
    private boolean                        mHelpViewAdded          = false;
    private HelpListView                   mHelpListView           = null;
    private List<Drawable>                 mAnimationPics;
    private int                            mSysVersion             = 0;
    private boolean                        mAdded                  = false;
    private long                           mLastAddOrRemove        = 0;
    private String                         Tag                     = "MyView-no6";
    private boolean                        isLong                  = false;
    /**
     * Fires LONG_TIME ms after show unless keyUp removes it first. It marks the press as long and
     * turns off voice activity detection, so recognition then waits for a commit.
     */
    private Runnable                       mRunnable               = new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           isLong = true;
                                                                           mVadEnable = false;
                                                                           Xiri.getInstance().setVadEnable(false);
                                                                       }
                                                                   };
    /**
     * A message with what == 2 runs shortClick. Other message codes are ignored.
     */
    private Handler                        mHandler                = new Handler() {
                                                                       public void handleMessage(Message msg) {
                                                                           switch (msg.what) {
                                                                               case 2:
                                                                                   shortClick();
                                                                                   break;
                                                                           }
                                                                           super.handleMessage(msg);
                                                                       }
                                                                   };
    /**
     * Last measured height of the view passed to showUserText. updateUsrText animates only when a
     * new measurement differs from it.
     */
    private int                            usrHeight               = -1;

    private MyAnimation                    mVoiceView;
    private DialogView                     mDialogView;
    private RelativeLayout                 mBackLayout;
    private FrameLayout                    mDialogContent;
    private int                            stateFlag               = INVisible;
    private TextView                       mLanguageInfo;
    private TextView                       upGuide;
    private View                           errView                 = null;
    /**
     * Static, so every instance shares it. It suppresses repeated keyUp handling for 1000 ms,
     * after which mVoiceKeyReset clears it.
     */
    private static boolean                 mVoiceKeyHasUp          = false;
    private Runnable                       mVoiceKeyReset          = new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           mVoiceKeyHasUp = false;
                                                                       }
                                                                   };
    private long                           lastAppShow             = 0;
    /**
     * Set to 1 by showHelpView. An expand animation that ends while it is 1 marks the help view as
     * added if the view's tag is "HelpListView".
     */
    private int HELPVIEW_TYPE =-1;
    public MyView(Context context) {
        this(context, null);
    }

    /**
     * The view is inflated and its text scaled before the window parameters are built. The window
     * spans the whole display, using real metrics from API 17 on so that system bars are included.
     * Below API 19 the view is attached right away, invisible and not focusable.
     */
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animCreateTask = new LinkedBlockingQueue<CreateBy>();
        mContext = context;
        coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
        init();
        LayoutInflater.from(mContext).inflate(R.layout.no6_lay_main, this, true);
        mVoiceView = (MyAnimation) findViewById(R.id.voice_view);
        mBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
        mDialogView = (DialogView) findViewById(R.id.history_layout);
        mDialogContent = (FrameLayout) findViewById(R.id.dialog_content);
        mLanguageInfo = (TextView) findViewById(R.id.type_info);
        mLanguageInfo.setTextSize(0, mLanguageInfo.getTextSize() * coef);
        ((TextView) findViewById(R.id.logo_text)).setTextSize(0, ((TextView) findViewById(R.id.logo_text)).getTextSize() * coef);
        // The logo text is replaced only when Constants supplies a non-empty title. Otherwise the
        // layout's own text stays.
        if(!"".equals(Constants.getTitle(mContext))){
            ((TextView) findViewById(R.id.logo_text)).setText(Constants.getTitle(mContext));
        }
        upGuide = (TextView) findViewById(R.id.up_guide);
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        wmParamsMain = new WindowManager.LayoutParams();
        wmParamsMain.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windParamsFlag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windParamsFlag2 = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        wmParamsMain.flags = windParamsFlag;
        wmParamsMain.format = PixelFormat.RGBA_8888;
        DisplayMetrics dsplayMetrix = new DisplayMetrics();
        // Build.VERSION.SDK is a string, so it is parsed before the API comparisons below.
        mSysVersion = Integer.parseInt(Build.VERSION.SDK);
        Log.d("MyView", "mSysVersion=" + mSysVersion);
        if (mSysVersion >= 17)
            wm.getDefaultDisplay().getRealMetrics(dsplayMetrix);
        else
            wm.getDefaultDisplay().getMetrics(dsplayMetrix);
        wmParamsMain.width = dsplayMetrix.widthPixels;
        wmParamsMain.height = dsplayMetrix.heightPixels;
        Log.d("MyView", "wmParamsMain.width=" + wmParamsMain.width + "  wmParamsMain.height=" + wmParamsMain.height);
        if (mSysVersion < 19) {
            if (!mAdded) {
                addRemoveDelay();
                wm.addView(this, wmParamsMain);
                mAdded = true;
            }
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before inflation, because mAnimationPics.get(0) is read later as the bar background
     * when the window opens.
     */
    private void init() {
        mHelpListView = new HelpListView(mContext);
        mAnimationPics = new ArrayList<Drawable>();
        mAnimationPics.add(mContext.getResources().getDrawable(R.drawable.main_body));
    }

    public boolean hasShow() {
        return mIsVisible;
    }

    /**
     * A queued animation request. by1 and by2 use the same encoding that addAnimationTask accepts,
     * and view is the view to insert when the animation starts.
     */
    class CreateBy {
        String by1;
        String by2;
        View   view;

        CreateBy(String s1, String s2, View v) {
            by1 = s1;
            by2 = s2;
            view = v;
        }
    }

    /**
     * Builds the bar open or close animation. Opening animates 0 to 850 over 200 ms, but the
     * update listener ignores those values, so opening is a timed phase whose layout is set in
     * onAnimationStart. Closing shrinks the bar from VOICE_ANIM_HEIGHT dp to 0 over 270 ms.
     */
    private ValueAnimator getInOutAnimator(final boolean isOpening) {
        Log.d(Tag, "bottom Animation,  isOpening:" + isOpening);

        ValueAnimator layoutAnim;
        if (isOpening) {
            layoutAnim = ValueAnimator.ofInt(0, 850);
            layoutAnim.setDuration(200);
        } else {
            layoutAnim = ValueAnimator.ofInt(VOICE_ANIM_HEIGHT, 0);
            layoutAnim.setDuration(270);
        }
        layoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        layoutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {}

            @Override
            public void onAnimationEnd(final Animator animation) {
                Log.d(Tag, "bottom Animation,End isOpening:" + isOpening);
                // The open path ends in Waiting and starts the next queued task right away.
                if (isOpening) {
                    MyView.this.setFocus(true);
                    upGuide.setVisibility(View.INVISIBLE);
                    stateFlag = Waiting;
                    isAnimating = false;
                    getAnimationTask();
                    AnimationManage.getManage().OnEnd(animation);
                } else {
                    mBackLayout.setVisibility(View.GONE);
                    mDialogView.setVisibility(View.GONE);
                    Log.d(Tag, "wm.removeView(this);");
                    MyView.this.setFocus(false);
                    // From API 19 the window is detached, and only if it is both visible and
                    // attached. Below API 19 it is only hidden, because the constructor attached
                    // it permanently.
                    if (mSysVersion >= 19) {
                        if (mIsVisible && mAdded) {
                            addRemoveDelay();
                            wm.removeView(MyView.this);
                            mAdded = false;
                        }
                    } else {
                        MyView.this.setVisibility(View.INVISIBLE);
                    }
                    Log.d(Tag, "wm.removeView(this);--end");

                    // Becoming INVisible and starting the next queued task are posted 10 ms later,
                    // after the removeView call. A delayShow waiting in the queue therefore runs
                    // show with mIsVisible already false, which rebuilds and reattaches the
                    // window.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mIsVisible = false;
                            stateFlag = INVisible;
                            isAnimating = false;
                            getAnimationTask();
                            AnimationManage.getManage().OnEnd(animation);
                        }
                    }, 10);

                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(Tag, "bottom Animation, Start  isOpening:" + isOpening);
                isAnimating = true;
                if (isOpening) {
                    findViewById(R.id.logo_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.bom_logo).setVisibility(View.VISIBLE);
                    // Each opening resets the bar to its full height and clears the dialog left
                    // from the previous session.
                    RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) mBackLayout
                            .getLayoutParams();
                    lP.height = (int) (XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef);
                    mBackLayout.setLayoutParams(lP);
                    mBackLayout.setBackgroundDrawable(mAnimationPics.get(0));
                    mBackLayout.setVisibility(View.VISIBLE);
                    mDialogView.rmAllViews();
                    mDialogView.setVisibility(View.VISIBLE);
                    mVoiceView.setVisibility(View.VISIBLE);
                    mLanguageInfo.setVisibility(View.VISIBLE);
                    stateFlag = Unfolding0;
                } else {
                    // Closing first zeroes the dialog area and hides the bar's contents, so only
                    // the empty background shrinks.
                    RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) mDialogContent
                            .getLayoutParams();
                    lP.height = 0;
                    mDialogContent.setLayoutParams(lP);
                    RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams) mBackLayout
                            .getLayoutParams();
                    lP2.height = (int) (XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef);
                    mBackLayout.setLayoutParams(lP2);
                    findViewById(R.id.logo_text).setVisibility(View.GONE);
                    findViewById(R.id.bom_logo).setVisibility(View.GONE);
                    upGuide.setVisibility(View.GONE);
                    mVoiceView.setVisibility(View.GONE);
                    mLanguageInfo.setVisibility(View.GONE);
                    mDialogView.rmAllViews();
                    stateFlag = Backing0;
                }

            }
        });

        layoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (!isOpening) {
                    RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) mBackLayout
                            .getLayoutParams();
                    lP.height = (int) (XiriUtil.dp2px(mContext, value) * coef);
                    mBackLayout.setLayoutParams(lP);
                }
            }
        });

        return layoutAnim;
    }

    /**
     * Animates the dialog area height from start to end in pixels and keeps the bar layout that
     * height plus the bar height. Duration equals the pixel distance in ms, stretched by 1.5 when
     * under 400. For example, 0 to 200 takes 300 ms, while 0 to 600 takes 600 ms.
     */
    private ValueAnimator getTheAnimator(final int start, final int end, final View v) {
        Log.d(Tag, "Upper animation start:" + start + "--->end:" + end);
        ValueAnimator layoutAnim = ValueAnimator.ofInt(start, end);
        long duration = Math.abs(start - end);
        if (duration < 400)
            duration = duration * 3 / 2;
        layoutAnim.setDuration(duration);
        layoutAnim.setInterpolator(new LinearInterpolator());
        layoutAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(Tag, "Upper animation End");
                // The end state follows the target height. Reaching exactly the cap from 0 gives
                // Unfold2, any other positive end gives Unfold1, and 0 gives Waiting with the
                // dialog emptied and the help flag cleared.
                if (start == 0
                        && end == wmParamsMain.height

                                - (int) (XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef)) {
                    stateFlag = Unfold2;
                    mIsFull = true;
                    mHelpListView.setGuideFocus();
                    Log.d(Tag, "start == 0");
                } else if (end > 0) {
                    stateFlag = Unfold1;
                    mIsFull = true;
                    mHelpListView.setGuideFocus();
                    if(HELPVIEW_TYPE==1){
                        if(v!=null&&"HelpListView".equals(v.getTag())){
                            mHelpViewAdded = true;
                        }
                        Log.d(Tag, "end > 0 " + mHelpViewAdded);
                    }
                } else {
                    mDialogView.rmAllViews();
                    Log.d(Tag, "getTheAnimator mHelpViewAdded:" + mHelpViewAdded);
                    mHelpViewAdded = false;
                    stateFlag = Waiting;
                    mDialogView.fullDown();
                    mIsFull = false;
                }
                isAnimating = false;
                getAnimationTask();
                AnimationManage.getManage().OnEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationStart(Animator arg0) {
                Log.d(Tag, "Upper animation Start");
                upGuide.setVisibility(View.GONE);
                isAnimating = true;
                // The view is inserted when growth begins, not when it ends. UserItem views go
                // through addUserView, and all other views through addAppView.
                if (v != null) {
                    if (v instanceof UserItem) {
                        mDialogView.addUserView(v, false);
                        lastAppShow = System.currentTimeMillis();
                    } else
                        mDialogView.addAppView(v);
                }
                // A target of 0 is a collapse, so the history card counts as gone and may be shown
                // again.
                if (end == 0) {
                    stateFlag = Backing;
                    historyShow = false;
                } else {
                    mDialogView.fullDown();
                    stateFlag = Unfolding;
                }

            }
        });

        layoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) mBackLayout
                        .getLayoutParams();

                lP.height = (int) (value + XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef);
                mBackLayout.setLayoutParams(lP);
                RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams) mDialogContent
                        .getLayoutParams();
                lP2.height = value;
                mDialogContent.setLayoutParams(lP2);
            }
        });
        return layoutAnim;
    }

    /**
     * Restarts long-press timing on every call. When the window is already visible, it only
     * refreshes VAD, focus and visibility. Otherwise it resets both heights, clears the dialog and
     * help flag, attaches the window (API 19+), and queues the open animation. Short-press mode in
     * Constants decides whether VAD starts enabled.
     */
    public void show() {
        Log.d(Tag, "show  stateFlag:" + stateFlag + "   mIsVisible:" + mIsVisible);
        isLong = false;
        mVoiceKeyHasUp = false;
        mHandler.postDelayed(mRunnable, LONG_TIME);
        if (!Constants.getShortPress(mContext)) {
            Xiri.getInstance().setVadEnable(false);
            mVadEnable = false;
        }else{
            Xiri.getInstance().setVadEnable(true);
            mVadEnable = true;
        }
        setFocus(true);
        setVisibility(View.VISIBLE);
        if (!mIsVisible) {
            Log.d("MobclickAgent", "Youmeng onResume");
            RelativeLayout.LayoutParams lP1 = (RelativeLayout.LayoutParams) mDialogContent
                    .getLayoutParams();
            lP1.height = 0;
            mDialogContent.setLayoutParams(lP1);
            RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams) mBackLayout
                    .getLayoutParams();
            lP2.height = (int) (XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef);
            mBackLayout.setLayoutParams(lP2);
            stateFlag = INVisible;
            mDialogView.rmAllViews();
            Log.d(Tag, "show mHelpViewAdded:" + mHelpViewAdded);
            mHelpViewAdded = false;

            Log.d(Tag, "wm.addView(this, wmParamsMain)");
            if (mSysVersion >= 19) {
                // Attaching uses the focusable flag set directly, because setFocus does nothing
                // from API 19 on.
                wmParamsMain.flags = windParamsFlag2;
                if (!mAdded) {
                    addRemoveDelay();
                    wm.addView(this, wmParamsMain);
                    mAdded = true;
                }
                Log.d(Tag, "wm.addView(this, wmParamsMain)---end");
            }
            mIsVisible = true;
            addAnimationTask("InOutAnimator", "true", null);

        }
    }

    /**
     * If the dialog is expanded or expanding, a collapse to 0 is queued first, so the new view
     * replaces the old content. The view is measured now and grows from 0 to its height. A null
     * view does nothing.
     */
    public void showUserText(View view) {
        Log.d(Tag, "showUserText,stateFlag:" + stateFlag);
        if (view != null) {
            if (stateFlag == Unfold1 || stateFlag == Unfold2 || stateFlag == Unfolding)
                addAnimationTask("DialogContent", String.valueOf(0), null);
            usrHeight = getViewHeight(view);
            MyLog.logD(Tag, "usrHeight:" + usrHeight);
            addAnimationTask(String.valueOf(0), String.valueOf(usrHeight), view);
        }
    }

    /**
     * "DialogContent" resolves to the dialog's current height at the moment the task starts, so
     * this animates from there to the newly measured height.
     */
    public void updateUsrText(View view) {
        int newheight = getViewHeight(view);
        if (newheight != usrHeight) {
            usrHeight = newheight;
            addAnimationTask("DialogContent", String.valueOf(usrHeight), null);
        }
    }

    /**
     * Returns early when the window is already closed or closing, so repeated calls do not queue
     * more close animations. The help list is dismissed in every case.
     */
    public void hide() {
        mHelpListView.dismiss();
        Log.d(Tag, "hide  stateFlag:" + stateFlag);
        if (stateFlag != INVisible && stateFlag != Backing0)
            _hide();
    }

    /**
     * The collapse is queued before the close, so the dialog shrinks to 0 before the bar itself
     * animates away.
     */
    private void _hide() {
        Log.d(Tag, "_hide ,stateFlag:" + stateFlag);
        setFocus(false);
        historyShow = false;
        if (stateFlag == Unfold1 || stateFlag == Unfold2 || stateFlag == Unfolding)
            addAnimationTask("DialogContent", String.valueOf(0), null);
        addAnimationTask("InOutAnimator", "false", null);
    }

    public void showToastView(View appView) {
        Log.d(Tag, "showToastView ,stateFlag:" + stateFlag);
        // "DCONTADD" plus a height grows the dialog by that many pixels above its current height,
        // keeping any content already shown.
        addAnimationTask("DialogContent", "DCONTADD" + getViewHeight(appView), appView);
    }

    public void showError(View errView) {
        Log.d(Tag, "showError ,stateFlag:" + stateFlag);
        // Kept so that removeErrorView can take this exact view out of the dialog later.
        this.errView = errView;
        addAnimationTask("DialogContent", "DCONTADD" + getViewHeight(errView), errView);

    }

    public void removeErrorView() {
        Log.d(Tag, "removeErrorView ,stateFlag:" + stateFlag);
        if (errView != null) {
            mDialogView.rmErrorView(errView);
            errView = null;
        }
    }

    public void showAppView(View appView) {
        Log.d(Tag, "showAppView ,stateFlag:" + stateFlag);
        addAnimationTask("DialogContent", "DCONTADD" + getViewHeight(appView), appView);
    }

    /**
     * Unlike showAppView, this first collapses any expanded content, so the app view ends up alone
     * in the dialog.
     */
    public void justAppView(View appView) {
        if (stateFlag == Unfold1 || stateFlag == Unfold2 || stateFlag == Unfolding)
            addAnimationTask("DialogContent", String.valueOf(0), null);
        addAnimationTask("DialogContent", "DCONTADD" + getViewHeight(appView), appView);
    }

    /**
     * A new prompt while the dialog is at full height collapses it. While a collapse is running,
     * pending tasks are dropped. While the window is closing, a delayShow is queued so show runs
     * after the close completes.
     */
    public void setStartPrompt() {
        Log.d(Tag, "setStartPrompt  stateFlag:" + stateFlag);
        if (stateFlag == Unfold2) {
            addAnimationTask("DialogContent", String.valueOf(0), null);
        } else if (stateFlag == Backing) {
            Log.d(Tag, "clean animCreateTask size: " + animCreateTask.size());
            animCreateTask.clear();
        }else if(stateFlag == Backing0){
            addAnimationTask("delayShow","",null);
        }
        mVoiceView.setStartPrompt();
    }

    public void setEndPrompt() {
        mVoiceView.setEndPrompt();
    }

    public void setRecording(int vol) {
        mVoiceView.setRecording(vol);
    }

    public void setRecognizing() {
        mVoiceView.setRecognizing();
    }

    public void setEndRecog() {
        mVoiceView.setEndRecog();
    }

    /**
     * Has effect only below API 19 while the view is attached. It switches between the
     * not-focusable and focusable flag sets and pushes them to the window.
     */
    public void setFocus(boolean focuse) {
        if (this.mAdded && mSysVersion < 19) {
            if (focuse) {
                wmParamsMain.flags = windParamsFlag2;
                wm.updateViewLayout(MyView.this, wmParamsMain);
            } else {
                wmParamsMain.flags = windParamsFlag;
                wm.updateViewLayout(MyView.this, wmParamsMain);
            }
        }
    }

    /**
     * Every key press postpones the 15 s exit timeout. Down, right and up presses are swallowed
     * during Unfolding and Backing so focus does not move while heights change.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Xiri.getInstance().doNotExit();
            Xiri.getInstance().wantExit(15000);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (stateFlag == Backing || stateFlag == Unfolding)
                    return true;
                else
                    return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // DPAD_UP cancels the current recognition. From Waiting or Unfold1 it opens the
                // history, unless the help menu is showing.
                Xiri.getInstance().cancel();
                if (stateFlag == Unfold1 || stateFlag == Waiting) {
                	if(!mHelpViewAdded)showHistory();
                }
                if (stateFlag == Backing || stateFlag == Unfolding)
                    return true;
                else
                    return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // status 3: recognizing
                if (mVoiceView.getStatus() == 3) {

                    // Elapsed time since MSCRecognizer.mStartTime is reported only when positive,
                    // before the exit.
                    long endtime = System.currentTimeMillis();
                    long starttime = MSCRecognizer.mStartTime;
                    long time = endtime - starttime;
                    Log.d(TAG, "Here the statu is recoginizing and time is " + time);
                    if(time > 0)
                        Collector
                        .getInstance(mContext).collectorCancelEvent(
                                "" + time);
                }
                Xiri.getInstance().exit();
                return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {

                // Key 1 starts a fixed activity by explicit class name in a new task and exits.
                // The key is consumed even when starting the activity throws.
                try {
                    Intent intent = new Intent("com.iflytek.settings.pcmlog.View");
                    intent.setClassName("com.iflytek.xiri.rtpcmlog", "com.iflytek.xiri.rtpcmlog.PCMActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    Xiri.getInstance().exit();
                    return true;
                } catch (Exception e) {

                    return true;
                }

            }

        }
        // Release of the voice key (key codes 124 / 135)
        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == 124 || event.getKeyCode() == 135)
                && Constants.getKeyUpCheck(mContext)) {
            keyUp();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows at most once until historyShow is cleared. Any expanded content collapses first, then
     * the result of showHistory(5) is appended as an app view.
     */
    private void showHistory() {
        if (!historyShow) {
            if (stateFlag == Unfold1 || stateFlag == Unfold2 || stateFlag == Unfolding)
                addAnimationTask("DialogContent", String.valueOf(0), null);
            historyShow = true;
            showAppView(CustomSkinHistory.getInstance(mContext).getHistoryDialogs()
                    .showHistory(5));
        }
    }

    public void keyDown() {
    }

    /**
     * Removing mRunnable fixes whether the press was long. A short press runs shortClick. A long
     * press commits recognition unless IFLYRecognizer.mCommit is already set. Only the first keyUp
     * within 1000 ms is handled.
     */
    public void keyUp() {
        mHandler.removeCallbacks(mRunnable);
        if (!mVoiceKeyHasUp) {
            mVoiceKeyHasUp = true;
            mHandler.removeCallbacks(mVoiceKeyReset);
            mHandler.postDelayed(mVoiceKeyReset, 1000);
            if (!isLong) {

                Log.d(Tag, "keyUp time=" + (System.currentTimeMillis() - MainView.starttime));

                shortClick();

            } else if (isLong && !IFLYRecognizer.mCommit) {
                Xiri.getInstance().commit();
            }
        }
    }

    /**
     * Acts like shortClick with short-press mode off, whatever the Constants setting: VAD off,
     * recognition cancelled, and the hint shown and spoken once the help menu is up.
     */
    public void simuShortClick() {
        MyLog.logD(Tag, "====>shortClick simuShortClick");
        Xiri.getInstance().setVadEnable(false);
        mVadEnable = false;
        Xiri.getInstance().cancel();
        mVoiceView.setEndRecog();
        if (mHelpViewAdded) {
            Xiri.getInstance().showToastText("请按住语音键说话");
            Xiri.getInstance().speak("请按住语音键说话", null);
        }
        showHelpView();
        Xiri.getInstance().doNotExit();
        Xiri.getInstance().wantExit(15000);
        MyLog.logD(Tag, "<====shortClick simuShortClick");
    }

    /**
     * When short-press mode is off, a quick tap stops listening, and if the help menu is already
     * showing it repeats a hint as toast and speech. In every case the help menu is requested and
     * the exit timeout restarts.
     */
    private void shortClick() {
        if (!Constants.getShortPress(mContext)) {
            Xiri.getInstance().setVadEnable(false);
            mVadEnable = false;
            Xiri.getInstance().cancel();
            mVoiceView.setEndRecog();
            if (mHelpViewAdded) {
                Xiri.getInstance().showToastText("请按住语音键说话");
                Xiri.getInstance().speak("请按住语音键说话", null);
            }
        }
        showHelpView();
        Xiri.getInstance().doNotExit();
        Xiri.getInstance().wantExit(15000);
    }

    /**
     * Adds the help menu only while the window is visible and no help menu is present. The flag is
     * set before the animation, so a second call during the animation does nothing.
     */
    private void showHelpView() {
        Log.d(Tag, "---->showHelpView");
        if (!mHelpViewAdded && mIsVisible) {
            mHelpViewAdded = true;
            MyLog.logD(Tag, "mHelpViewAdded:"+mHelpViewAdded);
            MyLog.logD(Tag, "show new mainview");
            showUserText(mHelpListView.getHelpMenu());
            HELPVIEW_TYPE=1;
        }

    }

    /**
     * Measures the view at the dialog's exact current width with unbounded height. Top and bottom
     * margins are added when layout params exist, and the code expects those params to be
     * LinearLayout params. For example, 120 px measured with 10 px margins each gives 140.
     */
    private int getViewHeight(View v) {
        int w = MeasureSpec.makeMeasureSpec(mDialogView.getWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        LinearLayout.LayoutParams llP = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (llP != null)
            return v.getMeasuredHeight() + llP.bottomMargin + llP.topMargin;
        else
            return v.getMeasuredHeight();
    }

    /**
     * by1 "InOutAnimator" runs the bar animation, with by2 "true" to open and "false" to close.
     * by1 "delayShow" calls show. Otherwise both strings go through translate to give the start
     * and end heights.
     */
    private void addAnimationTask(String by1, String by2, View v) {
        if (!isAnimating) {
            if ("InOutAnimator".equals(by1)) {
                ValueAnimator voiceAnimator = getInOutAnimator(Boolean.valueOf(by2));
                AnimationManage.getManage().startAnimation(voiceAnimator);
            }else if("delayShow".equals(by1)){
                show();
            }else {
                ValueAnimator theAnima = getTheAnimator(translate(by1), translate(by2), v);
                AnimationManage.getManage().startAnimation(theAnima);
            }

        } else {
            animCreateTask.add(new CreateBy(by1, by2, v));
        }
    }

    /**
     * Starts at most one queued task. Called from each animation's end handling after isAnimating
     * is cleared, so the chain runs until the queue is empty.
     */
    private void getAnimationTask() {
        if (animCreateTask.size() > 0) {
            CreateBy createBy = animCreateTask.poll();
            Log.d(Tag, "by1:" + createBy.by1 + "========by2:" + createBy.by2);
            if ("InOutAnimator".equals(createBy.by1)) {
                ValueAnimator voiceAnimator = getInOutAnimator(Boolean.valueOf(createBy.by2));
                AnimationManage.getManage().startAnimation(voiceAnimator);
            }else if("delayShow".equals(createBy.by1)){
                show();
            }  else {
                ValueAnimator theAnima = getTheAnimator(translate(createBy.by1),
                        translate(createBy.by2), createBy.view);
                AnimationManage.getManage().startAnimation(theAnima);
            }
        }
    }

    /**
     * Turns a task string into a dialog height in pixels. "DialogContent" gives the current
     * height, "DCONTADD<n>" gives the current height plus n (substring(8) skips the 8-character
     * prefix), and anything else is parsed as an integer. The result is capped at the window
     * height minus the bar height. For example, with a cap of 780 and a current height of 400,
     * "DCONTADD500" gives 780.
     */
    private int translate(String s) {
        int ret;
        RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) mDialogContent
                .getLayoutParams();
        if (s.equals("DialogContent"))
            ret = lP.height;
        else if (s.indexOf("DCONTADD") >= 0)
            ret = lP.height + Integer.valueOf(s.substring(8));
        else
            ret = Integer.valueOf(s);
        if (ret > wmParamsMain.height - (int) (XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef))
            ret = wmParamsMain.height - (int) (XiriUtil.dp2px(mContext, VOICE_ANIM_HEIGHT) * coef);
        return ret;
    }

    /**
     * Returns the xiriconfig string with the installed version name of the queried package
     * appended. If that package is not installed, only the prefix and two spaces are returned.
     */
    public String getVersion() {

        String str = mContext.getString(R.string.xiriconfig)+ "  ";

        PackageManager packageManager = mContext.getPackageManager();

        PackageInfo info;
        try {
            info = packageManager.getPackageInfo("tv.yuyin", 0);
            str += "  " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return str;
    }

    public void setLanguage(String lan) {
        mLanguageInfo.setText(lan);
    }
    
    /**
     * When the last add or remove happened under 100 ms ago, sleeps a full 100 ms on the calling
     * thread. It then records the current time for the next check.
     */
    private void addRemoveDelay() {
        if (System.currentTimeMillis() - mLastAddOrRemove < ADDREMOVETIME) {
            SystemClock.sleep(ADDREMOVETIME);
            Log.d(Tag, "addRemoveDelay too fast ");
        }
        mLastAddOrRemove = System.currentTimeMillis();

    }

    // Swallows a NullPointerException thrown while attaching to the window
    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (NullPointerException e) {
            Log.d(Tag, "onAttachedToWindow null exception.");
            e.printStackTrace();
        }
    }
}
