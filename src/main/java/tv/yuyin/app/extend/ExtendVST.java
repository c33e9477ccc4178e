/*
 * Bridges voice video and live TV commands to a video aggregator app. init schedules a fetch of
 * the live channel list; the reply is parsed on a worker thread into two maps, one from channel
 * name to id and one from id to name, plus a JSON list that is uploaded through ExtendManager.
 * Channel change commands look up those maps and send the live player action with the matching id.
 * The detail, player and live activity names are picked from the installed app's version name.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;

public class ExtendVST extends ExtendApp implements
		ExtendManager.IVideoItemListener, ExtendManager.ITVLiveListener {

	/**
	 * Replaced with an empty array on each requestData call and filled by processData; it holds
	 * the rows uploaded as the channel list.
	 */
	private JSONArray channellist = null;
	private static int mTimeOut = 20000;
	/**
	 * Channel name to channel id as given by the list response; when names repeat, the last id
	 * wins.
	 */
	private HashMap<String, String> mChannels = new HashMap<String, String>();
	/**
	 * Reverse map from id to name, used for numeric channel requests; when ids repeat, the last
	 * name wins.
	 */
	private HashMap<String, String> channelNum2Name = new HashMap<String, String>();
	private static String mUrl = "http://live.91vst.com/list.php?v=new&t=1432008675496";

	protected ExtendVST(Context context) {
		super(context, "net.myvst.v2", "VST全聚合", "vst", false);
	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "extend: " + extend);
		try {
			JSONObject ext = new JSONObject(extend);
			String vid = ext.getString("uuid");
			Intent intent = new Intent();
			String versionname = null;
			try {
				PackageManager pm = mContext.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackagename(), 0);
				versionname = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// versionName stays null when the package lookup fails, and then nothing is launched.
			// Otherwise its leading digits pick the component, e.g. "2.9" gives 2 and
			// MediaDetailsActivity. A non-digit first character falls to the newer DetailActivity.
			if (!TextUtils.isEmpty(versionname)) {
				try {
					if (Integer.parseInt(versionname.replaceFirst("\\D.*", "")) < 3) {
						intent.setComponent(new ComponentName("net.myvst.v2",
								"net.myvst.v2.activity.MediaDetailsActivity"));
					} else {
						intent.setComponent(new ComponentName("net.myvst.v2",
								"com.vst.allinone.detail.DetailActivity"));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					intent.setComponent(new ComponentName("net.myvst.v2",
							"com.vst.allinone.detail.DetailActivity"));
				}
				intent.putExtra("uuid", vid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {
		// Posting to the main looper delays the fetch by four seconds, and every init call,
		// including the ones from channel lookups, schedules another fetch.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData(mUrl);
			}
		}, 4 * 1000);
	}

	/**
	 * Push is needed only when the other listed package is not installed.
	 */
	@Override
	public boolean needPush() {
		return !ExtendManager.getInstance(mContext).isAppInstalled(
				"com.vst.itv52.v1");
	}

	@Override
	public void onOpenTVLive() {
		MyLog.logD(TAG, "onTVDemand onOpen");
		String top = getTopActivity(mContext).getClassName();
		MyLog.logD(TAG, "onTVDemand onOpen topActivity : " + top);
		Intent intent = new Intent();
		// If the app's player is already on top, only feedback is given; otherwise the live player
		// action is sent to this package.
		if (top.equals("net.myvst.v2.newplayer.VstPlayer") ) {
			 XiriCore.getInstance(mContext).feedBack("正在播放...",2);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("myvst.intent.action.LivePlayer");
			intent.putExtra("vid",10001);
			intent.setPackage(getPackagename());
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onChangeChannelTVLive(int channelNum) {
		MyLog.logD(TAG, "onTVDemand channelNum = " + channelNum);
		// An empty map triggers init, which only schedules a reload four seconds later, so this
		// call still finds nothing and launches nothing.
		if (channelNum2Name.isEmpty()) {
			MyLog.logD(TAG, "onTVDemand channelNum2Name isEmpty");
			init();
		}
		// the map is keyed by the channel id string
		String channelKey = String.valueOf(channelNum);
		if (channelNum2Name.containsKey(channelKey)) {
			String channelname = channelNum2Name.get(channelKey);
			MyLog.logD(TAG, "onTVDemand onChangeChannel channelname = "
					+ channelname);
			updateChannel(channelname);
		}
	}

	@Override
	public void onChangeChannelTVLive(String channelName, String windowid) {
		MyLog.logD(TAG, "onTVDemand channelName = " + channelName);
		// Same reload rule as the numeric overload; names must match the list response exactly.
		if (mChannels.isEmpty()) {
			MyLog.logD(TAG, "onTVDemand mChannels isEmpty");
			init();
		}
		if (mChannels.containsKey(channelName)) {
			updateChannel(channelName);
		}
	}

	@Override
	public void onNextChannelTVLive() {
		XiriCore.getInstance(mContext).feedBack("暂不支持该功能", 2);
	}

	@Override
	public void onPrevChannelTVLive() {
		XiriCore.getInstance(mContext).feedBack("暂不支持该功能", 2);
	}

	private void updateChannel(String channelname) {

		// Unknown names launch nothing; the vid extra here is the id string from the list, unlike
		// the int that onOpenTVLive sends.
		if (mChannels.containsKey(channelname)) {
			String vid = mChannels.get(channelname);
			MyLog.logD(TAG, "value = " + mChannels.get(channelname));
			// 更新节目
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("myvst.intent.action.LivePlayer");
			intent.putExtra("vid", vid);
			intent.setPackage(getPackagename());
			mContext.startActivity(intent);
		}
	}

	private String requestData(String urlx) {
		// A fresh array is set before the request; the worker thread reads this field when the
		// reply arrives and fills it through processData.
		channellist = new JSONArray();
		HttpRequest request = new HttpRequest();
		request.open("GET", urlx, new HttpRequest.ServerListener() {

					@Override
					public void onOK(final String json) {
						// Parsing and upload run on a new thread; a JSONException stops filling
						// partway, yet whatever rows were already added are still uploaded.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									processData(json,channellist);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								MyLog.logD(TAG, "channelList = "+ channellist.toString());
								ExtendManager.uploadChannelList(mContext,
										getPackagename(),
										channellist.toString());
							}
						}).start();
					}

					@Override
					public void onBitmapOK(Bitmap bitmap) {
					}

					@Override
					public void onError() {
						MyLog.logE(TAG, "Request tvlist error");
					}
				});
		request.send(null);
		return channellist.toString();
	}

	private void processData(String channel_data, JSONArray channellist)
			throws JSONException {
		JSONArray jsonArray = null;
		if (channel_data != null) {
			// mUrl is compared with its initial value: that response is an object holding a live
			// array, while any other URL is taken to return a bare array, which is wrapped under
			// live before parsing.
			if (mUrl.equals("http://live.91vst.com/list.php?v=new&t=1432008675496")) {
				JSONTokener toker = new JSONTokener(channel_data);
				JSONObject obj = new JSONObject(toker);
				jsonArray = obj.getJSONArray("live");
			} else {
				JSONTokener toker = new JSONTokener("{\"live\":"+ channel_data + "}");
				JSONObject obj = new JSONObject(toker);
				jsonArray = new JSONArray(obj.getString("live").toString());
			}
			// The maps are cleared only after the top-level parse succeeds; an error inside the
			// loop leaves them partly filled.
			mChannels.clear();
			channelNum2Name.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				String id = jsonArray.getJSONObject(i).getString("id");
				String name = jsonArray.getJSONObject(i).getString("name");
				String channelname = name;
				mChannels.put(channelname, id);
				channelNum2Name.put(id, channelname);
				// For id "5" named "A", the uploaded row is channelname A, cachehours 0, number 5.
				JSONObject channelItem = new JSONObject();
				channelItem.put("channelname", channelname);
				channelItem.put("cachehours", 0);
				channelItem.put("number", id);
				channellist.put(channelItem);
			}
		} else {
			// Null data leaves the maps and the list as they were.
			System.out.println("没有获取到数据！");
		}
	}

	/**
	 * Uses the same leading-digits rule as onShowVideoItem and returns null when the version name
	 * cannot be read.
	 */
	@Override
	public String getPlayActivityName() {
		String versionname = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackagename(), 0);
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionname))
			return null;
		else {
			try {
				if (Integer.parseInt(versionname.replaceFirst("\\D.*", "")) < 3) {
					return "net.myvst.v2.newplayer.VstPlayer";
				} else {
					return "com.vst.allinone.vod.PlayActivity";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "com.vst.allinone.vod.PlayActivity";
			}

		}
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	@Override
	public String getTVLiveActivity() {
		// Same leading-digits rule as getPlayActivityName: below 3 it returns the older shared
		// player class, otherwise, or when no number leads, the newer live player; it returns null
		// when the version name cannot be read.
		String versionname = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackagename(), 0);
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionname))
			return null;
		else
			try {
				if (Integer.parseInt(versionname.replaceFirst("\\D.*", "")) < 3) {
					return "net.myvst.v2.newplayer.VstPlayer";
				} else {
					return "com.vst.allinone.live.VstLivePlayer";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "com.vst.allinone.live.VstLivePlayer";
			}
	}
}
