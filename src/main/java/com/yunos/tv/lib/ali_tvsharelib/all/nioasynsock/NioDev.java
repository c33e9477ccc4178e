/*
 * Holds one selectable channel in non-blocking mode plus a table of requests keyed by SelectionKey
 * op bit, shared between user threads and the NioMgr thread under mLocker. User code commits a
 * request and wakes the selector. The NIO thread then starts it in onNioReqStart, which stamps the
 * start time and calls initNioOp. Ready ops go to onNioReqFinish, which runs performNioOp and
 * reports to the listener, and started requests are polled for expiry by onNioReqCheckTimeout. The
 * lifecycle moves open, closing (closeObj), closed (onNioCloseChannel), and a failed op marks the
 * device unusable for later requests.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.util.SparseArray;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 封装了NIO 与Nio相关的操作
 */
abstract class NioDev
{
    // 由NioMgr 线程回调
    public static interface INioDevListener
    {
        public void onNioOpComplete_nioThread(int opType, NioOpRet retInfo);

        public void onNioThreadClosed();
    }
    private INioDevListener mListener;

    // 由于NioMgr 与NioDev 在不同线程，需要通过该对象的引用进行互斥
    private Object mLocker = new Object();

    // NIO channel， 底层触发Socket相关事件
    private SelectableChannel mNioChannel;

    // 超时时间，单位毫秒
    private int mTimeout;

    /**
     * 封装NIO dev 请求，比如Tcp连接
     * SparseArrays用以关联"请求信息"与"请求类型"
     *  key:请求类型 value:请求信息
     */
    // NioDev 请求(如accept, connect....)开启信息
    static class ReqInfo
    {
        // 请求开始时间，为0时表明请求还未触发
        long startTicks;

        /**
         * A request starts with startTicks 0, meaning committed but not yet started; onNioReqStart
         * sets the clock, and timeouts are measured from then.
         */
        ReqInfo(NioDev dev)
        {
            AssertEx.logic(dev != null);

            startTicks = 0;
        }
    }
    // 请求映射表
    private SparseArray mReqs;

    // 设备是否正常, 请求执行失败后置为false
    private boolean mDevOK;

    // 生命周期状态
    public static enum DevStatus
    {
        open,
        closing,
        closed;
    }
    /**
     * Stores a DevStatus ordinal atomically, since closeObj and onNioCloseChannel run on different
     * threads.
     */
    private AtomicInteger mDevStatus;

    // 构造函数
    public NioDev()
    {
        init(createNioChannel());
    }
    public NioDev(SelectableChannel nioChnl)
    {
        init(nioChnl);
    }

    private void init(SelectableChannel nioChnl)
    {
        mDevOK = true;
        mDevStatus = new AtomicInteger(DevStatus.open.ordinal());
        // associateToMgr and commitNioReq both assert mTimeout >= 0, so this -1 must be replaced
        // before either is called.
        mTimeout = -1; // 该值需要setTimout api or subClass constructor

        mReqs = new SparseArray(4);

        AssertEx.logic(nioChnl != null);
        synchronized(mLocker)
        {
            AssertEx.logic(mNioChannel == null);
            mNioChannel = nioChnl;
            try
            {
                // Registering with a Selector requires non-blocking mode; a failure here is
                // rethrown unchecked.
                mNioChannel.configureBlocking(false);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }

            // All four op keys are seeded with null, so later puts only replace values; index
            // positions stay fixed while the loops below walk the table by index and rewrite
            // entries.
            mReqs.put(SelectionKey.OP_READ, null);
            mReqs.put(SelectionKey.OP_WRITE, null);
            mReqs.put(SelectionKey.OP_CONNECT, null);
            mReqs.put(SelectionKey.OP_ACCEPT, null);
        }
    }

    private String tag()
    {
        return LogEx.tag(this);
    }

    /**
     * 该函数在外部代码线程中执行
     */
    public final void associateToMgr()
    {
        synchronized(mLocker)
        {
            AssertEx.logic(mNioChannel != null);
            AssertEx.logic(mListener != null);
            AssertEx.logic(mTimeout >= 0);
        }

        // The manager only sees the device after these checks, so its thread never starts requests
        // for a device lacking a channel, listener or timeout.
        NioMgr.getInst().addDev(this);
    }

    /**
     * 该函数在外部代码线程中执行
     */
    public final void closeObj()
    {
        LogEx.i(tag(), "hit");

        AssertEx.logic(DevStatus.open.ordinal() == mDevStatus.get());
        // Closing is set before the device is queued, because onNioCloseChannel asserts closing; a
        // second closeObj fails the open assertion.
        mDevStatus.set(DevStatus.closing.ordinal());
        NioMgr.getInst().removeAndReqCloseDev(this);
    }

    /**
     * 该函数在外部代码线程中执行
     */
    public final void commitNioReq(int opType)
    {
        synchronized(mLocker)
        {
            AssertEx.logic(mTimeout >= 0);
            // Only one request per op type may be outstanding; committing again before the first
            // finishes fails this assertion.
            AssertEx.logic(mReqs.get(opType) == null);
            mReqs.put(opType, new ReqInfo(this));
        }
        // Breaks the NIO thread out of select, so the new request is started on its next pass
        // rather than after the select wait expires.
        NioMgr.getInst().wakeup();
    }

    /**
     * 创建NIO节点by子类
     */
    public abstract SelectableChannel createNioChannel();

    /**
     * 该函数在外部代码线程中执行
     * 获取 用于绑定到Selector的NIO channel
     */
    public final SelectableChannel getNioChannel()
    {
        synchronized(mLocker)
        {
            AssertEx.logic(mNioChannel != null);
            return mNioChannel;
        }
    }

    /**
     * 该函数调用在NIoMgr 线程
     */
    public abstract void initNioOp(int opType);

    /**
     * 该函数必须在NioMgr 线程被调用
     */
    public final void onNioCloseChannel()
    {
        LogEx.i(tag(), "hit");

        AssertEx.logic(DevStatus.closing.ordinal() == mDevStatus.get());
        mDevStatus.set(DevStatus.closed.ordinal());

        synchronized(mLocker)
        {
            AssertEx.logic(mNioChannel != null);
            try
            {
                // Closing the channel also cancels its selector key; a close error is only logged
                // and cleanup continues.
                mNioChannel.close();
            }
            catch (IOException e)
            {
                LogEx.e(tag(), "close NIO channel failed: "+e.toString());
            }
            mNioChannel = null;
            mReqs.clear();
            mReqs = null;
            AssertEx.logic(mListener != null);
            // After this the device holds no channel, request table or listener.
            mListener = null;
        }
    }

    /**
     * 该函数必须在NioMgr 线程被调用
     * 返回请求类型掩码,其中每个bit位指定对应请求的类型
     * 返回 为0 时表明无请求超时
     */
    public final int onNioReqCheckTimeout()
    {
        synchronized(mLocker)
        {
            int ret = 0;

            // A timeout of 0 disables the check entirely.
            if(0 == mTimeout)
            {
                return ret;
            }

            AssertEx.logic("mTimeout="+mTimeout, mTimeout > 0);

            // 循环所有请求
            for(int i = 0; i < mReqs.size(); ++i)
            {
                ReqInfo info = (ReqInfo)mReqs.valueAt(i);
                if(info != null)
                {
                    if(0 != info.startTicks)
                    {
                        long passedMilli = System.currentTimeMillis() - info.startTicks;
                        // Example: setTimeout(30) gives mTimeout 30000; a request started at tick
                        // 1000 and checked at 32000 has passedMilli 31000, so its op bit is added.
                        if((int)passedMilli >= mTimeout)
                        {
                            // Bits combine: if both read (1) and write (4) expire, ret is 5.
                            ret |= mReqs.keyAt(i);

                            LogEx.w(tag(), "dev " + this + " timeout ops: " +ret);
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * 该函数必须在NioMgr 线程被调用
     * 当触发Nio请求时，NioMgr调用该函数,返回请求类型掩码指定对应请求类型,掩码位1时为仍
     *  在等待的请求(即需要注册该请求类型)
     */
    public final int onNioReqFinish(int opType, boolean timeout)
    {
        AssertEx.logic(opType != 0); //不能为0否则逻辑漏洞

        synchronized(mLocker)
        {
            int opTypeToWait = 0;

            // 清空已触发的请求信息
            for(int i = 0; i < mReqs.size(); ++i)
            {
                ReqInfo info = (ReqInfo)mReqs.valueAt(i);
                if(info != null)
                {
                    if(0 != info.startTicks)
                    {
                        int curEventType = mReqs.keyAt(i);
                        // Only started requests whose bit is in opType are handled, and each
                        // handled bit is removed from opType; the final assertion therefore checks
                        // that every reported op matched a started request.
                        if((opType & curEventType) != 0)
                        {
                            opType &= ~curEventType; //清空并触发已处理标显
                            // The slot is emptied before performNioOp so that commitNioReq can
                            // re-add the same op if the operation is unfinished.
                            mReqs.put(curEventType, null);

                            // 设备已失败, 不再执行请求, 也不触发完成回调
                            if(!mDevOK)
                            {
                                LogEx.w(tag(), "device error, cannot perform NIO op: " + curEventType);
                                continue;
                            }

                            NioOpRet opRet = new NioOpRet();
                            performNioOp(curEventType, timeout, opRet);

                            NioOpRet.NioOpStat stat = opRet.getOpStat();
                            // An unfinished op is recommitted with startTicks 0, so the next
                            // onNioReqStart restarts its timer and registers it again; it is left
                            // out of the returned mask.
                            if(NioOpRet.NioOpStat.unfinished == stat)
                            {
                                /**
                                 * Nio操作未完成,重新提交该请求, 不触发完成回调
                                 */
                                commitNioReq(curEventType);
                            }
                            else
                            {
                                /**
                                 * 包括NIO操作成功或失败，都有此调用
                                 */
                                    if(NioOpRet.NioOpStat.succ == stat)
                                {
                                    ;//do nothing
                                }
                                else if(NioOpRet.NioOpStat.failed == stat)
                                {
                                    LogEx.w(tag(), "performNioOp " + curEventType + " failed");
                                    //设备标记，不再使用
                                    mDevOK = false;
                                }
                                else
                                {
                                    AssertEx.logic(false);
                                }
                                // Called on the NIO thread while mLocker is held; for AsynSockBase
                                // this posts the result to the user thread.
                                mListener.onNioOpComplete_nioThread(curEventType, opRet);
                            }
                        }
                        else
                        {
                            // 未触发的事件继续等待
                            opTypeToWait |= curEventType;
                        }
                    }
                }
            }

            AssertEx.logic(opType == 0);
            // Example: readyOps OP_READ with started read and write requests handles the read and
            // returns 4, so the write stays registered.
            return opTypeToWait;
        }
    }

    /**
     * @return 请求类型的掩码,其中每个bit位指定对应请求的类型，掩码位1时为新加请求(即
     *   需要注册该请求类型)
     *
     * 该函数必须在NioMgr 线程被调用
     * 激活所有未触发的请求并设置激活时间
     */
    public final int onNioReqStart()
    {
        synchronized(mLocker)
        {
            int newRegReq = 0;
            for(int i = 0; i < mReqs.size(); ++i)
            {
                ReqInfo info = (ReqInfo)mReqs.valueAt(i);
                if(info != null)
                {
                    //还未触发的请求
                    if(0 == info.startTicks)
                    {
                        // The mask holds only ops started in this call; NioMgr merges in the ops
                        // already registered on the key.
                        newRegReq |= mReqs.keyAt(i);
                        info.startTicks = System.currentTimeMillis();
                        // initNioOp runs while mLocker is held, after the start time has been
                        // stamped.
                        initNioOp(mReqs.keyAt(i));
                    }
                }
            }

            return newRegReq;
        }
    }

    /**
     * 该函数被调用在NioMgr 线程, 由子类实现
     * 用以执行每一个Nio请求
     */
    public abstract void performNioOp(int opType, boolean isUserCloseNioOp,
      NioOpRet opRet);

    /**
     * 设置底层NIO事件处理结果通知, 只能设置一次
     */
    public final void setNioDevListener(INioDevListener l)
    {
        AssertEx.logic(l != null);
        synchronized(mLocker)
        {
            // A second listener fails here; the listener is cleared only by onNioCloseChannel.
            AssertEx.logic(mListener == null);
            mListener = l;
        }
    }

    /**
     * 该函数在外部代码线程中执行
     * 设置各种nio操作超时时间，单位为秒
     * 该函数可以在一个对象实例中被调用多次,指定后续发起的所有Nio操作超时时间
     */
    public final void setTimeout(int sec)
    {
        LogEx.i(tag(), "timeout: "+sec);

        AssertEx.logic("timeout value should be positive value, ", sec >= 0);
        // The allowed range is 0 to 180 seconds, and 0 disables timeouts. Example: 45 becomes
        // 45000 ms. Because onNioReqCheckTimeout reads mTimeout on every check, the new value also
        // applies to requests already started.
        AssertEx.logic("timeout valud should not be bigger than 180 seconds", sec <= 180);
        synchronized(mLocker)
        {
            mTimeout = sec * 1000;
        }
    }
}
