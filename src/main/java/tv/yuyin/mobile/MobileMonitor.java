/*
 * Lets phone apps on the local network find this device and hold speech sessions with it. One
 * thread accepts TCP connections on port 9081 and posts each socket to a main-looper handler that
 * wraps it in a RemoteTalk. Another thread answers any UDP datagram on port 9402 with this
 * device's IPv4 address and model as JSON. Sessions report through mLsn, which stores each
 * RemoteTalk in Map by id and calls XiriCore.startRec with that id in the extras; start expects
 * extras of that form, looks the session up and forwards its callbacks. init starts both threads
 * once.
 */
package tv.yuyin.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.recognizer.IRecognizer;
import tv.yuyin.utility.MyLog;

public class MobileMonitor {
	/**
	 * Lazy singleton without locking; the first context passed is the one kept.
	 */
	private static MobileMonitor mMonitor = null;
	private Context mContxt = null;
	private final static String TAG = MobileMonitor.class.getSimpleName();

	private final static int MSGL_CREATETALK = 2;

	private MobileMonitor(Context contxt) {
		mContxt = contxt;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
	 * string when there is none or the lookup fails.
	 */
	private String getLocalIpAddress() {
		String ipaddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			MyLog.logE("WifiPreference IpAddress", ex.toString());
		}
		return ipaddress;
	}
	public static MobileMonitor getInstance(Context context) {
		if (mMonitor == null) {
			mMonitor = new MobileMonitor(context);
		}
		return mMonitor;
	}

	/**
	 * Guards init, since calling start a second time on the same Thread throws
	 * IllegalThreadStateException.
	 */
	private boolean isInit = false;

	public void init() {
		if (!isInit) {
			isInit = true;
			mSocketMonitorThread.start();
			mPNPSocketMonitorThread.start();
		}
	}

	RemoteTalk.RemoteTalkLisener mLsn = new RemoteTalk.RemoteTalkLisener() {
		@Override
		public void onStart(String id, boolean isrec, int talkid,
				RemoteTalk talk) {
			synchronized (Map) {
				MyLog.logD(TAG, "onStart id :" + id);
				MyLog.logD(TAG, "RemoteClientMonitor remoteid: " + id);
				Map.put("" + id, talk);
			}

			JSONObject extras = new JSONObject();
			try {
				extras.put("RemoteTalkID", id);
				extras.put("talkid", talkid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The extras carry RemoteTalkID and talkid in the form that start parses back.
			XiriCore.getInstance(mContxt).startRec(13107,
					extras.toString(), 0);

		}

		@Override
		public void onDestory(String id, RemoteTalk talk) {
			MyLog.logD(TAG, "onDestory id :" + id);
			synchronized (Map) {

				// Removes the entry only when it still holds this talk, so an ended session cannot
				// drop a newer one stored under the same id.
				if (talk == Map.get(id)) {
					Map.remove(id);
				}
			}
		}
	};

	/**
	 * Sessions by id; every access, in onStart, onDestory and getVaf, synchronizes on this map.
	 */
	private HashMap<String, RemoteTalk> Map = new HashMap<String, RemoteTalk>();

	private RemoteTalk getVaf(String id) {
		synchronized (Map) {
			return Map.get(id);
		}
	}

	public interface IMobileMonitorListener {
		public void onVolume(int volume);

		public void onResult(String result);

		public void onError(int error);

		public void onRecognizing();
	}

	IMobileMonitorListener mMobileMonitorListener = null;

	public void start(IMobileMonitorListener lsn, String extrastring) {
		// If extrastring is not valid JSON or lacks RemoteTalkID, id stays null, the lookup finds
		// nothing and the listener gets NOSPEAK_ERROR; a missing talkid alone leaves talkid at -1.
		String id = null;
		int talkid = -1;
		try {
			JSONObject extras = new JSONObject(extrastring);
			id = extras.getString("RemoteTalkID");
			talkid = extras.getInt("talkid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RemoteTalk cur = getVaf(id);
		if (cur == null) {
			lsn.onError(IRecognizer.NOSPEAK_ERROR);
		} else {
			// One shared field: the wrappers below read it at call time, so a later start
			// redirects callbacks of earlier sessions to the newer listener.
			mMobileMonitorListener = lsn;
			cur.start(new RemoteTalk.RemoteStartListener() {

				@Override
				public void onVolume(int vol) {
					mMobileMonitorListener.onVolume(vol);
				}

				@Override
				public void onResult(String result) {
					mMobileMonitorListener.onResult(result);
				}

				@Override
				public void onRecognizing() {
					mMobileMonitorListener.onRecognizing();

				}

				@Override
				public void onError(int error) {
					mMobileMonitorListener.onError(error);
				}
			}, talkid, null);

		}

	}
	/**
	 * 这个线程的功能是监听9081端口
	 * 当手机App连接上这个端口的时候，TV端会启一个RemoteTalk来接管这个连接
	 * 以后App发来的语音文字识别请求通过这个连接来收发数据
	 */
	private Thread mSocketMonitorThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) {
				ServerSocket server = null;
				// Retries binding every 20 s until the port can be opened.
				while (server == null) {
					try {
						MyLog.logD(TAG, "create server");
						server = new ServerSocket(9081);
					} catch (IOException e) {
						try {
							Thread.sleep(1000 * 20);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}

				// Accepts forever on the same server; each socket goes to the main thread, and any
				// accept error is dropped before the loop tries again.
				while (server != null) {
					try {
						MyLog.logD(TAG, "server go to get socket");
						Socket socket = server.accept(); //会阻塞
						MyLog.logD(TAG, "server.accept() get socket");

						Message msg = mMainHandle.obtainMessage(MSGL_CREATETALK);
						msg.obj = socket;
						mMainHandle.sendMessage(msg);

					} catch (Exception e) {
					}
				}
			}
		}
	});

	/**
	 * Runs on the main looper, so KeyManager.init and every RemoteTalk construction happen on the
	 * main thread, once per accepted connection.
	 */
	private Handler mMainHandle = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGL_CREATETALK:
				Socket socket = (Socket) msg.obj;
				KeyManager.init(mContxt);

				new RemoteTalk(socket, mContxt, mLsn); //new 这个来初始化。
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private Thread mPNPSocketMonitorThread = new Thread(new Runnable() {
		@Override
		public void run() {
			DatagramSocket socket = null;

			while (socket == null) {
				try {
					socket = new DatagramSocket(9402);

				} catch (java.net.SocketException ex) {
					MyLog.logE("WifiPreference IpAddress", ex.toString());
					try {
						Thread.sleep(2000 / 2);
					} catch (InterruptedException e) {
					}
				}
			}
			// The request content is never read: any datagram, cut to 5 bytes, gets a reply.
			byte[] buf = new byte[5];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				MyLog.logD(TAG, "mPNPSocketMonitorThread received");
				SocketAddress socketAddress = packet.getSocketAddress();
				try {
					JSONObject json = new JSONObject();
					String ip =  getLocalIpAddress();
					json.put("ip",ip);
					json.put("info", Constants.getDeviceModel());
					String jsonstr = json.toString();
					// The reply goes from a fresh socket to the sender's address and port, and
					// that socket is closed after each send.
					DatagramSocket datasocket = new DatagramSocket();
					try {
						DatagramPacket datapacket = new DatagramPacket(jsonstr.getBytes("utf-8"), jsonstr.getBytes().length, socketAddress);
						datasocket.send(datapacket);
					} finally {
						datasocket.close();
					}
				}catch(Exception e){
					MyLog.logD(TAG, "MSGL_BINDMOBIE exception");
				}
			} catch (Exception ex) {
				MyLog.logE("WifiPreference IpAddress", ex.toString());
			}
		}
		}
	});

}
