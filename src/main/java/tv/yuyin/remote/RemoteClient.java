package tv.yuyin.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.net.Logger;

public class RemoteClient {
    static final String TAG = RemoteClient.class.getSimpleName();
    private static RemoteClient instance = null;
    Context context = null;
    Handler handler = new TalkMessageHandler(this, Looper.getMainLooper());
    TalkListener listener = new TalkListener(this);
    HashMap talks = new HashMap();
    private Thread listenThread = new Thread(new SocketAcceptor(this));
    private Thread pollThread = new Thread(new UdpDiscoveryResponder(this));
    private boolean started = false;

    private RemoteClient(Context context) {
        this.context = context;
    }

    static String getLocalIp() {
    	String ip = "";
        Enumeration	enumeration;
		try {
			for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			    NetworkInterface intf = (NetworkInterface) en.nextElement();
			    for (enumeration = intf.getInetAddresses(); enumeration.hasMoreElements();) {
			        InetAddress inetAddress = (InetAddress) enumeration.nextElement();
			        if (!inetAddress.isLoopbackAddress()) {
			        	if (inetAddress instanceof Inet4Address) {
			        		return inetAddress.getHostAddress().toString();
			        	}
			        	if (ip.length() == 0) {
			        		ip = inetAddress.getHostAddress().toString();
			        	}
			        }
			    }
			}
		} catch (SocketException ex1) {
			Logger.error("WifiPreference IpAddress", ex1.toString());
		}
		return ip;
    }

    public static RemoteClient getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteClient(context);
        }
        return instance;
    }

    public final void connect() {
        if (!this.started) {
            this.started = true;
            this.listenThread.start();
            this.pollThread.start();
        }
    }

    private RemoteTalk findSession(String remoteTalkId) {
        RemoteTalk session;
        synchronized (this.talks) {
            session = (RemoteTalk) this.talks.get(remoteTalkId);
        }
        return session;
    }

    public final void startRecognize(RemoteCallback client, String info) {
        int talkId = -1;
        String remoteTalkId = null;
        try {
            JSONObject json = new JSONObject(info);
            remoteTalkId = json.getString("RemoteTalkID");
            talkId = json.getInt("talkid");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        RemoteTalk hasRemoteDevice = findSession(remoteTalkId);
        if (hasRemoteDevice == null) {
            // no phone session under this id: the no-speech code (0x2003)
            client.onError(BaseRecognizer.SERVER_BJ_ID);
            return;
        }
        hasRemoteDevice.start(client, talkId, null);
    }
}
