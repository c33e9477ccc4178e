/*
 * Provides a server TCP socket on top of AsynSockBase. bind and accept are forwarded to an
 * NioTcpSrvDev, and each accept completion is turned into a new AsynTcpSock that is handed to the
 * listener on the user thread. A socket for a new connection starts without a listener, so the
 * receiver must call setAcceptedSocketListener on it before using it.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;

/**
 * Tcp Server socke非阻塞操作封装
 * 底层调用NIO技术,以事件方式通知的方式进行处理
 */
public class AsynTcpSrvSock
extends AsynSockBase //非线程安全
{
    /**
     * TCP 服务器socket异步事件监听器
     * 该回调运行在用户线程
     */
    public static interface ITcpSrvSockListener
    {
        /**
         * accept操作完成时触发, 未得到新连接时newAccepetd为null
         */
        void onAccept(AsynTcpSrvSock srvSock, AsynTcpSock newAccepetd);
    }
    private ITcpSrvSockListener mUserListener;

    /**
     * 该函数必须在looped线程调用
     */
    public AsynTcpSrvSock(ITcpSrvSockListener listener)
    {
        super();
        AssertEx.logic("no tcp server socket listener", listener != null);
        mUserListener = listener;
    }

    /**
     * 该函数必须从用户线程调用
     * 启动异步tcp server accept操作
     */
    public void accept()
    {
        NioThreadUtil.userThreadOpAssert(this, "tcp server accept");
        // NioDev asserts that no request of the same op type is outstanding, so one accept is
        // armed per call; call accept again after onAccept to take another connection.
        dev().nioAccept();
    }

    /**
     * 该函数必须从用户线程调用
     * 设置/启动异步tcp server bind操作
     */
    public void bind(SocketAddress localAddr)
    {
        NioThreadUtil.userThreadOpAssert(this, "tcp server bind");
        dev().nioBind(localAddr);
    }

    @Override
    NioDev createNioDev() {
        return new NioTcpSrvDev();
    }

    NioTcpSrvDev dev()
    {
        return (NioTcpSrvDev)getNioDev();
    }

    /**
     * 该函数必须从用户线程调用
     * 获取tcp server socket底层使用的ServerSocket对象
     */
    public ServerSocket getNativeServerSocket() {
        // The cast expects the channel created by NioTcpSrvDev to be a ServerSocketChannel.
        return ((ServerSocketChannel)dev().getNioChannel()).socket();
    }

    @Override
    void onNioOpComplete_userThread(int opType, NioOpRet opRet) {
        if(SelectionKey.OP_ACCEPT == opType)
        {
            // data1 holds the accepted device, or null when no connection was obtained; in that
            // case onAccept receives a null socket.
            NioTcpDev newAccepted = (NioTcpDev)opRet.data1;
            AsynTcpSock newSock = null;
            if(null != newAccepted)
            {
                // This constructor marks the socket as accepted, which is what allows
                // setAcceptedSocketListener to be called on it.
                newSock = new AsynTcpSock(newAccepted);
            }
            mUserListener.onAccept(this, newSock);
        }
        else
        {
            AssertEx.logic(false);
        }
    }
}
