package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Tcp socket非阻塞操作封装
 * 底层调用NIO技术,以事件方式通知的方式进行处理
 */
public class AsynTcpSock
extends AsynSockBase //非线程安全
{
    /**
     * Tcp异步Socket事件监听器
     */
    public static interface ITcpSockListener
    {
        /**
         * 该回调运行在用户线程
         */
        public void onConnect(AsynTcpSock sock, boolean success);

        /**
         * 该回调运行在用户线程
         */
        public void onRecv(AsynTcpSock sock, boolean success,
          ByteBuffer receivedData);

        /**
         * 该回调运行在用户线程
         */
        public void onSend(AsynTcpSock sock, boolean success, ByteBuffer sentData);
    }
    private ITcpSockListener mUserListener;
    /**
     * True only for sockets made from a server accept. Such sockets start with no listener.
     */
    private boolean mIsAccepted;

    /**
     * 该函数必须在looped线程调用
     */
    public AsynTcpSock(ITcpSockListener listener)
    {
        super();
        AssertEx.logic("no tcp socket listener", listener != null);
        mUserListener = listener;
    }
    /**
     * Server socket accepted的tcpSock 构造函数, wrap new created tcp socket dev
     *  object
     */
    AsynTcpSock(NioTcpDev newAccepted)
    {
        // This runs on the accepting server socket's user thread, so that thread also becomes this
        // socket's user thread. mUserListener stays null until setAcceptedSocketListener is
        // called, which must happen before any recv or send completes.
        super(newAccepted);
        mIsAccepted = true;
    }

    /**
     * 该函数必须从用户线程调用
     * 异步tcp socket connect API
     */
    public void connect(SocketAddress remoteAddr)
    {
        NioThreadUtil.userThreadOpAssert(this, "tcp connect");
        dev().nioConnect(remoteAddr);
    }

    @Override
    NioDev createNioDev() {
        return new NioTcpDev();
    }

    NioTcpDev dev()
    {
        return (NioTcpDev)getNioDev();
    }

    /**
     * 该函数必须从用户线程调用
     * 获取tcp socket底层使用的Socket对象
     */
    public Socket getNativeSocket()
    {
        // Goes through dev(), so it asserts the user thread and that the socket is not closed.
        return ((SocketChannel)dev().getNioChannel()).socket();
    }

    @Override
    void onNioOpComplete_userThread(int opType, NioOpRet opRet) {

        // opType is the single SelectionKey bit that finished. For send and recv, data1 holds the
        // ByteBuffer that was used.
        if(SelectionKey.OP_CONNECT == opType)
        {
            mUserListener.onConnect(this, opRet.isOpSucc());
        }
        else if(SelectionKey.OP_WRITE == opType)
        {
            ByteBuffer sentData = (ByteBuffer)opRet.data1;
            mUserListener.onSend(this, opRet.isOpSucc(),sentData);
        }
        else if(SelectionKey.OP_READ == opType)
        {
            ByteBuffer rcvData = (ByteBuffer)opRet.data1;
            mUserListener.onRecv(this, opRet.isOpSucc(), rcvData);
        }
        else
        {
            AssertEx.logic(false);
        }
    }

    /**
     * 该函数必须从用户线程调用
     * 异步recive API
     */
    public void recv(ByteBuffer recivedData, boolean isFullData)
    {
        NioThreadUtil.userThreadOpAssert(this, "tcp recv");
        dev().nioRecv(recivedData, isFullData);
    }

    /**
     * 该函数必须从用户线程调用
     * 异步 send API
     */
    public void send(ByteBuffer sentData)
    {
        NioThreadUtil.userThreadOpAssert(this, "tcp send");
        dev().nioSend(sentData);
    }

    /**
     * AsynTcpServerSocket Event Listener
     * 该回调运行在用户线程
     * Server accept new created accepted socket object,
     *  accepted socket need user to bind a listerner,
     *  thread dispatch is then performn just the same
     *  as the created socket case
     * 对于Server accept的socket，此函数必须从用户线程调用
     */
    public void setAcceptedSocketListener(ITcpSockListener listener)
    {
        // Allowed once, and only on accepted sockets. Sockets built with the public constructor
        // already have a listener.
        AssertEx.logic("no accepted tcp socket listener", listener != null);
        AssertEx.logic("not an accepted socket", mIsAccepted);
        AssertEx.logic("duplicated call", mUserListener == null);
        mUserListener = listener;
    }
}
