/*
 * Wraps a ServerSocketChannel that binds once and then accepts connections one op at a time.
 * nioBind moves idle to ready, nioAccept moves ready to accepting and commits OP_ACCEPT, and
 * performNioOp_accept returns the new connection as a connected NioTcpDev in NioOpRet.data1 before
 * going back to ready. A failed or cancelled accept leaves the state at error, where nioAccept's
 * check no longer passes.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

class NioTcpSrvDev extends NioDev {
	private static final int DEFAULT_TCP_SRV_TIMEOUT = 0;
	
	private TcpSrvStat mStat;
	
	public NioTcpSrvDev() {
		setTimeout(DEFAULT_TCP_SRV_TIMEOUT);
		mStat = TcpSrvStat.idle;
	}

	@Override
	public SelectableChannel createNioChannel() {
		try {
			return ServerSocketChannel.open();
		} catch(IOException e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void initNioOp(int op) {}

	@Override
	public void performNioOp(int op, boolean bCancel, NioOpRet ret) {
		if(SelectionKey.OP_ACCEPT == op) {
			performNioOp_accept(bCancel, ret);
		} else {
			AssertEx.logic(false);
		}
	}

	public void nioBind(SocketAddress addr) {
		AssertEx.logic(null != addr);
		AssertEx.logic(TcpSrvStat.idle == mStat);
		try {
			ssc().socket().bind(addr);
		} catch(IOException e) {
			throw sneakyThrow(e);
		}
		mStat = TcpSrvStat.ready;
	}

	public void nioAccept() {
		AssertEx.logic(TcpSrvStat.ready == mStat);
		mStat = TcpSrvStat.accepting;
		commitNioReq(SelectionKey.OP_ACCEPT);
	}

	private void performNioOp_accept(boolean bCancel, NioOpRet ret) {
		AssertEx.logic(TcpSrvStat.accepting == mStat);
		
		SocketChannel accepted = null;
		do {
			if(!bCancel) {
				try {
					accepted = ssc().accept();
				} catch(IOException e) {
					LogEx.e(tag(), "perform nio tcp server socket accept failed: " + e.toString());
				}
			}
		} while(false);
		
		// A null channel, from a cancel, an exception or accept returning none, counts as failure.
		boolean flag = (null != accepted);
		NioTcpDev accepted_dev = null;
		if(flag) {
			// The wrapped channel starts in the connected state, ready for nioRecv and nioSend.
			accepted_dev = new NioTcpDev(accepted); 
		}
		ret.setOpResult(flag);
		ret.data1 = accepted_dev;
		// Going back to ready allows the next nioAccept.
		mStat = flag ? TcpSrvStat.ready : TcpSrvStat.error;
	}

	private ServerSocketChannel ssc() {
		return (ServerSocketChannel)getNioChannel();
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
