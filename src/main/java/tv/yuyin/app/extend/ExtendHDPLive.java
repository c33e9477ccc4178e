/*
 * Controls a live-TV app by launching its activities with a channel-number extra. A delayed
 * background thread downloads a channel list, stores each name with its number and item id in a
 * static map shared by all instances, and uploads a simplified list via ExtendManager.
 * Channel-change requests, by number or by name, choose the launch target from the installed app's
 * version code (below 46 or not) and from whether the app is in front or running. Names are first
 * turned into numbers through the map. Next and previous channel get voice feedback only.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yuyin.utility.MyLog;

/**
 * @Title: HDP扩展程序
 */
public class ExtendHDPLive extends ExtendApp implements ExtendBeeVideo {

	/**
	 * The base comes from the system property tv.yuyin.hdplive.server when it is set; being
	 * public, static and non-final, it can be reassigned before init runs.
	 */
	public static String mUrl = System.getProperty("tv.yuyin.hdplive.server", "http://api.hdpfans.com") + "/apk_api/itv_json_v3.php";
	private static int mTimeOut = 20000;
	/**
	 * Static, so all instances share one map, written by the static processData; the key is the
	 * channel name and the value is "num#itemid".
	 */
	private static HashMap<String, String> mChannels = new HashMap<String, String>();
	
	protected ExtendHDPLive(Context context)
    {
        super(context, "hdpfans.com", "HDP直播", "hdplive", false);
    }

	@Override
	protected void init() {
		// Returns at once; the fetch runs on a new thread after a 3000 ms sleep, and an interrupt
		// only prints before fetching anyway.
		new Thread()
        {
            public void run() {
                super.run();
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requestData(mUrl);
            }
        }.start();
	}


    /* 节目推送方法实现 */
    public void onShowVideoItem(String extend) {
    	
    	// extend is only logged; the launch depends on the version code and on the top activity
    	// alone.
    	MyLog.logD(TAG, "onShow:" + extend);
    	
    	if (getVersionCode() < 46) {
    	        
			Intent intent = new Intent();
	    	intent.setComponent(new ComponentName("hdpfans.com", "hdp.player.StartActivity"));
	    	// CLEAR_TOP brings an existing instance of the target forward and removes activities
	    	// above it in its task.
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	mContext.startActivity(intent);
	    	
    	} else {
    		// For newer versions, the player is launched only when it is not already the top
    		// activity, so an active player is left alone.
    		if (!"hdp.player.LivePlayerNew".equals(getTopActivity(mContext).getClassName())) {
            	Intent intent = new Intent();
        	    intent.setComponent(new ComponentName("hdpfans.com", "hdp.player.LivePlayerNew"));
        	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	    mContext.startActivity(intent);
        	    
            }
    	}
    }
    
    /**
     * 是否需要节目推送
     * @return
     */
    public boolean needPush() {
    	return true;
    }
    
	/**
     * 获取顶层activity
     * @param context 应用上下文
     * @return ComponentName 顶层activity
     */
     protected static ComponentName getTopActivity(Context context) {

        ActivityManager manager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one running task and returns the top activity of that entry, which is the most
        // recent task.
        return manager.getRunningTasks(1).get(0).topActivity;
     }
     
     
	@Override
	public void onOpenTVLive() {
	}

	@Override
	public void onChangeChannelTVLive(int channelNum) {
		
		// init only schedules a delayed reload, and this method does not consult the map, so the
		// number is sent either way.
		if (mChannels.isEmpty()) {
        	init();
        }
		
		    if (getVersionCode() < 46) {
		    	// For older versions: when the app is not in front, its start screen is opened
		    	// with the number; otherwise LivePlayer is opened directly with fixed vid and tid
		    	// extras.
		    	if (!"hdpfans.com".equals(getTopActivity(mContext).getPackageName())) {
		    		Intent intentpre = new Intent();
		    		intentpre.setComponent(new ComponentName("hdpfans.com",
		    		"hdp.player.StartActivity"));
		    		intentpre.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		    		| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		
		    		intentpre.putExtra("ChannelNum", channelNum);
		    		mContext.startActivity(intentpre);
		    	} else {
		    		Intent intent = new Intent();
	                intent.putExtra("ChannelNum", channelNum);
		    		intent.putExtra("vid", 1);
		    		intent.putExtra("tid", "1");
		    		intent.setComponent(new ComponentName("hdpfans.com",
		    		"hdp.player.LivePlayer"));
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		    		| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		mContext.startActivity(intent);
		    	}
		    		
		    } else {
		    	
				 // For newer versions: the start screen is used when no task has the app at both
				 // its top and its base; otherwise the new player gets the number.
				 if (!isAppRun()) {
					Intent in = new Intent();
	                in.setComponent(new ComponentName("hdpfans.com",
	                        "hdp.player.StartActivity"));
	                in.putExtra("ChannelNum", channelNum);
	                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                mContext.startActivity(in);
	            } else {
	            	Intent intent = new Intent();
	                intent.putExtra("ChannelNum", channelNum);
	                intent.setComponent(new ComponentName("hdpfans.com", "hdp.player.LivePlayerNew"));
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                mContext.startActivity(intent);
	    		}
		    }
	    }

	@Override
	public void onChangeChannelTVLive(String channelName, String windowid) {
		if (mChannels.isEmpty()) {
        	init();
        }
		if (getVersionCode() < 46) {
			// Unknown names do nothing in either version branch, with no launch and no message.
			if (mChannels.containsKey(channelName)) {
				if (!"hdpfans.com".equals(getTopActivity(mContext).getPackageName())) {
		    		Intent intentpre = new Intent();
		    		intentpre.setComponent(new ComponentName("hdpfans.com",
		    		"hdp.player.StartActivity"));
		    		// The number is the part before '#', so "5#12" gives 5; a non-numeric num
		    		// makes parseInt throw NumberFormatException.
		    		intentpre.putExtra("ChannelNum", Integer.parseInt(mChannels.get(channelName).split("#")[0]));
		    		intentpre.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		    				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		mContext.startActivity(intentpre);
		    		// This return skips the final log line.
		    		return;
		    	} else {
		    		String[] value = mChannels.get(channelName).split("#");
					Intent intent = new Intent();
					intent.putExtra("ChannelNum", Integer.parseInt(value[0]));
					intent.putExtra("vid", 1);
					intent.putExtra("tid", "1");
					intent.setComponent(new ComponentName("hdpfans.com",
							"hdp.player.LivePlayer"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			}

		} else {
			if (mChannels.containsKey(channelName)) {

				 if (!isAppRun()) {
					Intent in = new Intent();
	                in.setComponent(new ComponentName("hdpfans.com",
	                        "hdp.player.StartActivity"));
	                in.putExtra("ChannelNum", Integer.parseInt(mChannels.get(channelName).split("#")[0]));
	                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                mContext.startActivity(in);
	            } else {
					MyLog.logD(TAG, "value == " + mChannels.get(channelName));
					String[] value = mChannels.get(channelName).split("#");
					Intent intent = new Intent();
					intent.putExtra("ChannelNum", Integer.parseInt(value[0]));				
					intent.setComponent(new ComponentName("hdpfans.com", "hdp.player.LivePlayerNew"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
	    		}

			}
		}
		MyLog.logD(TAG, "startactivity end");
	}
	
	@Override
	public void onNextChannelTVLive() {
		XiriCore.getInstance(mContext).feedBack("暂不支持下个频道", 2);
	}

	@Override
	public void onPrevChannelTVLive() {
		XiriCore.getInstance(mContext).feedBack("暂不支持上个频道", 2);
	}
	
	/**
     * 根据url获取源数据信息
     * @param mUrl 连接的网址
     * @return 频道列表的JSON字符串
     */
	private String requestData(String mUrl)
	{	
		URL url;
		HttpURLConnection urlConn = null;
		BufferedInputStream bis = null;
		JSONArray channellist = new JSONArray();
		try {
			MyLog.logD(TAG, "Start connect server");
			url =  new URL(mUrl);
		    urlConn = (HttpURLConnection)url.openConnection();
		   
		    urlConn.setConnectTimeout(mTimeOut);
		    urlConn.setReadTimeout(mTimeOut);
		    urlConn.setRequestMethod("GET");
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
					
					processData(buffer.toString(), channellist);
					ExtendManager.uploadChannels(mContext, getPackagename(), channellist.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    } else {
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
	private static void processData(String channel_data, JSONArray channellist) throws JSONException {
		if (channel_data != null) {

	        JSONTokener toker = new JSONTokener(channel_data);
			// Expects an object with a "live" array; each entry needs num, name and an integer
			// itemid, or the getter throws and the loop stops, keeping the entries already stored.
			JSONArray actions = new JSONObject(toker).getJSONArray("live");
		    for (int i = 0; i < actions.length(); i++) {
		        String num = actions.getJSONObject(i).getString("num");
		        String name = actions.getJSONObject(i).getString("name");   
		        int itemid = actions.getJSONObject(i).getInt("itemid");
		        String target = name;
		        // The map is never cleared here, so names from earlier loads remain and a repeated
		        // name takes the latest values.
		        mChannels.put(target, num + "#" + itemid);
		        JSONObject channelItem = new JSONObject();
                channelItem.put("channelname", target);
                channelItem.put("cachehours", 0);
                // number is the string num exactly as received, not a running count.
                channelItem.put("number", num);
                channellist.put(channelItem);
		    }
		   
		} else {
		    System.out.println("没有获取到数据！");
		}
	}
	
	public String getPlayActivityName() {
		return "hdp.player.LivePlayerNew";
	}
	
	@Override
	protected int getMinSupportVersion() {
		return 1;
	}
	
	@Override
	public String getTVLiveActivity() {
		return "hdp.player.LivePlayerNew";
	}
	
	private boolean isAppRun() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		// Scans up to 100 recent tasks and reports true only when a task has both its top and its
		// base activity in the app's package.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100); 
		boolean isAppRunning = false; 
		for (ActivityManager.RunningTaskInfo info : list) {
			if((info.topActivity.getPackageName().equals("hdpfans.com")) && (info.baseActivity.getPackageName().equals("hdpfans.com")))
			{
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
}
