/*
 * Wraps a SocketChannel as a TCP device that connects, sends and receives in steps driven by
 * selector ops. nioConnect, nioRecv and nioSend check mStat, store the request in a context object
 * and call commitNioReq with OP_CONNECT, OP_READ or OP_WRITE. initNioOp starts the connect, and
 * performNioOp sends each op to a handler that makes the channel call, writes the outcome into
 * NioOpRet and clears the context. One connect, one receive and one send context may each be
 * pending at once, and a failed read or write sets mIOErr so that later requests are dropped.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class NioTcpDev extends NioDev {

	private static final int DEFAULT_TCP_TIMEOUT = 40;
	
	/**
	 * Moves idle, then connecting, then connected or connecterr; only idle allows nioConnect and
	 * only connected allows receive and send.
	 */
	private TcpStat mStat;
	private ConnCtx mConnCtx;
	private RecvCtx mRecvCtx;
	private SendCtx mSendCtx;
	private boolean mIOErr;			// true if IO error occurs
	
	public NioTcpDev() {
		setTimeout(DEFAULT_TCP_TIMEOUT);
		mStat = TcpStat.idle;
	}
	
	/**
	 * An accepted channel is already connected, so it starts in the connected state and skips the
	 * connect step.
	 */
	public NioTcpDev(SocketChannel sc) {		// constructor for accepted sc
		super(sc);
		setTimeout(DEFAULT_TCP_TIMEOUT);
		mStat = TcpStat.connected;
	}

	@Override
	public SelectableChannel createNioChannel() {
		try {
			return SocketChannel.open();
		} catch(IOException e) {
			// The outer throw only lets the method end without a return value; sneakyThrow itself
			// throws the original IOException unchecked.
			throw sneakyThrow(e);
		}
	}

	@Override
	public void initNioOp(int op) {
		// Only the connect op has a start step; reads and writes are done entirely in
		// performNioOp.
		if(SelectionKey.OP_CONNECT == op) {		// perform connection
			AssertEx.logic(TcpStat.connecting == mStat);
			LogEx.d(tag(), "start connect to " + mConnCtx.addr);
			long ts = System.currentTimeMillis();
			try {
				// The return value is only logged; performNioOp_connect decides whether the
				// connection succeeded.
				boolean flag = sc().connect(mConnCtx.addr);
				long span = System.currentTimeMillis() - ts;
				LogEx.d(tag(), "connect return " + flag + ", time cost: " + span + "ms");
			} catch(IOException e) {
				LogEx.e(tag(), "connect exception: " + e.toString());
			} catch(java.lang.AssertionError e) {
				// Rethrown as a RuntimeException so the failing address appears in the message.
				throw new RuntimeException("AssertionError: " + e.toString() + ", addr: " + mConnCtx.addr);
			}
		}
	}

	@Override
	public void performNioOp(int op, boolean bCancel, NioOpRet ret) {
		if(SelectionKey.OP_CONNECT == op) {
			performNioOp_connect(bCancel, ret);
		} else if(SelectionKey.OP_WRITE == op) {
			performNioOp_send(bCancel, ret);
		} else if(SelectionKey.OP_READ == op) {
			performNioOp_recv(bCancel, ret);
		} else {
			// Any op other than connect, write or read breaks the device's logic check.
			AssertEx.logic(false);
		}
	}

	public void nioConnect(SocketAddress addr) {
		AssertEx.logic("no connect address", null != addr);
		AssertEx.logic("invalid socket status", TcpStat.idle == mStat);
		LogEx.i(tag(), "connect to " + addr);

		// The state is set before commitNioReq, because performNioOp_connect asserts connecting.
		mStat = TcpStat.connecting;
		AssertEx.logic("overlapped connect op", null == mConnCtx);
		mConnCtx = new ConnCtx(this);
		mConnCtx.addr = addr;
		commitNioReq(SelectionKey.OP_CONNECT);
	}

	/**
	 * With bRecvAll the request stays open until the buffer is full; without it, any positive read
	 * completes it.
	 */
	public void nioRecv(ByteBuffer buf, boolean bRecvAll) {
		AssertEx.logic("empty buffer", null != buf);
		AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
		AssertEx.logic("invalid socket status", TcpStat.connected == mStat);
		AssertEx.logic("overlapped recv op", null == mRecvCtx);

		// After an earlier I/O failure the request is dropped with only a log line: nothing is
		// committed and mRecvCtx stays null.
		if(mIOErr) {
			LogEx.e(tag(), "TCP IO error");
			return;
		}

		mRecvCtx = new RecvCtx(this);
		mRecvCtx.buf = buf;
		mRecvCtx.bRecvAll = bRecvAll;
		commitNioReq(SelectionKey.OP_READ);
	}

	public void nioSend(ByteBuffer buf) {
		AssertEx.logic("empty buffer", null != buf);
		AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
		AssertEx.logic("invalid socket status", TcpStat.connected == mStat);
		AssertEx.logic("overlapped send op", null == mSendCtx);

		if(mIOErr) {
			LogEx.e(tag(), "TCP IO error");
			return;
		}

		mSendCtx = new SendCtx(this);
		mSendCtx.buf = buf;
		commitNioReq(SelectionKey.OP_WRITE);		
	}
	
	private void performNioOp_connect(boolean bCancel, NioOpRet ret) {
		AssertEx.logic(TcpStat.connecting == mStat);
		AssertEx.logic(null != mConnCtx);
		
		boolean flag = false;
		if(!bCancel) {
			do {
				// A channel that is neither pending nor connected has no connection to finish, so
				// the op fails.
				if(!sc().isConnectionPending() && !sc().isConnected()) {
					LogEx.w(tag(), "connection not pending");
					break;
				}
				boolean connected;
				try {
					connected = sc().finishConnect();
				} catch(IOException e) {
					LogEx.w(tag(), "finishConnect exception: " + e.toString());
					connected = false;
				}
				if(!connected) {
					LogEx.w(tag(), "finishConnect failed");
					break;
				}
				if(!sc().isConnected()) {
					LogEx.w(tag(), "isConnected failed");
					break;
				}
				flag = true;
			} while(false);
		}
		
		LogEx.i(tag(), "perform nio tcp connect " + mConnCtx.addr + " return: " + flag);
		ret.setOpResult(flag);
		mConnCtx = null;
		// connecterr is not idle, so nioConnect's check no longer passes on this device.
		mStat = flag ? TcpStat.connected : TcpStat.connecterr;
	}
	
	private void performNioOp_recv(boolean bCancel, NioOpRet ret) {
		AssertEx.logic(TcpStat.connected == mStat);
		AssertEx.logic(!mIOErr);
		AssertEx.logic(null != mRecvCtx);
		
		boolean flag = false;
		boolean finished = true;
		// The remaining count is taken before the read so the read length can show whether the
		// buffer was filled.
		int buflen = mRecvCtx.buf.remaining();
		AssertEx.logic(buflen > 0);
		do {
			// -2 marks a cancelled pass; it matches no branch below, so the op completes with
			// failure.
			int readlen = -2;
			if(!bCancel) {
				try {
					readlen = sc().read(mRecvCtx.buf);
				} catch(IOException e) {
					LogEx.e(tag(), "perform nio tcp socket recv failed: " + e.toString());
					break;
				}
			}

			if(readlen == buflen) {
				flag = true;
				finished = true;
			} else if(readlen > 0 && readlen < buflen) {
				flag = true;
				finished = !mRecvCtx.bRecvAll;
			} else if(-1 == readlen) {			// socket reaches to EOF
				LogEx.i(tag(), "peer close this connection gracefully");
			}
		} while(false);
		
		if(finished) {
			ret.setOpResult(flag);
			ret.data1 = mRecvCtx.buf;
			mRecvCtx = null;
		} else {
			// An unfinished op keeps mRecvCtx and its buffer position for the next pass.
			AssertEx.logic(flag);
			ret.setOpUnfinished();
		}
		// Any failed pass, including a cancel or end of stream, blocks later nioRecv and nioSend
		// calls.
		mIOErr = !flag;
	}

	private void performNioOp_send(boolean bCancel, NioOpRet ret) {
		AssertEx.logic(TcpStat.connected == mStat);
		AssertEx.logic(!mIOErr);
		AssertEx.logic(null != mSendCtx);
		
		boolean flag = false;
		boolean finished = true;
		int buflen = mSendCtx.buf.remaining();
		AssertEx.logic(buflen > 0);
		do {
			// With 100 bytes remaining and a write of 40, the op stays unfinished and the next
			// pass writes from 60 remaining.
			int sendlen = -1;
			if(!bCancel) {
				try {
					sendlen = sc().write(mSendCtx.buf);
				} catch(IOException e) {
					LogEx.e(tag(), "perform nio tcp socket send failed: " + e.toString());
					break;
				}
			}
			
			if(sendlen == buflen) {
				flag = true;
				finished = true;
			} else if(sendlen > 0 && sendlen < buflen) {
				flag = true;
				finished = false;
			}
		} while(false);

		if(finished) {
			ret.setOpResult(flag);
			ret.data1 = mSendCtx.buf;
			mSendCtx = null;
		} else {
			AssertEx.logic(flag);
			ret.setOpUnfinished();
		}
		mIOErr = !flag;
	}

	private SocketChannel sc() {
		return (SocketChannel)getNioChannel();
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
