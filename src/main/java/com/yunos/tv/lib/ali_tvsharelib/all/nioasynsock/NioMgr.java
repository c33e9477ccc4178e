/*
 * Runs one background thread that owns a Selector and drives every registered NioDev. User threads
 * add devices and queue them for closing under mLocker. Each pass of the loop closes queued
 * devices, starts newly committed requests and registers their interest ops, selects for up to
 * SELECT_DURATION ms and dispatches ready ops, then ends timed-out requests. A single static
 * instance is created with createInst and torn down with freeInstIf once all devices are closed,
 * and wakeup cuts the select wait short when new work arrives.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.os.Handler;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 非线程安全类
 * 管理NIO相关设备及Nio工作线程
 * NIO 线程操作Nio相关的Socket, 以异步通知的方式通知不同线程的调用者socke状态变化
 */
class NioMgr
extends Thread
{
    /**
     * Upper bound in ms on one select wait, which also sets how often timeouts are checked: a
     * request can overrun its timeout by up to about this long.
     */
    private static final int SELECT_DURATION = 2000;

    private static NioMgr mInst;
    private Object mLocker = new Object();

    private HashSet mWorkDevs = new HashSet();
    private HashSet mToCloseDevs = new HashSet();

    // Nio机制
    private Selector mSelector;

    // Nio线程id
    private long mThreadId;

    /**
     * Set by isModuleReady while the thread has not started yet, and notified once by
     * mThreadReadyRuunable.
     */
    IAsynSockThreadStatusListener mThreadListener;

    private NioMgr()
    {
        LogEx.i(tag(), "hit");
        // The thread starts inside the constructor; field initializers such as mThreadReadyHandler
        // have already run, binding that Handler to the creating thread's Looper.
        start();
    }

    /* 处理超时事件 */
    private void checkTimeout()
    {
        NioDev[] workDevs = workDevs_toArray();
        for(NioDev d : workDevs)
        {
            // Timed-out ops go through the same finish path as ready ops, flagged as a timeout,
            // and the ops still waiting are re-registered.
            int timeoutOps = d.onNioReqCheckTimeout();
            if(0 != timeoutOps)
            {
                //以超时方式结束超时的请求
                handleDevReqFinish(d, timeoutOps, true);
            }
        }
    }

    /**
     * 该函数必须从用户线程调用
     * 关闭Nio Mgr, 必须在所有Nio操作处理完成时调用，否则应该断言
     */
    private void closeObj()
    {
        // Cancels a pending ready notification so that it is not delivered after shutdown.
        mThreadReadyHandler.removeCallbacks(mThreadReadyRuunable);

        int nioDevCount;
        synchronized(mLocker)
        {
            nioDevCount = mWorkDevs.size();
            AssertEx.logic(nioDevCount+" NioDev is not closed", nioDevCount == 0);
            AssertEx.logic(mToCloseDevs.isEmpty());
        }
        // Interrupting the thread wakes a blocked select and makes the loop condition false, after
        // which run closes the selector.
        LogEx.i(tag(), "hit");

        //中止循环等待
        interrupt();
    }

    /**
     * 该函数必须在用户线程被调用
     */
    public static void createInst()
    {
        AssertEx.logic("duplicate createInst", mInst == null);
        mInst=new NioMgr();
    }
    /**
     *
     * 该函数必须在用户线程被调用，调用前调用方应该保证所有
     *  Nio操作处理完成(比如关闭Nio对象）
     */
    public static void freeInstIf()
    {
        if(mInst != null)
        {
            NioMgr laszMgr = mInst;
            // The static is cleared first, so getInst asserts for any caller from this point on.
            mInst = null;

            laszMgr.closeObj();
        }
    }

    /**
     * 该函数必须在用户线程被调用
     */
    public static NioMgr getInst()
    {
        AssertEx.logic("createInst not called", mInst != null);
        return mInst;
    }

    private void handleDevReqFinish(NioDev dev, int nioEvents, boolean isTimeout)
    {
        AssertEx.logic(dev != null);
        AssertEx.logic(nioEvents != 0);

        // The ops still waiting are returned so that the key's interest set can be replaced with
        // exactly those.
        int waitingEvents = dev.onNioReqFinish(nioEvents, isTimeout);
        //由于报错，可能触发 ClosedChannelException
        if(!dev.getNioChannel().isOpen())
        {
            LogEx.w(tag(), "nio channel is closed, dev: "+dev);
        }
        else
        {
            //注册 新事件
            registerChannelOps(dev, waitingEvents);
        }
    }

    private void handleDevReqStart(NioDev dev)
    {
        //注册请求
        int newRegReq = dev.onNioReqStart();
        if(0 != newRegReq)
        {
            // Keep ops that are already waiting, such as a pending read.
            SelectionKey key = dev.getNioChannel().keyFor(mSelector);
            // Example: a read already registered (1) plus a newly started write (4) registers 5.
            if(key != null && key.isValid())
            {
                newRegReq |= key.interestOps();
            }
            //注册
            registerChannelOps(dev, newRegReq);
        }
    }

    // 该函数必须在外部代码线程中执行
    public static boolean haveInst()
    {
        return (mInst != null);
    }

    private void processToCloseDevs()
    {
        // The queue is copied and cleared under the lock, then each channel is closed outside the
        // lock on this thread.
        NioDev[] toCloseDevs = toCloseDevs_toArray(true);
        for(NioDev d : toCloseDevs)
        {
            d.onNioCloseChannel();
        }
    }

    private void processWorkDevs()
    {
        NioDev[] workDevs = workDevs_toArray();
        for(NioDev d : workDevs)
        {
            handleDevReqStart(d);
        }
    }

    private void registerChannelOps(NioDev dev, int ops)
    {
        // Only 0, read, write, read plus write, connect or accept are expected as interest sets;
        // anything else fails the assertion.
        switch(ops)
        {
        case 0:
        case SelectionKey.OP_READ:
        case SelectionKey.OP_WRITE:
        case SelectionKey.OP_READ | SelectionKey.OP_WRITE:
        case SelectionKey.OP_CONNECT:
        case SelectionKey.OP_ACCEPT:

            break;
        default:
            AssertEx.logic("invalid interest ops: " + ops, false);
        }

        try
        {
            //在Nio线程中直接注册, 新注册的通道在下次select时生效
            dev.getNioChannel().register(mSelector, ops, dev);
        }
        catch (IOException e)
        {
            // A failed register, for example on a channel that has already closed, is only logged,
            // and the device's ops then stay unregistered.
            LogEx.e(tag(), "failed to register nio channel with interest ops "+
              ops+", ex: "+e.toString());
        }
    }

    /* 事件处理 */
    private void selectEvent()
    {
        try
        {
            //NIO Selector触发阻塞，等事件触发
            // 最多等待SELECT_DURATION毫秒, 以便进行超时检测
            mSelector.select(SELECT_DURATION); 
        }
        catch (IOException e)
        {
            LogEx.e(tag(), "nio select failed: " + e.toString());
        }

        Set<SelectionKey> selKeys = mSelector.selectedKeys();
        if(null != selKeys && selKeys.size() > 0)
        {
            for(Iterator<SelectionKey> it = selKeys.iterator(); it.hasNext();)
            {
                SelectionKey key = it.next();
                // select fills selectedKeys but never clears it, so each key is removed here;
                // otherwise it would be handled again on the next pass.
                it.remove();

                // The attachment is the device passed to register, and readyOps becomes the opType
                // mask for onNioReqFinish.
                NioDev dev = (NioDev)key.attachment();
                handleDevReqFinish(dev, key.readyOps(), false);
            }
        }
    }

    final String tag()
    {
        return LogEx.tag(this);
    }

    private NioDev[] toCloseDevs_toArray(boolean clearAfterwards)
    {
        NioDev[] devs;
        synchronized(mLocker)
        {
            devs = new NioDev[mToCloseDevs.size()];
            mToCloseDevs.toArray(devs);
            if(clearAfterwards)
            {
                mToCloseDevs.clear();
            }
        }

        return devs;
    }

    /**
     * 由于NIo设备是被不同线程共享, 因此只能以数组的方式进行遍历迭代
     */
    private NioDev[] workDevs_toArray()
    {
        NioDev[] devs;
        synchronized(mLocker)
        {
            devs = new NioDev[mWorkDevs.size()];
            mWorkDevs.toArray(devs);
        }

        return devs;
    }

    /**
     * 该函数在外部代码线程中执行
     */
    public void addDev(NioDev dev)
    {
        AssertEx.logic(dev != null);
        AssertEx.logic(!NioThreadUtil.isNioThread());

        synchronized(mLocker)
        {
            // add returns false for a device already present, so adding the same device twice
            // fails the assertion.
            AssertEx.logic(mWorkDevs.add(dev));
            AssertEx.logic(!mToCloseDevs.contains(dev));
        }
    }

    public long getNioThreadId()
    {
        AssertEx.logic("Nio Thread is not running", mThreadId != 0);
        return mThreadId;
    }

    /**
     * 该函数必须在用户线程被调用
     * 判定Nio模块是否已准备好
     */
    public boolean isModuleReady(IAsynSockThreadStatusListener listener) {
        AssertEx.logic("duplicated called", mThreadListener == null);

        boolean isReady = true;
        // mThreadId is set at the top of run, so 0 means the thread has not started yet; only in
        // that case is the listener kept for a later onThreadReady.
        if(mThreadId == 0)
        {
            isReady = false;
        }

        if(!isReady)
        {
            mThreadListener = listener;
        }

        return isReady;
    }

    public void removeAndReqCloseDev(NioDev dev)
    {
        AssertEx.logic(dev != null);
        AssertEx.logic(!NioThreadUtil.isNioThread());

        synchronized(mLocker)
        {
            // The device moves from the work set to the close set under one lock, so the NIO
            // thread's snapshots see it in exactly one of them.
            AssertEx.logic(mWorkDevs.remove(dev));
            AssertEx.logic(mToCloseDevs.add(dev));
        }

        wakeup();
    }

    public void run()
    {
        mThreadId = Thread.currentThread().getId();
        // The ready runnable goes to the creating thread's Handler, so onThreadReady runs there
        // and not on the NIO thread.
        mThreadReadyHandler.post(mThreadReadyRuunable);

        // 此处隐含的假设: 本模块没有其他线程create/close, 因此不存在同步问题
        Selector selector;
        try
        {
            LogEx.i(tag(), "nio thread start");

            //开启nio机制
            selector = Selector.open();
            mSelector = selector;

            //线程处理循环
            while(false == isInterrupted())
            {
                // Each pass closes, starts, waits and dispatches, then times out; a request
                // committed during select is picked up on the next pass once wakeup returns select
                // early.
                processToCloseDevs();
                processWorkDevs();

                //事件处理
                selectEvent();

                //超时检测
                checkTimeout();
            }

            mSelector.close();

            LogEx.i(tag(), "nio thread exit");
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }

        // Cleared on exit, so getNioThreadId asserts and isModuleReady reports not ready.
        mThreadId = 0;
    }

    public void wakeup()
    {
        // mSelector is null until run opens it; a request committed before then is still started
        // on the thread's first pass.
        if(mSelector != null)
        {
            mSelector.wakeup();
        }
    }

    private Handler mThreadReadyHandler = new Handler();
    private Runnable mThreadReadyRuunable = new Runnable() {

        @Override
        public void run() {

            // Re-checks every 100 ms until the thread id is set, then notifies and drops the
            // listener so it fires only once.
            if(mThreadId == 0)
            {
                mThreadReadyHandler.postDelayed(this, 100);
            }
            else
            {
                if(mThreadListener != null)
                {
                    mThreadListener.onThreadReady();
                    mThreadListener = null;
                }
            }
        }
    };
}
