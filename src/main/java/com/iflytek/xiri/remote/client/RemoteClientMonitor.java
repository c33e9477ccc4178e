/*
 * Listens for phone connections on the local network with two threads started by the constructor.
 * The TCP thread accepts connections on port 9081 and hands each socket to a main-thread handler,
 * which wraps it in a RemoteTalk. That talk reports back through mLsn, which records it in talkMap
 * by remote id and starts the tv.yuyin.START service. The UDP thread answers each datagram on port
 * 9402 with this device's IP address and model. talkMap is shared between threads, and every
 * access locks on it.
 */
package com.iflytek.xiri.remote.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Utility;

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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RemoteClientMonitor{
	private static final String TAG = RemoteClientMonitor.class.getSimpleName();
	//用于进入ui主线程的msg
	private static final int MSGL_CREATETALK	= 2;
	private Context mContext = null; 

	private List<SocketAddress> mlstWaitSocks = new ArrayList<SocketAddress>();

	//此handle运行在ui主线程上，所以ui可以在onmsg里更新,
	private Handler mMainHandle = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSGL_CREATETALK:
				Socket scl = (Socket) msg.obj;
				new RemoteTalk(scl, mContext, mLsn);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Callbacks from RemoteTalk; onStart overwrites any earlier talk registered under the same id
	 * in talkMap.
	 */
	RemoteTalk.IStartLisener mLsn = new RemoteTalk.IStartLisener() {
		
		@Override
		public void onStart(String id, boolean isrec, int talkid, RemoteTalk talk) {
			synchronized (talkMap) {
				Log.d(TAG, "onStart id :"+ id);
				Utility.LOG(TAG, "RemoteClientMonitor remoteid: " + id);
				talkMap.put(""+id, talk);
			}
			Intent intent = new Intent("tv.yuyin.START");
			intent.setPackage("tv.yuyin");
			intent.putExtra("remoteid", id);
			intent.putExtra("tvcontrol", isrec);
			intent.putExtra("talkid", talkid);
			mContext.startService(intent);
		}

		@Override
		public void onDestory(String id, RemoteTalk talk) {
			Log.d(TAG, "onDestory id :" + id);
			synchronized (talkMap) {
				// Removes the entry only if it still maps to this same talk, so a talk that ends
				// after a newer one with the same id has registered leaves the newer one in place.
				if(talk == talkMap.get(id))
					talkMap.remove(id);
			}
		}
		
	};

	private HashMap<String, RemoteTalk> talkMap = new HashMap<String, RemoteTalk>();

	/**
	 * Returns the registered talk for a remote id, or null if none is registered.
	 */
	public RemoteTalk getVaf(String id){
		synchronized (talkMap) {
			return talkMap.get(id);
		}
	}

	/**
	 * The threads start here, after all field initializers have run, so talkMap, mLsn and the
	 * handler exist before any connection arrives.
	 */
	public RemoteClientMonitor(Context c){
		mContext = c;
		mSocketMonitorThread.start();
		mPNPSocketMonitorThread.start();
	}

	public String getLocalIpAddress()
	{
		String ipaddress="";
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& (ipaddress.length() == 0 || (inetAddress instanceof Inet4Address && ipaddress.indexOf(':') >= 0)))
					{
						ipaddress = inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (SocketException ex)
		{
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return ipaddress;
	}

	private Thread mSocketMonitorThread = new Thread(new Runnable(){
		@Override
		public void run() {
			ServerSocket 	server = null;
			Socket scl = null;
			while(true){
				// Retries binding port 9081 every 20 seconds until it succeeds.
				while(server == null)
				{
					try {
						Log.d(TAG, "create server");
						server = new ServerSocket(9081);
					} catch (IOException e) {
						try {
							Thread.sleep(20000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
				while(server != null){
					try {
						Log.d(TAG, "server go to get socket");
						// Blocks until a client connects; accept errors are ignored and the loop
						// waits for the next connection on the same server socket.
						scl = server.accept();		
						Log.d(TAG, "server.accept() get socket");
						Message msg = mMainHandle.obtainMessage(MSGL_CREATETALK);
						msg.obj = scl;
						mMainHandle.sendMessage(msg);
					} catch (Exception e) {
						// 忽略异常，继续等待下一个连接
					}
				}
			}
		}
	});

	private Thread mPNPSocketMonitorThread = new Thread(new Runnable(){
		@Override
		public void run() {
			DatagramSocket sktsocket=null;
			// Retries binding UDP port 9402 every second until it succeeds.
			while(sktsocket==null)
			{
				try {
					sktsocket = new DatagramSocket(9402);
				} catch (SocketException e1) {
					Log.e("WifiPreference IpAddress", e1.toString());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}

			// Only the sender address of each datagram is used and its content is never read, so
			// the 5-byte buffer only bounds what is received.
			byte[] buf = new byte[5];
			DatagramPacket dp;
			while(true){
				try {

					dp=new DatagramPacket(buf, buf.length);
					sktsocket.receive(dp);	
					Utility.LOG(TAG, "mPNPSocketMonitorThread received");
					SocketAddress address = dp.getSocketAddress();

					try{
						JSONObject json = new JSONObject();
						String ip = getLocalIpAddress();
						json.put("ip", ip);
						json.put("info", Constants.getDeviceModel(mContext));
						String jsonstr = json.toString();
						// The reply goes out from a new socket created per request, back to the
						// sender's address and port, and that socket is closed in finally.
						DatagramSocket clisocket = new DatagramSocket();
						try {
							DatagramPacket packet = new DatagramPacket(jsonstr.getBytes("utf-8"), jsonstr.getBytes().length, address);
							clisocket.send(packet);				
						} finally {
							clisocket.close();
						}
						

					}catch(Exception e){
						// A failure while building or sending one reply is logged and skipped, and
						// the receive loop goes on.
						Log.d(TAG, "MSGL_BINDMOBIE exception");
						continue;
					}
				} catch (Exception e) {
					Log.e("WifiPreference IpAddress", e.toString());
				}
			}
		}
	});

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
