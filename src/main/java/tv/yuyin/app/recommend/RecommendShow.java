/*
 * Singleton overlay window that takes a recommended app through confirm, progress and success
 * states. state is 0 when hidden, 1 while confirming with the window up, 16 while confirming
 * without a window, 2 during progress and 3 on success. changeState adds the window on the steps
 * from 0 to 1 and from 16 to 2. If adding the view fails, a helper activity is started and a
 * receiver adds the view once that activity reports ready; dismiss undoes whichever path was
 * taken.
 */
package tv.yuyin.app.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import tv.yuyin.util.Logger;
import tv.yuyin.view.ViewHelper;

public final class RecommendShow {
    private static RecommendShow instance = null;
    String appName;
    private Context context;
    /**
     * When false and state is 0 or 1, a confirmation goes to the windowless state 16, and the
     * window then appears only when progress starts.
     */
    private boolean canInterrupt = true;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View view = null;
    private Handler handler;
    private RecommendCallback callback;
    private int state = 0;
    private HelperBroadcastReceiver helperReceiver;
    private boolean helperRegistered = false;

    private RecommendShow(Context context) {
        this.context = context;
        this.handler = new RecommendHandler(this);
        if (this.layoutParams == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.CENTER;
            params.x = 0;
            // Centered, full width, and raised 50 pixels above the center.
            params.y = -50;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0F;
            this.layoutParams = params;
        }

        if (this.windowManager == null) {
            this.windowManager = (WindowManager)context.getSystemService("window");
        }

        if (this.view == null) {
            this.view = new RecommendBackgroundView(context, this.handler);
        }

    }

    /**
     * This method and resumeRecommend only forward to the current callback, if there is one.
     */
    public final void pauseRecommend() {
        if (this.callback != null) {
            this.callback.onCancel();
        }

    }

    public final void resumeRecommend() {
        if (this.callback != null) {
            this.callback.onAccept();
        }

    }

    public static RecommendShow getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendShow(context);
        }

        return instance;
    }

    /**
     * Example: from hidden (0) with canInterrupt true, the state becomes 1 and the window is
     * added; from 1 with canInterrupt true it stays 1 and only the view is redrawn. The move to 2
     * happens only from 1 or 16 and is ignored otherwise, while 3 is set from any state without
     * touching the window.
     */
    private void changeState(int newState) {
        Logger.info("CustomRecommendShowcome", this.appName + " rec this.flag:" + this.state + "  flag:" + newState);
        switch(newState) {
        case 1:
            // Reads as (state is neither 1 nor 0) or canInterrupt.
            if (this.state != 1 && this.state != 0 || this.canInterrupt) {
                ((RecommendBackgroundView)this.view).showState(1);
                if (this.state == 0) {
                    this.showWindow();
                }

                this.state = 1;
                return;
            }

            ((RecommendBackgroundView)this.view).showState(16);
            this.state = 16;
            return;
        case 2:
            if (this.state == 1 || this.state == 16) {
                ((RecommendBackgroundView)this.view).showState(2);
                if (this.state == 16) {
                    this.showWindow();
                }

                this.state = 2;
                return;
            }
            break;
        case 3:
            ((RecommendBackgroundView)this.view).showState(3);
            this.state = 3;
        }

    }

    public final void dismiss() {
        Logger.info("CustomRecommendShowcome", this.appName + " rec dismiss");
        // A hidden window makes this a no-op, so repeated calls do nothing more.
        if (this.windowManager != null && this.view != null && this.state != 0) {
            // state 16 installs without a window: no view was added
            if (this.state != 16) {
                this.windowManager.removeView(this.view);
            }
            this.state = 0;
            if (this.callback != null) {
                RecommendCallback current = this.callback;
            }

            // When the helper path was used, its receiver is unregistered and the helper activity
            // is told to exit.
            if (this.helperRegistered) {
                Logger.debug("CustomRecommendShowcome", "unregistHelperBroadcast");
                this.context.unregisterReceiver(this.helperReceiver);
                Intent intent = new Intent();
                intent.setAction(ViewHelper.ACTION_HELPER_EXIT);
                this.context.sendBroadcast(intent);
            }

        }
    }

    /**
     * 18 only dismisses, 17 dismisses and shows a toast, 19 dismisses and shows a low-storage
     * toast, and any other code does nothing.
     */
    public final void onInstallFailed(int reason) {
        Logger.info("CustomRecommendShowcome", this.appName + " rec onInstallFailed");
        if (reason == 18) {
            this.dismiss();
        }

        if (reason == 17) {
            this.dismiss();
            Toast.makeText(this.context, "", Toast.LENGTH_LONG).show();
        }

        if (reason == 19) {
            this.dismiss();
            Toast.makeText(this.context, "存储空间可能不足，请清理后重试", Toast.LENGTH_LONG).show();
        }

    }

    public final void onInstallSuccess() {
        Logger.info("CustomRecommendShowcome", this.appName + " rec onInstallSuccess");
        this.changeState(3);
    }

    public final void onInstallProgress(int progress) {
        // The first progress update switches the window to the progress state, adding it if it was
        // windowless.
        if (this.state != 2) {
            this.changeState(2);
        }

        ((RecommendBackgroundView)this.view).updateProgress(progress);
    }

    /**
     * Replaces the callback and the shown info for a new request, then enters state 1, or 16 when
     * canInterrupt blocks it.
     */
    public final void onInstallConfirm(String hint, String name, String description, RecommendCallback callback, boolean canInterrupt) {
        this.appName = name;
        this.canInterrupt = canInterrupt;
        Logger.info("CustomRecommendShowcome", name + " rec onInstallConfirm");
        this.callback = callback;
        ((RecommendBackgroundView)this.view).setInfo(hint, name, description);
        this.changeState(1);
    }

    public final boolean isShowing() {
        return this.state != 0;
    }

    /**
     * On success helperRegistered is cleared, so dismiss unregisters nothing; on RuntimeException
     * the helper path is taken and the flag is set for dismiss.
     */
    private void showWindow() {
        try {
            Logger.debug("CustomRecommendShowcome", "addView");
            this.windowManager.addView(this.view, this.layoutParams);
            this.helperRegistered = false;
        } catch (RuntimeException e) {
            Logger.debug("CustomRecommendShowcome", "addView exception");
            this.helperRegistered = true;
            // The window could not be added directly; let the helper activity signal when to add it.
			Logger.debug("CustomRecommendShowcome", "registHelperBroadcast");
			this.helperReceiver = new HelperBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter(ViewHelper.ACTION_HELPER_READY);
			this.context.registerReceiver(this.helperReceiver, filter);
			Intent intent = new Intent(this.context, ViewHelper.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("whostart", "recommend");
			this.context.startActivity(intent);
        }

    }

    /** Adds the window once the helper activity reports it is ready. */
    static class HelperBroadcastReceiver extends BroadcastReceiver {
        final RecommendShow owner;

        public HelperBroadcastReceiver(RecommendShow owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("CustomRecommendShowcome", "onReceive addView");
            this.owner.windowManager.addView(this.owner.view, this.owner.layoutParams);
        }
    }
}
