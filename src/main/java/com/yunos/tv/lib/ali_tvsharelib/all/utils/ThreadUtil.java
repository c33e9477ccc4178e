/*
 * Records the id of the thread that calls mainthread_init so later code can ask whether it is
 * running on that thread. mainthread_init must run once before isMainThread; mainthread_free
 * resets the id to -1 so init may be called again.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

public class ThreadUtil {
    /**
     * -1 means not initialised; Java thread ids are positive.
     */
    private static long mMainThreadId = -1;

    private String tag() {
        return LogEx.tag(this);
    }

    public ThreadUtil() {
    }

    public static void mainthread_init() {
        AssertEx.logic("duplicated called", mMainThreadId < 0);
        mMainThreadId = Thread.currentThread().getId();

        LogEx.i("", "main thread id: " + mMainThreadId);
    }

    public static void mainthread_free() {
        LogEx.i("", "hit");
        mMainThreadId = -1;
    }

    public static boolean isMainThread() {
        AssertEx.logic("have you call mainthread_init?", mMainThreadId >= 0);

        return Thread.currentThread().getId() == mMainThreadId;
    }
}
