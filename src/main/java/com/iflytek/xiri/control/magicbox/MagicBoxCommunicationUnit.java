package com.iflytek.xiri.control.magicbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.BaseIdcPacket;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacketFactory;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacketHeader;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacket_HeartBeat;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacket_LoginReq;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcRawPacket_OpCmd_Key;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcRawPacket_OpCmd_Key.KeyCmdOp;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

import tv.yuyin.net.Logger;

public class MagicBoxCommunicationUnit {
	static final String TAG = MagicBoxCommunicationUnit.class.getSimpleName();
	private static final int MSGR_SEND = 1;
	private static final int MSGL_RECV = 2;
	private static final int MSGL_ERROR = 3;
	Handler mWriteHandle = null;
	Socket mSocket = new Socket();
	static IdcPacket_HeartBeat mHeartBeatPacket = new IdcPacket_HeartBeat();
	/**
	 * Negative marks not logged in; the read thread resets to this value after replacing a socket,
	 * and a login is requested while it stays below zero.
	 */
	static int connkey = -130324;

	/**
	 * Bound to the constructing thread's looper; receives decoded packets from the read thread.
	 */
	Handler mMainHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGL_RECV: {
				BaseIdcPacket response = (BaseIdcPacket) msg.obj;
				if (response.getPacketID() == 0x2774) {
					connkey = response.getKey();
					Logger.debug(TAG, "connkey=" + connkey);
				}
				break;
			}
			case MSGL_ERROR: {
				mMainHandle.removeMessages(MSGL_ERROR);
				break;
			}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private boolean isExited = false;
	// Sends a heartbeat every 10 seconds while logged in
	private Runnable runCheck = new Runnable() {

		@Override
		public void run() {
			// No heartbeat goes out until a positive key has been received.
			if (connkey > 0L) {
				mHeartBeatPacket.mSeq += 1L;
				mHeartBeatPacket.setKey(connkey);
				sendMsg(mHeartBeatPacket);
			}
			// Reposts itself every 10000 ms whatever the login state.
			mMainHandle.postDelayed(this, 10000);
		}
	};

	private Thread mSocketreadThread = new Thread(new Runnable() {
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			while (!isExit()) {
				if (!mSocket.isConnected() || mSocket.isClosed()) {
					// A stale socket is replaced with a fresh one with a 15 s read timeout. The
					// key is reset to the not-logged-in value and a login is queued once
					// connected.
					synchronized (socketAddress) {
						try {
							if (mSocket.isBound() && !mSocket.isConnected()) {
								Logger.error(TAG,
										"mScoket.isBound() && !mScoket.isConnected()");
								mSocket.close();
								mSocket = new Socket();
								mSocket.setSoTimeout(15000);
								connkey = -130324;
							} else if (mSocket.isClosed()) {
								Logger.error(TAG, "mScoket.isClosed()");
								mSocket = new Socket();
								mSocket.setSoTimeout(15000);
								connkey = -130324;
							}
							if (!mSocket.isConnected()) {
								Logger.error(TAG, "mScoket.isConnected()");
								// Waits at most 4000 ms; a failure is caught below and retried
								// after the 1 s sleep.
								mSocket.connect(socketAddress, 4000);
								// login goes through sendMsg, so it is dropped if the write thread
								// has not yet created mWriteHandle.
								if (connkey < 0) {
									login();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					InputStream is = mSocket.getInputStream();
					// Blocks until a whole packet arrives; a read timeout or bad header throws
					// into the catch, which closes the socket so the next pass reconnects.
					final BaseIdcPacket packet = readOneData(is);
					// Null means the factory does not recognise the packet ID; its bytes were
					// consumed and it is skipped.
					if (packet == null) {
						continue;
					}
					if (packet.length() == 0) {
						mSocket.close();
						continue;
					}
					Message msg = mMainHandle.obtainMessage(MSGL_RECV);
					msg.obj = packet;
					mMainHandle.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mMainHandle.removeMessages(MSGL_ERROR);
					mMainHandle.sendEmptyMessage(MSGL_ERROR);
					try {
						mSocket.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
			Logger.debug(TAG, "isExit()");
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	});

	private Thread mSocketwriteThread = new Thread(new Runnable() {
		public void run() {
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				Looper.prepare();
				// Created after Looper.prepare, so packets queued by sendMsg are written in order
				// on this thread.
				mWriteHandle = new Handler() {
					public void handleMessage(Message msg) {
						Logger.debug(TAG, "========> mSocketwriteThread handleMessage"
								+ Thread.currentThread().getId());
						try {
							if (!mSocket.isConnected() || mSocket.isClosed()) {
								mMainHandle.removeMessages(MSGL_ERROR);
								mWriteHandle.removeMessages(MSGR_SEND);
							}
							OutputStream os = mSocket.getOutputStream();
							BaseIdcPacket packet = (BaseIdcPacket) msg.obj;
							write(packet.encode(), os);

						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger.debug(TAG, "<======== mSocketwriteThread handleMessage");
					}
				};
				// Earlier sendMsg calls were dropped because mWriteHandle was null, so the first
				// login is sent from here.
				if (connkey < 0) {
					login();
				}
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	public MagicBoxCommunicationUnit() {
		try {
			mSocket.setSoTimeout(60000);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		mSocketwriteThread.setPriority(Thread.MAX_PRIORITY);
		mSocketreadThread.start();
		mSocketwriteThread.start();

		mMainHandle.postDelayed(runCheck, 1000L);
	}

	/**
	 * Reads the 16-byte header, takes the total length from it, then reads totalLen - 16 body
	 * bytes and rebuilds the whole packet for decoding; a header giving 40 leads to a 24-byte body
	 * read.
	 */
	final BaseIdcPacket readOneData(InputStream stream) throws IOException {
		ByteBuffer wrap = ByteBuffer
				.wrap(read(16, stream));
		IdcPacketHeader packetHeader = new IdcPacketHeader();
		int totalLen = packetHeader.decodeHeader(wrap);
		if (totalLen < 16) {
			throw new IOException("invalid packet length " + totalLen);
		}
		byte[] bodyBytes = read(totalLen - 16, stream);
		// decodeHeader advanced the buffer, so it is rewound to copy the header bytes into the
		// full packet.
		wrap.rewind();
		ByteBuffer allbytes = ByteBuffer.allocate(totalLen);
		allbytes.put(wrap);
		allbytes.put(bodyBytes);
		allbytes.rewind();

		BaseIdcPacket p = null;

		if (IdcPacketFactory.isRecognizedPacketID(packetHeader.getPacketID())) {
			p = IdcPacketFactory.createPacket(packetHeader.getPacketID());
			if (true == p.decode(allbytes)) {
				System.out.print("decode ok \n");
			}
		}
		return p;

	}

	/**
	 * Loops because InputStream.read may return fewer bytes than asked, with each call capped at
	 * 4096 bytes; for len 10000 the calls ask for at most 4096, 4096, then 1808. Throws
	 * EOFException if the stream ends first.
	 */
	private static byte[] read(int len, InputStream s) throws IOException {
		if (len < 0) {
			throw new IOException("invalid length " + len);
		}
		int chunkSize = Math.min(len, 4096);
		ByteArrayOutputStream image = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int rda = 0;
		while (rda < len) {
			int byteNum = s.read(chunk, 0, Math.min(chunk.length, len - rda));
			if (byteNum < 0) {
				throw new EOFException();
			}
			image.write(chunk, 0, byteNum);
			rda += byteNum;
		}
		return image.toByteArray();
	}

	final void login() {
		IdcPacket_LoginReq cmd = new IdcPacket_LoginReq();
		cmd.mName = "ali-tvhelper";
		cmd.mClientType = "android";
		sendMsg(cmd);
	}

	final void write(ByteBuffer bba, OutputStream ostream) throws IOException {
		// Writes the entire backing array, not just the bytes between position and limit.
		bba.rewind();
		ostream.write(bba.array());
		ostream.flush();
	}

	SocketAddress socketAddress = new InetSocketAddress("127.0.0.1", Integer.getInteger("tv.yuyin.magicbox.port", 13510));

	public void sendKey(int keycode) {
		Logger.debug(TAG,"sendKey keycode="+keycode+" connkey="+connkey);
		// A negative key starts a login and this key press is not sent; a key of zero sends
		// nothing.
		if (connkey < 0) {
			login();
		} else if (connkey > 0) {
			IdcRawPacket_OpCmd_Key key = new IdcRawPacket_OpCmd_Key();
			key.keyCode = keycode;
			key.op = KeyCmdOp.keyClick;
			key.setKey(connkey);

			sendMsg(key);
		}
	}

	protected void finalize() throws Throwable {
		Logger.debug("MobieCommunicationUnit", "finalize()");
		super.finalize();
	};

	final void sendMsg(BaseIdcPacket packet) {
		if (mWriteHandle != null) {
			Message msg = mWriteHandle.obtainMessage(MSGR_SEND);
			msg.obj = packet;
			mWriteHandle.sendMessage(msg);
			Logger.debug("MobieCommunicationUnit", "sendMsg" + packet);
		}
	}

	/**
	 * The read thread sees isExited on its next loop pass and closes the socket.
	 */
	public void release() {
		isExited = true;
		if(mWriteHandle != null){
			mWriteHandle.removeMessages(MSGR_SEND);
			mWriteHandle.getLooper().quit();
		}else{
			Logger.error(TAG, "release() mWriteHandle == null");
		}
		mMainHandle.removeMessages(MSGL_ERROR);
		mMainHandle.removeMessages(MSGL_RECV);
	}

	final boolean isExit() {
		return isExited;
	}

	private void setExit(boolean isExit) {
		isExited = isExit;
	}
}
