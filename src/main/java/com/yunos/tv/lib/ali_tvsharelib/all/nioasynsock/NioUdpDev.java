/*
 * Wraps a DatagramChannel that is bound once and then receives and sends single datagrams. nioBind
 * moves idle to ready; nioRecv and nioSend each keep one pending context and commit OP_READ or
 * OP_WRITE. performNioOp hands the op to a handler that calls receive or send, reports the buffer
 * and peer address through NioOpRet.data1 and data2, and clears the context. Receive and send
 * share mStat, so a failure of either sets error and stops both.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

class NioUdpDev extends NioDev {

	private static final int DEFAULT_UDP_TIMEOUT = 40;
	
	/**
	 * Moves idle to ready on bind and to error after any failed op; receive and send require
	 * ready.
	 */
	private UdpStat mStat;
	private RecvCtx mRecvCtx;
	private SendCtx mSendCtx;
	private boolean mIOErr;
	
	public NioUdpDev() {
		setTimeout(DEFAULT_UDP_TIMEOUT);
		mStat = UdpStat.idle;
	}
	
	@Override
	public SelectableChannel createNioChannel() {
		try {
			return DatagramChannel.open();
		} catch(IOException e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void initNioOp(int op) {}

	@Override
	public void performNioOp(int op, boolean bCancel, NioOpRet ret) {
		if(SelectionKey.OP_WRITE == op) {
			performNioOp_send(bCancel, ret);
		} else if(SelectionKey.OP_READ == op) {
			performNioOp_recv(bCancel, ret);
		} else {
			AssertEx.logic(false);
		}
	}

	public void nioBind(SocketAddress addr) {
		AssertEx.logic("no bind address", null != addr);
		AssertEx.logic("invalid socket status", UdpStat.idle == mStat);
		try {
			dc().socket().bind(addr);
		} catch(IOException e) {
			throw sneakyThrow(e);
		}
		mStat = UdpStat.ready;
	}

	/**
	 * Each receive takes one datagram; if it is larger than the buffer's remaining space,
	 * DatagramChannel discards the part that does not fit.
	 */
	public void nioRecv(ByteBuffer buf) {
		AssertEx.logic("empty buffer", null != buf);
		AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
		AssertEx.logic("invalid socket status", UdpStat.ready == mStat);
		AssertEx.logic("overlapped recv op", null == mRecvCtx);
		
		if(mIOErr) {
			LogEx.e(tag(), "UDP IO error");
			return;
		}

		mRecvCtx = new RecvCtx(this);
		mRecvCtx.buf = buf;
		commitNioReq(SelectionKey.OP_READ);
	}

	/**
	 * The target address is given on each send, so the channel needs no fixed peer.
	 */
	public void nioSend(ByteBuffer buf, SocketAddress addr) {
		AssertEx.logic("empty buffer", null != buf);
		AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
		AssertEx.logic("no send address", null != addr);
		AssertEx.logic("invalid socket status", UdpStat.ready == mStat);
		AssertEx.logic("overlapped send op", null == mSendCtx);

		if(mIOErr) {
			LogEx.e(tag(), "UDP IO error");
			return;
		}

		mSendCtx = new SendCtx(this);
		mSendCtx.buf = buf;
		mSendCtx.addr = addr;
		commitNioReq(SelectionKey.OP_WRITE);		
	}

	private void performNioOp_recv(boolean bCancel, NioOpRet ret) {
		AssertEx.logic(UdpStat.ready == mStat);
		AssertEx.logic(!mIOErr);
		AssertEx.logic(null != mRecvCtx);
		AssertEx.logic(mRecvCtx.buf.remaining() > 0);
		
		SocketAddress remoteAddr = null;
		do {
			if(!bCancel) {
				try {
					remoteAddr = dc().receive(mRecvCtx.buf);
				} catch(IOException e) {
					LogEx.e(tag(), "perform nio udp socket receive failed: " + e.toString());
				}
			}
		} while(false);
		
		// A null source address, from a cancel, an exception or receive returning none, counts as
		// failure.
		boolean flag = (null != remoteAddr);
		ret.setOpResult(flag);
		ret.data1 = mRecvCtx.buf;
		ret.data2 = remoteAddr;
		mRecvCtx = null;
		// Setting error here also blocks later sends, because nioSend asserts ready.
		mStat = flag ? UdpStat.ready : UdpStat.error;
	}

	private void performNioOp_send(boolean bCancel, NioOpRet ret) {
		AssertEx.logic(UdpStat.ready == mStat);
		AssertEx.logic(!mIOErr);
		AssertEx.logic(null != mSendCtx);
		
		int sendlen = -1;
		int buflen = mSendCtx.buf.remaining();
		AssertEx.logic(buflen > 0);
		do {
			if(!bCancel) {
				try {
					sendlen = dc().send(mSendCtx.buf, mSendCtx.addr);
				} catch(IOException e) {
					LogEx.e(tag(), "perform nio udp socket send failed: " + e.toString());
				}
			}
		} while(false);

		// DatagramChannel sends either the whole datagram or nothing, so success is judged by
		// matching the full remaining count.
		boolean flag = (sendlen == buflen);
		ret.setOpResult(flag);
		ret.data1 = mSendCtx.buf;
		ret.data2 = mSendCtx.addr;
		mSendCtx = null;
		// A failed or cancelled send sets error, after which neither nioRecv nor nioSend is
		// accepted.
		mStat = flag ? UdpStat.ready : UdpStat.error;
	}
	
	private DatagramChannel dc() {
		return (DatagramChannel)getNioChannel();
	}

	private String tag() {
		return LogEx.tag(this);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
}
