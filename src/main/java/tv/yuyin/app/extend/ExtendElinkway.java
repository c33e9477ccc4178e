/*
 * Connects the voice assistant to a live-TV app. After a delay, a background thread downloads a
 * channel list over HTTP, numbers the channels, fills a name-to-URL map and a number-to-name map,
 * and uploads a simplified list through ExtendManager. The channel-change callbacks later read
 * those maps and send a play-URL intent to the app's service. Open requests either report that
 * live play is already showing or launch the splash screen. The maps are written on the fetch
 * thread and read by whoever calls the change methods, and an empty map makes a change request
 * start a new fetch.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.xiri.XiriCore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yuyin.utility.MyLog;

/**
 * @Title: 电视家扩展程序
 */
public class ExtendElinkway extends ExtendApp implements ExtendBeeVideo {
    
    public static final String APP_PKG_NAME = "com.elinkway.tvlive2";
    
	/**
	 * The server base comes from the system property tv.yuyin.elinkway.server when it is set, with
	 * the fixed path appended; requestData checks for that same path suffix to decide whether to
	 * retry at its fallback.
	 */
	private static final String mUrl = System.getProperty("tv.yuyin.elinkway.server", "http://api.ibestv.com") + "/api/channel/list";
	
	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	private static int mTimeOut = 20000;
	
	/**
	 * Maps a channel name to "name;url"; the URL is read back as the second ';' field, and the map
	 * is cleared at the start of each successful top-level parse.
	 */
	private HashMap<String, String> mChannels = new HashMap<String, String>();
	
	/**
	 * Maps a channel number (starting at 1) to a channel name; it is never cleared, so numbers
	 * from an earlier, longer list stay until the same number is written again.
	 */
	private HashMap<Integer, String> channelNum2Name = new HashMap<Integer, String>();
	
	protected ExtendElinkway(Context context)
    {
        super(context, APP_PKG_NAME, "电视家", "elinkway", false);
    }
	
	@Override
    protected void init() {
        MyLog.logD(TAG, "init");
        // Returns at once; the fetch runs on a new thread after a 4000 ms sleep, and an interrupt
        // only prints and still fetches, so repeated calls start parallel loads.
        new Thread()
        {
            public void run() {
                super.run();
                try {
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requestData(mUrl);
            }
        }.start();
    }

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}
	
	/**
     * 根据url获取源数据信息
     * @param mUrl 连接的网址
     * @return 频道列表的JSON字符串
     */
	private String requestData(String mUrl)
	{	
	    MyLog.logD(TAG, "requestData ---->1");
		URL url;
		HttpURLConnection urlConn = null;
		BufferedInputStream bis = null;
		// Filled by processData and returned as text; on any failure it stays empty, so the result
		// is "[]" rather than an exception.
		JSONArray channellist = new JSONArray();
		try {
			MyLog.logD(TAG, "Start connect server");
			url =  new URL(mUrl);
		    urlConn = (HttpURLConnection)url.openConnection();
		   
		    urlConn.setConnectTimeout(mTimeOut);
		    urlConn.setReadTimeout(mTimeOut);
		    urlConn.setRequestMethod("GET");
		    // getResponseCode sends the request, so connect and read timeouts surface here as
		    // exceptions caught below.
		    int responseCode = urlConn.getResponseCode();
            MyLog.logD(TAG, "responseCode = " + responseCode);
		    if (HttpURLConnection.HTTP_OK == responseCode)
		    {	    	
		    	InputStream in = urlConn.getInputStream();
				try {
					BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));  
					StringBuffer buffer = new StringBuffer();
					String line; 
					while ((line = bf.readLine()) != null) {  
						buffer.append(line);  
					}
					// A JSONException from parsing is not caught by the inner handlers; it reaches
					// the outer catch, so the upload below is skipped.
					processData(buffer.toString(), channellist);
					bf.close();
					MyLog.logD(TAG, "channellist: " + channellist);
					ExtendManager.uploadChannels(mContext, getPackagename(), channellist.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    } else {
		    	// Only a request to the primary path retries, once, at the fixed fallback; that
		    	// URL lacks the suffix, so a second failure ends there. The fallback's list is
		    	// uploaded by the nested call, but this call still returns its own empty list.
		    	if (mUrl.endsWith("/api/channel/list")) {
		    		requestData("http://yaokong.wukongtv.com/tvlive.json");
		    	}
		        MyLog.logD(TAG, "MscHttpRequest connect error");
		    }		        
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bis) {
					bis.close();
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			} catch (Exception e) {
			}
		}
		return channellist.toString();
	}
	
	// 处理数据方法
    private void processData(String channel_data, JSONArray channellist) throws JSONException {
        // A running count across all groups: the first channel gets 1 and numbering continues
        // through later groups, so groups of 2 and 1 channels give 1, 2, 3.
        int num = 0;
        if (channel_data != null) {
            JSONArray jsonArray;
            // Two reply shapes are accepted: an object whose "actions"[0]."data" is a string
            // holding the group array, or a bare group array.
            if (channel_data.trim().startsWith("{")) {
                JSONTokener toker = new JSONTokener(channel_data);
                JSONArray actions = new JSONObject(toker).getJSONArray("actions");
                jsonArray = new JSONArray(actions.getJSONObject(0).getString("data").toString());
            } else {
                // Wrapping the bare array as the value of "data" lets getString return its text,
                // which is then parsed again into a JSONArray.
                JSONTokener toker = new JSONTokener("{\"data\":"+channel_data+"}");
                JSONObject obj = new JSONObject(toker);
                jsonArray = new JSONArray(obj.getString("data").toString());
            }
            
            // The clear happens only after the top level has parsed, so a malformed reply leaves
            // the previous map intact.
            mChannels.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                 JSONArray channels = jsonArray.getJSONObject(i).getJSONArray("channels");
                 for(int j = 0; j < channels.length(); j++) {
                     String name = channels.getJSONObject(j).getString("name");
                     String url = channels.getJSONObject(j).getString("url");
                     String target = name;
                     // A repeated name overwrites the earlier entry, so both numbers then resolve
                     // to the last URL stored under that name.
                     mChannels.put(target, name + ";" + url);
                     channelNum2Name.put(num + 1, target);
                     
                     JSONObject channelItem = new JSONObject();
                     channelItem.put("channelname", target);
                     channelItem.put("cachehours", 0);
                     num++;
                     channelItem.put("number", num);
                     channellist.put(channelItem);
                 }
            }
        } else {
            System.out.println("没有获取到数据！");
        }
    }

	@Override
	public void onOpenTVLive() {
	    MyLog.logD(TAG, "onTVDemand onOpen");
	    String top = getTopActivity(mContext).getClassName();
	    MyLog.logD(TAG, "onTVDemand onOpen topActivity : " + top);
	    Intent intent = new Intent();
	    // When the live player is already on top, a toast and voice feedback are given instead of
	    // a relaunch.
	    if (top.equals("com.elinkway.tvlive2.activity.LiveVideoActivity")) {
	        Toast.makeText(mContext, "正在直播中...", Toast.LENGTH_SHORT).show();
	        XiriCore.getInstance(mContext).feedBack("正在直播中...", 2);
	    }else {
	        intent.setComponent(new ComponentName("com.elinkway.tvlive2", "com.elinkway.tvlive2.activity.SplashActivity"));
	        // NEW_TASK is required to start an activity from a context that is not itself an
	        // activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(intent);
	    }   
	}

	@Override
	public void onChangeChannelTVLive(int channelNum) {
	    MyLog.logD(TAG, "onTVDemand channelnumber = " + channelNum);
        
        if ((null != channelNum2Name) && (null != mChannels)) {
            // An unknown number yields a null name, which is never a key in mChannels, so the
            // not-found toast is shown.
            String channelname = channelNum2Name.get(channelNum);
            if (mChannels.isEmpty()) {
                MyLog.logD(TAG, "onChangeChannel mChannels isEmpty");
                // init only schedules a delayed reload; the check below still sees the current,
                // empty map, so this request reports the channel as missing.
                init();
            }
            if (mChannels.containsKey(channelname)) {
                MyLog.logD(TAG, "value == " + mChannels.get(channelname));
                // value[1] is the URL, the second ';' field of the stored entry.
                String[] value = mChannels.get(channelname).split(";");
                Intent intent = new Intent();
                intent.setAction("com.elinkway.tvlive2.playUrl");
                intent.setComponent(new ComponentName("com.elinkway.tvlive2", "com.elinkway.tvlive2.service.IntentService"));
                intent.putExtra("channel_url", value[1]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startService(intent);
            }else {
                Toast.makeText(mContext, channelname + "频道不存在", Toast.LENGTH_SHORT).show();
            }
        }
	    MyLog.logD(TAG, "onTVDemand channelNum over !");
	}

    @Override
    public void onChangeChannelTVLive(String channelName, String windowid) {
        MyLog.logD(TAG, "onTVDemand channelName = " + channelName);
        // Same lookup as the numbered variant, but keyed directly by the spoken name; windowid is
        // not used.
        if (mChannels.isEmpty()) {
            MyLog.logD(TAG, "onTVDemand mChannels isEmpty");
            init();
        }
        if (mChannels.containsKey(channelName)) {
            MyLog.logD(TAG, "value == " + mChannels.get(channelName));
            String[] value = mChannels.get(channelName).split(";");
            Intent intent = new Intent();
            intent.setAction("com.elinkway.tvlive2.playUrl");
            intent.setComponent(new ComponentName("com.elinkway.tvlive2", "com.elinkway.tvlive2.service.IntentService"));
            intent.putExtra("channel_url", value[1]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startService(intent);
        }else {
            Toast.makeText(mContext, channelName + "频道不存在", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNextChannelTVLive() {
        // Stepping between channels is not supported; the only response is voice feedback.
        XiriCore.getInstance(mContext).feedBack("暂不支持该功能", 2);
    }

    @Override
    public void onPrevChannelTVLive() {
        XiriCore.getInstance(mContext).feedBack("暂不支持该功能", 2);
    }

    @Override
    public String getTVLiveActivity() {
        return "com.elinkway.tvlive2.activity.LiveVideoActivity";
    }
}
