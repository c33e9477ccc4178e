/*
 * Runs start-up work that depends on which process the application is starting in. It finds the
 * current process name by matching its own pid against the running processes. In the main process
 * it creates the XiriManager singleton; in the tv.yuyin.home process it calls ExtendManager's init
 * through reflection. Afterwards, every process installs a CrashHandler as the default uncaught
 * exception handler.
 */
package com.iflytek.xiri;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.net.Logger;

public class XiriApplication extends Application {

    String logTag = "XiriApplication";
    CrashHandler crashHandler;
    Thread.UncaughtExceptionHandler defaultCrashHandler;
    /**
     * Set in onCreate to the application context and null until then.
     */
    public static Context appContext;
    private static final String tag = XiriApplication.class.getSimpleName();

    /**
     * Queries the system for the name of the current process.
     *
     * @return The name of the current process or {@code null} if it could not be
     * determined.
     */
    private static String getProcessName(Context context) {
        // With pid 1234, only an entry whose pid is also 1234 supplies the name; with no match the
        // method returns null.
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningApp : runningAppProcesses) {
            if (runningApp.pid == pid) {
                return runningApp.processName;
            }
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(logTag, "onCreate " + System.currentTimeMillis());
        appContext = getApplicationContext();
        // A null or empty name skips both branches, though the crash handler below is still
        // installed. Each test queries the running processes again.
        if (!TextUtils.isEmpty(getProcessName(appContext))) {
        	if (appContext.getPackageName().equals(getProcessName(appContext))) {
        		XiriManager.getInstance(appContext);
			} else if ("tv.yuyin.home".equals(getProcessName(appContext))) {
                try {
                    // Reflection and setAccessible let init be called even if it is not public.
                    Method method = ExtendManager.class.getDeclaredMethod("init", Context.class);
                    method.setAccessible(true);
                    method.invoke(ExtendManager.getInstance(), this);
                    Log.d(tag, "ExtendManager init success.");
                } catch (IllegalAccessException e) {
                    Log.e(tag, "IllegalAccessException error");
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    Log.e(tag, "IllegalArgumentException error");
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    Log.e(tag, "InvocationTargetException error");
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    Log.e(tag, "NoSuchMethodException error");
                    e.printStackTrace();
                }
            }
        }
        //注册未捕获异常错误采集
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new CrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
