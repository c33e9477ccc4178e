/*
 * Provides a UDP socket on top of AsynSockBase. bind, recv and send are forwarded to an NioUdpDev
 * after asserting they run on the creating thread. Completions come back through
 * onNioOpComplete_userThread, which unpacks the buffer and the peer address from the result object
 * and calls IUdpSockListener.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;

/*
 * 异步Udp原子node操作
 */
public class AsynUdpSock
extends AsynSockBase //非线程安全
{
    /**
     * UDP异步Socket事件监听器
     */
    public static interface IUdpSockListener
    {
        /**
         * 该回调运行在用户线程
         */
        public void onRecv(AsynUdpSock sock, boolean success,
          ByteBuffer receivedData, SocketAddress senderAddr);

        /**
         * 该回调运行在用户线程
         */
        public void onSend(AsynUdpSock sock, boolean success, ByteBuffer sentData,
          SocketAddress destAddr);
    }
    private IUdpSockListener mUserListener;

    /**
     * 该函数必须在looped线程调用
     */
    public AsynUdpSock(IUdpSockListener listener)
    {
        super();
        AssertEx.logic("no udp socket listener", listener != null);
        // A listener is required here because every completion is reported through it and no
        // setter replaces it later.
        mUserListener = listener;
    }

    public void bind(SocketAddress localAddr)
    {
        NioThreadUtil.userThreadOpAssert(this, "udp bind");
        dev().nioBind(localAddr);
    }

    @Override
    NioDev createNioDev() {
        return new NioUdpDev();
    }

    NioUdpDev dev()
    {
        return (NioUdpDev)getNioDev();
    }

    public DatagramSocket getNativeDatagramSocket()
    {
        // The cast expects the channel created by NioUdpDev to be a DatagramChannel; dev() also
        // asserts that the caller is on the user thread.
        return ((DatagramChannel)dev().getNioChannel()).socket();
    }

    @Override
    void onNioOpComplete_userThread(int opType, NioOpRet opRet) {

        // Only write and read completions are expected; any other op type fails the assertion
        // below.
        if(SelectionKey.OP_WRITE == opType)
        {
            ByteBuffer sentData = (ByteBuffer)opRet.data1;
            // For both directions data1 carries the buffer and data2 the peer address: the
            // destination for a send and the sender for a receive.
            SocketAddress destAddr = (SocketAddress)opRet.data2;
            mUserListener.onSend(this, opRet.isOpSucc(), sentData, destAddr);
        }
        else if(SelectionKey.OP_READ == opType)
        {
            ByteBuffer rcvData = (ByteBuffer)opRet.data1;
            SocketAddress senderAddr = (SocketAddress)opRet.data2;
            mUserListener.onRecv(this,
              opRet.isOpSucc(),
              rcvData,
              senderAddr);
        }
        else
        {
            AssertEx.logic(false);
        }
    }

    public void recv(ByteBuffer receivedData)
    {
        NioThreadUtil.userThreadOpAssert(this, "udp recv");
        dev().nioRecv(receivedData);
    }

    public void send(ByteBuffer sentData, SocketAddress dstAddr)
    {
        NioThreadUtil.userThreadOpAssert(this, "udp send");
        // The destination is passed with each send, so one socket can send to different peers.
        dev().nioSend(sentData, dstAddr);
    }
}
