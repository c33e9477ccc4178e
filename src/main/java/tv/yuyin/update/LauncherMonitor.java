/*
 * Holds a handler that runs a LauncherCheckTask on the creating thread's looper, along with a
 * home-screen intent and a listener. start cancels any pending run and posts the task at once;
 * stop removes pending runs. The handler binds to the thread that constructs the monitor, so that
 * thread needs a looper.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import tv.yuyin.net.Logger;

/**
 * 跟踪启动器状态
 */
public final class LauncherMonitor {

    Context context;

    static String                TAG          = "LauncherMonitor";

    LauncherBackCallback listener     = null;

    Handler                     handler        = null;

    boolean                       started        = false;

    Intent                          homeIntent   = null;

    Runnable                       checkRunnable;

    private final int                intervalMs = 2000;

    LauncherMonitor(Context context) {
        this.context = context;
        this.checkRunnable = new LauncherCheckTask(this);
        this.homeIntent = new Intent(Intent.ACTION_MAIN);
        this.homeIntent.addCategory(Intent.CATEGORY_HOME);
        this.handler = new Handler();
    }

    public final void setListener(LauncherBackCallback listener) {
        this.listener = listener;
    }

    /**
     * 停止监听
     */
    public final void stop() {
        Logger.debug(TAG, "LauncherMonitor stop");
        handler.removeCallbacks(checkRunnable);
    }

    /**
     * 开始监听
     */
    public final void start() {
        Logger.debug(TAG, "LauncherMonitor start");
        // Removing first keeps repeated start calls from queuing the task twice.
        handler.removeCallbacks(checkRunnable);
        handler.post(checkRunnable);
    }
}
