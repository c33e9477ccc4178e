package tv.yuyin.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.net.Logger;

public class DeviceTalkManager {
    static final String TAG = DeviceTalkManager.class.getSimpleName();
    private static DeviceTalkManager instance = null;
    ControlActions client = null;
    Context context = null;
    Handler handler = new TalkMessageHandler(this, Looper.getMainLooper());
    TalkListener listener = new RemoteTalkListener(this);
    HashMap talkMap = new HashMap();
    private Thread listenThread = new Thread(new SocketAcceptor(this));
    private Thread pollThread = new Thread(new UdpDiscoveryResponder(this));
    private boolean started = false;

    private DeviceTalkManager(Context context) {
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
			        	ip += inetAddress.getHostAddress().toString();
			        }
			    }
			}
		} catch (SocketException ex1) {
			Logger.error("WifiPreference IpAddress", ex1.toString());
		}
		return ip;
    }

    public static DeviceTalkManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceTalkManager(context);
        }
        return instance;
    }

    public final void start() {
        if (!this.started) {
            this.started = true;
            this.listenThread.start();
            this.pollThread.start();
        }
    }

    private ChannelLauncher findSession(String remoteTalkId) {
        ChannelLauncher session;
        synchronized (this.talkMap) {
            session = (ChannelLauncher) this.talkMap.get(remoteTalkId);
        }
        return session;
    }

    public final void onTalkRequest(ControlActions client, String info) {
        int talkId = -1;
        String remoteTalkId = null;
        try {
            JSONObject json = new JSONObject(info);
            remoteTalkId = json.getString("RemoteTalkID");
            talkId = json.getInt("talkid");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        ChannelLauncher hasRemoteDevice = findSession(remoteTalkId);
        if (hasRemoteDevice == null) {
            client.setLevel(Recognizer.ERROR_TALK_NOT_FOUND);
            return;
        }
        this.client = client;
        hasRemoteDevice.requestTalk(new ControlForwarder(this), talkId, null);
    }
}
