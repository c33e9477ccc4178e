/*
 * Controls a live-TV app through intents. init() fetches a channel list over HTTP, and the parsed
 * names and numbers fill the static channelNumbers map. When IndexActivity is on top, channel
 * commands are broadcast; otherwise the app is started with an OPEN intent carrying the number.
 * Name-based switching looks the name up in channelNumbers and just opens the app when it is
 * missing.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

public final class LinkinTvApp extends ExtendApp implements ExtendBeeVideo {

	// 用于获取非常直播频道信息.
	public static String channelListUrl = System.getProperty("tv.yuyin.linkin.server", "http://cnls.linkinme.com") + "/cnls/channelList.json";

	// HashMap for channel name and number.
	static HashMap channelNumbers = new HashMap();

	/**
	 * 构造方法
	 * @param context
	 *            Context
	 */
	protected LinkinTvApp(Context context) {
		super(context, "com.linkin.tv", "非常直播", "LinkinTV", false);
	}
	
	@Override
	protected final void init() {
		// Each call starts a new asynchronous fetch with a fresh array.
		loadChannelList();
	}

	@Override
	protected final int getMinSupportVersion() {
		return 0;
	}
	@Override
	public final void onOpenTVLive() {
		Logger.debug(TAG, "onOpen");
		ComponentName cn = getTopActivity(mContext);
		// If the app is already in front, this only shows a notice. cn is dereferenced, so
		// getTopActivity must not return null.
		if ("com.linkin.tv".equals(cn.getPackageName())) {
			Toast.makeText(mContext, "正在直播中...", Toast.LENGTH_SHORT).show();
			XiriCore.getInstance(mContext).showResult("正在直播中...", 2);
			return;
		}
		Intent intent = new Intent("com.linkin.tv.OPEN");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		intent.setPackage("com.linkin.tv");
		mContext.startActivity(intent);
	}

	@Override
	public final void onChangeChannelTVLive(int channelNum) {
		Logger.debug(TAG, "onChangeChannel. channelNum: " + channelNum);
		ComponentName cn = getTopActivity(mContext);
		// With IndexActivity in front the switch is broadcast in place; otherwise OPEN starts the
		// app. Either way channel 5 travels as number=5.
		if ("com.linkin.tv.IndexActivity".equals(cn.getClassName())) {
			Intent intent = new Intent("com.linkin.tv.SWITCH_CHANNEL");
			intent.putExtra("number", channelNum);
			intent.setPackage("com.linkin.tv");
			mContext.sendBroadcast(intent);
		} else {
			Logger.debug(TAG, "Only start.");
			Intent intent = new Intent("com.linkin.tv.OPEN");
			intent.putExtra("number", channelNum);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			intent.setPackage("com.linkin.tv");
			mContext.startActivity(intent);
		}
	}

	@Override
	public final void onChangeChannelTVLive(String channelName, String windowId) {
		Logger.debug(TAG, "onChangeChannel. channelName: " + channelName + ", windowid: " + windowId);

		// The refetch completes asynchronously, so this call still sees an empty map and falls
		// through to just opening the app.
		if (channelNumbers.isEmpty() == true) {
			Logger.debug(TAG, "onChangeChannel mChannels isEmpty");
			loadChannelList();
		}
		if(channelNumbers.containsKey(channelName)){
			// Values are the Integers stored by ChannelListTask, so the cast unboxes them.
			int channelNum = (Integer) channelNumbers.get(channelName);
			ComponentName cn = getTopActivity(mContext);
			if ("com.linkin.tv.IndexActivity".equals(cn.getClassName())) {
				Intent intent = new Intent("com.linkin.tv.SWITCH_CHANNEL");
				intent.putExtra("number", channelNum);
				intent.setPackage("com.linkin.tv");
				mContext.sendBroadcast(intent);
			} else {
				Intent intent = new Intent("com.linkin.tv.OPEN");
				intent.putExtra("number", channelNum);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				intent.setPackage("com.linkin.tv");
				mContext.startActivity(intent);
			}
		}else{
			// Unknown names open the app without a number extra.
			Logger.debug(TAG, "Only start.");
			Intent intent = new Intent("com.linkin.tv.OPEN");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			intent.setPackage("com.linkin.tv");
			mContext.startActivity(intent);
		}
	}

	@Override
	public final void onNextChannelTVLive() {
		Logger.debug(TAG, "onNextChannel");
		ComponentName cn = getTopActivity(mContext);
		// Acts only when IndexActivity is in front; otherwise nothing happens.
		if ("com.linkin.tv.IndexActivity".equals(cn.getClassName())) {
			Intent intent = new Intent("com.linkin.tv.NEXT_CHANNEL");
			intent.setPackage("com.linkin.tv");
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public final void onPrevChannelTVLive() {
		Logger.debug(TAG, "onPrevChannel");
		ComponentName cn = getTopActivity(mContext);
		if ("com.linkin.tv.IndexActivity".equals(cn.getClassName())) {
			Intent intent = new Intent("com.linkin.tv.PREV_CHANNEL");
			intent.setPackage("com.linkin.tv");
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * ChannelListCallback parses the reply on its own thread and uploads the result.
	 */
	private void loadChannelList() {
		final JSONArray array = new JSONArray();
		HttpRequest req = new HttpRequest();
		req.open("GET", LinkinTvApp.channelListUrl, new ChannelListCallback(this, array));
		req.send(null);
	}
	
	@Override
	public final String getTVLiveActivity() {
		return "com.linkin.tv.IndexActivity";
	}


}
