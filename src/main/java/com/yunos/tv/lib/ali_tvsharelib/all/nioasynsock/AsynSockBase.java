/*
 * Wraps a NioDev so that its socket work runs on the shared NIO thread, while every result reaches
 * the thread that built the object. Construction must happen on a thread with a Looper. It records
 * that thread's id, installs mNioDevListener on the device and adds the device to the NioMgr.
 * Completion callbacks arrive on the NIO thread, are posted through mThreadSwitchHandler, and run
 * onNioOpComplete_userThread on the user thread. Public operations assert that they run on that
 * thread, and closeObj releases the device once.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * 异步Socket操作封装
 * socket必须在looped线程中创建, 该线程即为用户线程, socket相关操作必须在用户线程调用
 *   操作结果回调会被切换到用户线程执行
 */
abstract class AsynSockBase
{
    private static final int THREAD_SWITCH_MSG_WHAT = 1;
    private long mUserThreadId;
    NioDev mDev;
    private NioDev.INioDevListener mNioDevListener =
      new NioDev.INioDevListener() {
        @Override
        public void onNioOpComplete_nioThread(int opType, final NioOpRet opRet) {
            AssertEx.logic(NioThreadUtil.isNioThread());
            // If the NIO thread is itself the user thread, the result is delivered at once instead
            // of going through the message queue.
            if(NioThreadUtil.isUserThread(AsynSockBase.this))
            {
                onNioOpComplete_userThread(opType, opRet);
                return;
            }

            // opType travels in arg1 and the result object in obj; handleMessage unpacks the same
            // two fields.
            mThreadSwitchHandler.sendMessage(
              mThreadSwitchHandler.obtainMessage(
                THREAD_SWITCH_MSG_WHAT, opType, 0, opRet));
        }

        @Override
        public void onNioThreadClosed() {
            LogEx.i(tag(), "hit");
            AssertEx.logic(NioThreadUtil.isNioThread());
        }
    };

    // 异步Socket操作构造函数, 注意该函数必须在looped线程中调用
    AsynSockBase()
    {
        // Field initializers, including mThreadSwitchHandler, have already run here, so the
        // handler is bound to this thread's Looper before the device can report anything.
        init(createNioDev());
    }

    // 异步Socket操作构造函数, 注意该函数必须在looped线程中调用
    AsynSockBase(NioDev nioDev)
    {
        init(nioDev);
    }

    private void init(NioDev nioDev)
    {
        AssertEx.logic(nioDev != null);
        mDev = nioDev;
        // The listener must be set before associateToMgr, because that method asserts a listener
        // is present.
        mDev.setNioDevListener(mNioDevListener);
        mDev.associateToMgr();

        initThreadInfo();
    }

    private void initThreadInfo() {

        Looper userLooper = Looper.myLooper();
        if(null != userLooper)
        {
            mUserThreadId = userLooper.getThread().getId();
        }
        else
        {
            // Without a Looper the id stays 0 and the assertion fires, since results could not be
            // posted back to this thread.
            AssertEx.logic("asyn socket should only be created in a looped thread", false);
        }
    }

    final String tag()
    {
        return LogEx.tag(this);
    }

    /**
     * 该函数必须从用户线程调用
     * 关闭socket API, 调用时唯一调用一次
     */
    public final void closeObj()
    {
        NioThreadUtil.userThreadOpAssert(this, "socket close");

        mDev.closeObj();
        // After this getNioDev asserts, so every operation that goes through dev() fails on a
        // closed socket.
        mDev = null;
        // Drops results already queued for this socket, so none is dispatched to the subclass
        // after close.
        mThreadSwitchHandler.removeMessages(THREAD_SWITCH_MSG_WHAT);
    }

    abstract NioDev createNioDev();

    final NioDev getNioDev()
    {
        // 只供用户线程调用
        AssertEx.logic(NioThreadUtil.isUserThread(this));
        AssertEx.logic(mDev != null);
        return mDev;
    }

    final long getUserThreadId() {

        return mUserThreadId;
    }

    /**
     * 该函数运行在用户线程
     */
    abstract void onNioOpComplete_userThread(int opType, NioOpRet opRet);

    /**
     * 该函数必须从用户线程调用
     * 设置Socket行为超时时间, 比如超过该时间连接仍未建立，send/rcv操作未完
     *  成则触发相应的onXxxx回调函数，参数为错误信息
     */
    public final void setTimeout(int secs)
    {
        NioThreadUtil.userThreadOpAssert(this, "set timeout");
        mDev.setTimeout(secs);
    }

    // Nio回调由运行在Nio线程， 此处将其转到用户线程回调
    private class ThreadSwitchHandler
    extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            AssertEx.logic(NioThreadUtil.isUserThread(AsynSockBase.this));
            if(msg.what == THREAD_SWITCH_MSG_WHAT)
            {
                onNioOpComplete_userThread(msg.arg1, (NioOpRet)msg.obj);
            }
            else
            {
                AssertEx.logic("unknown message: " + msg.what ,false);
            }
        }
    }
    ThreadSwitchHandler mThreadSwitchHandler = new ThreadSwitchHandler();
}
