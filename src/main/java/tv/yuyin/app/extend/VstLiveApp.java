/*
 * Handles live-TV voice commands for the VST package net.myvst.v2 by starting its LivePlayer
 * action. init() requests the channel list with the same DesktopChannelListCallback as the desktop
 * variant, but it passes this class's own static maps, so the two apps never share channel data.
 * Each channel handler calls init() when its map is empty and then checks the map without waiting.
 * A number resolves through cNum2Name to a name, and the name through mChannel to a vid.
 * getTVLiveActivity chooses the old or new player class from the installed version name.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;

import com.iflytek.xiri.XiriManager;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

/**
 * VST全聚合的电视直播扩展
 */
public final class VstLiveApp extends ExtendApp implements ExtendBeeVideo  {
	
	/**
	 * One copy for all instances; maps channel names to the vid strings that are sent to the
	 * player.
	 */
	static HashMap mChannel = new HashMap();
	/**
	 * Channel numbers as string keys, each mapped to a name that playChannel then needs to find in
	 * mChannel.
	 */
	static HashMap cNum2Name = new HashMap();
	
	/**
	 * Computed at class load; the system property tv.yuyin.vstlive.server overrides only the host
	 * part of the list address.
	 */
	static String listUrl = System.getProperty("tv.yuyin.vstlive.server", "http://live.91vst.com") + "/list.php?v=new&t=1432008675496";
	
	protected VstLiveApp(Context context) {
		super(context, "net.myvst.v2", "VST全聚合", "vst", false);
	}

	@Override
	protected void init() {
		String url = listUrl;
		JSONArray channels = new JSONArray();
		HttpRequest r = new HttpRequest();
		r.open("GET", url, new DesktopChannelListCallback(this, mChannel, cNum2Name, channels));
		r.sendBody(null);
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	@Override
	public void onOpenTVLive() {
		Logger.debug(TAG,"onTVDemand onOpen");
		String topActivity = getTopActivity(mContext).getClassName();
		Logger.debug(TAG,"onTVDemand onOpen topActivity : " + topActivity);
		Intent intent = new Intent();
		// If the old player class is already on top, only a feedback message is sent instead of
		// starting the player again.
		if(topActivity.equals("net.myvst.v2.newplayer.VstPlayer")) {
			XiriManager.getInstance(mContext).feedback("正在播放...", 2);
		} else {
			// mContext is typed as a Context, which may not be an Activity, so the started
			// activity needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("myvst.intent.action.LivePlayer");
			intent.putExtra("vid", 10001);
			intent.setPackage(getPackagename());
			mContext.startActivity(intent);
		}
		
	}

	@Override
	public void onChangeChannelTVLive(int channelNum) {
		Logger.debug(TAG,"onTVDemand channelNum = " + channelNum);
		// An empty map triggers a new request, yet the lookup follows immediately, so the first
		// command after start-up may find no channel.
		if(cNum2Name.isEmpty()){
			Logger.debug(TAG,"onTVDemand channelNum2Name isEmpty");
			init();
		} 
		
		// 频道号以字符串形式保存
		if(cNum2Name.containsKey(String.valueOf(channelNum))){
			// For example, channelNum 12 is looked up as "12"; a missing key means nothing is
			// played.
			String channelname = (String) cNum2Name.get(String.valueOf(channelNum));
			Logger.debug(TAG,"onTVDemand onChangeChannel channelname = " + channelname);
			playChannel(channelname);
		}
		
	}

	@Override
	public void onChangeChannelTVLive(String channelName, String channelNumb) {
		Logger.debug(TAG,"onTVDemand channelName = " + channelName);
		if(mChannel.isEmpty()){
			Logger.debug(TAG,"onTVDemand mChannels isEmpty");
			init();
		} 
		
		// channelNumb is ignored; the name alone decides whether a channel plays.
		if(mChannel.containsKey(channelName)){
			playChannel(channelName);
		}
	}

	@Override
	public void onNextChannelTVLive() {
		XiriManager.getInstance(mContext).feedback("暂不支持该功能", 2);
	}

	@Override
	public void onPrevChannelTVLive() {
		XiriManager.getInstance(mContext).feedback("暂不支持该功能", 2);
	}
	
	/**
	 * Silently returns when the name has no vid; otherwise it launches the player with the vid as
	 * a string extra.
	 */
	private void playChannel(String name){
		if(mChannel.containsKey(name)){
			String value = (String) mChannel.get(name);
			Logger.debug(TAG,"value = " + mChannel.get(name));
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("myvst.intent.action.LivePlayer");
			intent.putExtra("vid", value);
			intent.setPackage(getPackagename());
			mContext.startActivity(intent);
		}
	}

	@Override
	public String getTVLiveActivity() {
		String component = null;
		PackageInfo packageInfo;

		// Left null if the package lookup fails, and the method then returns null.
		String versionName = null;
		try {
			packageInfo = mContext.getPackageManager()
					.getPackageInfo(getPackagename(), 0);
			 versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(versionName)) {
			// 主版本号小于3时使用旧播放器
			try {
				// The leading digits are read. "2.9" gives 2 and the old player; "10.1" gives
				// 10, the new player.
				if (Integer.parseInt(versionName.replaceFirst("\\D.*", "")) < 3) {
					component = "net.myvst.v2.newplayer.VstPlayer";
				} else {
					component = "com.vst.allinone.live.VstLivePlayer";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// Only NumberFormatException is caught, which parseInt throws when no leading
				// digits remain, for example "beta" becoming ""; the new player is then chosen.
				component = "com.vst.allinone.live.VstLivePlayer";
			}
		}
		return component;
	}
	
}
