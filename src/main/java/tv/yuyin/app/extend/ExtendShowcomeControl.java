/*
 * Drives a set-top box through the ShowcomeOperator singleton. It initializes the operator,
 * uploads the first device's channel names, and turns key codes and live-TV commands into commands
 * sent to that first device. init() also registers ShowcomeReceiver, which reruns
 * initShowcomeOperator on an "STB" settings broadcast. Channel commands first reopen the recorded
 * TV activity when something else is on top.
 */
package tv.yuyin.app.extend;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

public class ExtendShowcomeControl extends ExtendApp implements ExtendBeeVideo {
	
	public static final String APP_PKG_NAME = "tv.yuyin.smartcontrol";
	/**
	 * Static, so ShowcomeInitTask is scheduled at most once across every instance; nothing resets
	 * it.
	 */
	private static boolean inited = false;
	
	private BroadcastReceiver receiver;
	
	protected ExtendShowcomeControl(Context context) {
		super(context, APP_PKG_NAME, "超级智控", "showcome", false);
	}

	/**
	 * Must equal the action string ShowcomeReceiver compares against.
	 */
	private static final String ACTIVITY_MODIFIED_ACTION = "com.iflytek.TVDCS.showcomesetting";

	public static ComponentName getCurrentTVComponent() {
		return ShowcomeOperator.getInstance().getCurrentActivity();
	}

	/**
	 * Maps the key code to a name through StbKeys and sends "keytoken" plus that name to the first
	 * device. Returns false when the code has no name or no device is known.
	 */
	public static boolean sendKey(Context ctx, int keyCode) {
		
		String keyName = StbKeys.getKey(keyCode);
		Logger.debug("ExtendShowcomeControl", "sendKey: keycode=" + keyCode + ", keyname=" + keyName);
		if (keyName == null) {
			return false;
		}
		if (ShowcomeOperator.getInstance().getTvDevices().size() > 0) {
			return ShowcomeOperator.sendKeyCommand(ctx, "keytoken" + keyName, ShowcomeOperator.getInstance().getTvDevices().get(0), keyName);
		}
		return false;
	}

	/**
	 * The second initTopwindow call does nothing once inited is set. It only retries when the
	 * first call found no current activity.
	 */
	@Override
	protected void init() {
		// Init showcome service.
		initShowcomeOperator();

		// Register receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTIVITY_MODIFIED_ACTION);
		receiver = new ShowcomeReceiver(this);
		mContext.getApplicationContext().registerReceiver(receiver, filter);
		Logger.debug(TAG, "broadcast receiver has been registered");
	
		//初始化顶层窗口的包名和类名
		initTopwindow();
	}

	/**
	 * Package-private so ShowcomeReceiver can rerun it. Each call reinitializes the operator and,
	 * if a device exists, uploads entries like {"channelname":"X","cachehours":0,"number":0}.
	 */
	final void initShowcomeOperator() {
		ShowcomeOperator.getInstance().init(mContext);
		//初始化顶层窗口的包名和类名
		initTopwindow();
		
		// Upload all channels name.
		Set<String> channelSet = null;
		ArrayList<DeviceInfo> list = ShowcomeOperator.getInstance().getTvDevices();
		if (list != null && list.size() > 0) {
			channelSet = ShowcomeOperator.getChannels(list.get(0));
			JSONArray array = new JSONArray();
			for (String channel : channelSet) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("channelname", channel);
					obj.put("cachehours", 0);
					obj.put("number", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(obj);
			}
			Logger.debug(TAG, "uploadChannelList: " + array.toString());
			ExtendManager.uploadChannels(mContext, getPackagename(), array.toString());
		}	
	}

	/**
	 * 初始化顶层窗口的包名和类名
	 */
	private void initTopwindow(){
		// Posts ShowcomeInitTask to the main looper 10 ms later, only when a current activity
		// exists. If name is null, inited stays false so a later call can retry.
		ComponentName name = ShowcomeOperator.getInstance().getCurrentActivity();

		if (name != null && !inited) {
			new Handler(mContext.getMainLooper()).postDelayed(new ShowcomeInitTask(this), 10);			
			inited = true;
		}
	}
	
	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	@Override
	public String getTVLiveActivity() {
		ComponentName name = ShowcomeOperator.getInstance().getCurrentActivity();
		return (name == null) ? null : name.getClassName();
	}
	
	@Override
	public void onOpenTVLive() {
		// Does nothing without a recorded activity. Otherwise it passes the activity to runInSys
		// under the same "package" and "class" keys that runFromSys reads.
		ComponentName name = ShowcomeOperator.getInstance().getCurrentActivity();
		Logger.debug(TAG, "onOpenTVLive: Activity is " + name);
		if (name == null) {
			return;
		}
		Bundle bun = new Bundle();
		bun.putString("package", name.getPackageName());
		bun.putString("class", name.getClassName());
		runInSys(bun);
	}
	
	/**
	 * NEW_TASK is added because the given context need not be an activity.
	 */
	public static void runFromSys(Context context, Bundle bundle) {
		//bundle包含包名以及要运行Activity的类名
		Logger.debug("ExtendShowcomeControl", "component=" + bundle.getString("package") + "/" + bundle.getString("class"));
		Intent intent = new Intent();  
        ComponentName componentName = new ComponentName(bundle.getString("package"), bundle.getString("class"));
        intent.setComponent(componentName);    
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Next and previous channel do nothing for this extension.
	 */
	@Override
	public void onNextChannelTVLive() {
	}	

	@Override
	public void onPrevChannelTVLive() {
	}

	/**
	 * Acts only when a TV activity is recorded. It reopens that activity if another is on top,
	 * refreshes the operator, then sends channel 5 as token "channeltoken5" to the first device.
	 */
	@Override
	public void onChangeChannelTVLive(int channelNum) {
		Logger.debug(TAG, "onChangeChannelTVLive: channelNum=" + channelNum);
		ComponentName name = ShowcomeOperator.getInstance().getCurrentActivity();
		if (name != null) {
			String curPackage = TopActivityMonitor.getInstance(mContext).getTopPackage();
			String curClass = TopActivityMonitor.getInstance(mContext).getTopClass();
			Logger.debug(TAG, "onChangeChannelTVLive: curPackage=" + curPackage + ", curClass=" + curClass);
			if (!curPackage.equals(name.getPackageName()) || !curClass.equals(name.getClassName())) {
				onOpenTVLive();
			}
			
			ShowcomeOperator.getInstance().refresh(mContext);
			
			if (ShowcomeOperator.getInstance().getTvDevices().size() > 0) {				
				ShowcomeOperator.sendCommandWithCode(mContext, "channeltoken" + channelNum, 
						ShowcomeOperator.getInstance().getTvDevices().get(0), channelNum);	
			}	
		}
	}

	/**
	 * Same flow as the numeric overload, but without the refresh; it sends the name through
	 * sendCommandWithName and ignores windowId.
	 */
	@Override
	public void onChangeChannelTVLive(String channelName, String windowId) {
		ComponentName name = ShowcomeOperator.getInstance().getCurrentActivity();
		Logger.debug(TAG, "onChangeChannelTVLive: channelName=" + channelName);
		if (name != null) {
			String curPackage = TopActivityMonitor.getInstance(mContext).getTopPackage();
			String curClass = TopActivityMonitor.getInstance(mContext).getTopClass();
			Logger.debug(TAG, "onChangeChannelTVLive: curPackage=" + curPackage + ", curClass=" + curClass);
			if (!curPackage.equals(name.getPackageName()) || !curClass.equals(name.getClassName())) {
				onOpenTVLive();
			}
			if (ShowcomeOperator.getInstance().getTvDevices().size() > 0) {				
				ShowcomeOperator.sendCommandWithName(mContext, "channeltoken" + channelName, 
						ShowcomeOperator.getInstance().getTvDevices().get(0), channelName);	
			}	
		}
	}

	/**
	 * The server base comes from the tv.yuyin.showcome.server system property, with a built-in
	 * default; the APK path is appended to it.
	 */
	@Override
	public String getDownloadURL() {
		return System.getProperty("tv.yuyin.showcome.server", "http://tv.showcome.net") + "/apk_upgrade/showcome_post/Showcome_public.apk";
	}

}
