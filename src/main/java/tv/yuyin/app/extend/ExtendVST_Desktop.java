/*
 * Bridges voice commands to an external video app: it opens that app's detail page for a video
 * item and its live player for live-TV requests. init starts a background thread that waits four
 * seconds and downloads a JSON channel list over HTTP. It then fills two lookup maps (name to id
 * and id to name) and uploads a rebuilt list through ExtendManager. The channel-change callbacks
 * read those maps. When a map is still empty they call init again, but the fetch runs on its own
 * thread, so the current request still finds nothing. Previous and next channel requests only
 * answer with spoken feedback.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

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

public class ExtendVST_Desktop extends ExtendApp implements
		ExtendManager.IVideoItemListener, ExtendManager.ITVLiveListener {

	/**
	 * Connect and read timeout for the channel list request, in milliseconds (20 s each).
	 */
	private static int mTimeOut = 20000;
	/**
	 * Endpoint of the channel list. processData compares against this exact string to choose which
	 * JSON layout to parse.
	 */
	private static String mUrl = "http://live.91vst.com/list.php?v=new&t=1432008675496";

	/**
	 * Channel name to channel id, filled by processData. updateChannel reads the id from here.
	 */
	private HashMap<String, String> mChannels = new HashMap<String, String>();
	/**
	 * Reverse of mChannels: channel id to name. The id doubles as the channel number for
	 * number-based changes.
	 */
	private HashMap<String, String> channelNum2Name = new HashMap<String, String>();

	protected ExtendVST_Desktop(Context context) {
		super(context, "com.vst.itv52.v1", "VST全聚合桌面版", "vst", false);
	}

	@Override
	protected void init() {
		// The fetch runs on its own thread because requestData does blocking network I/O, so init
		// returns at once.
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					// Delays the first request by four seconds. If the sleep is interrupted, the
					// request still goes ahead.
					sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The returned string is ignored. Results reach callers only through the maps and
				// the upload.
				requestData(mUrl);

			}

		}.start();

	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		try {
			// Expects JSON with a "uuid" field. A missing field or malformed text throws
			// JSONException, which is logged, and nothing is launched.
			JSONObject object = new JSONObject(extend);
			String id = object.getString("uuid");
			MyLog.logD(TAG, "s uuid:" + id);

			Intent intent = new Intent();
			int code = getVersionCode();
			MyLog.logD(TAG, "cd code = " + code);
			// Version codes below 3008 open the older detail activity, and 3008 or above the newer
			// one (3007 picks the older, 3008 the newer). The two branches cover every int, so a
			// component is always set.
			if (code < 3008) {
				intent.setComponent(new ComponentName("com.vst.itv52.v1",
						"net.myvst.v2.activity.MediaDetailsActivity"));
			} else if (code >= 3008) {
				intent.setComponent(new ComponentName("com.vst.itv52.v1",
						"com.vst.allinone.detail.DetailActivity"));
			}
			intent.putExtra("uuid", id);
			intent.setPackage(getPackagename());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean needPush() {
		return false;
	}

	@Override
	public void onOpenTVLive() {
		MyLog.logD(TAG, "onTVDemand onOpen");
		// Compares the foreground activity with the older player class, the same name
		// getTVLiveActivity returns for versions below 3.
		String topActivity = getTopActivity(mContext).getClassName();
		MyLog.logD(TAG, "onTVDemand onOpen topActivity : " + topActivity);
		Intent intent = new Intent();
		if (topActivity.equals("net.myvst.v2.newplayer.VstPlayer")) {
			XiriCore.getInstance(mContext).feedBack("正在播放...", 2);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("myvst.intent.action.LivePlayer");
			// The vid is passed here as an int extra, while updateChannel passes its vid as a
			// String.
			intent.putExtra("vid", 10001);
			intent.setPackage(getPackagename());
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onChangeChannelTVLive(int channelnumber) {
		MyLog.logD(TAG, "onTVDemand channelnumber = " + channelnumber);
		// An empty map means no list has been loaded yet, or the last fetch failed.
		if (channelNum2Name.isEmpty()) {
			MyLog.logD(TAG, "onTVDemand channelNum2Name isEmpty");
			init();
		}

		// 频道号
		String number = String.valueOf(channelnumber);
		if (channelNum2Name.containsKey(number)) {
			String channelname = this.channelNum2Name.get(number);
			MyLog.logD(TAG, "onTVDemand onChangeChannel channelname = "
					+ channelname);
			updateChannel(channelname);
		}
	}

	@Override
	public void onChangeChannelTVLive(String channelname, String windowid) {
		MyLog.logD(TAG, "onTVDemand channelName = " + channelname);
		if (mChannels.isEmpty()) {
			MyLog.logD(TAG, "onTVDemand mChannels isEmpty");
			init();
		}

		// 频道名
		if (mChannels.containsKey(channelname)) {
			updateChannel(channelname);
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

	/**
	 * Sends the channel id as the "vid" string extra with the live player action, limited to the
	 * target package. A name missing from mChannels sends nothing.
	 */
	private void updateChannel(String channelname) {
		if (mChannels.containsKey(channelname)) {
			String vid = mChannels.get(channelname);
			MyLog.logD(TAG, "value = " + mChannels.get(channelname));
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("myvst.intent.action.LivePlayer");
			intent.putExtra("vid", vid);
			intent.setPackage(getPackagename());
			mContext.startActivity(intent);
		}

	}

	@Override
	public String getPlayActivityName() {
		return "com.vst.allinone.vod.PlayActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	/**
	 * 请求直播节目表
	 */
	private String requestData(String url) {
		HttpURLConnection urlConn = null;
		BufferedInputStream in = null;
		// Collects the rebuilt channel entries. It is returned as a JSON string and stays an empty
		// array if the request or parsing fails.
		JSONArray channellist = new JSONArray();
		try {
			MyLog.logD(TAG, "Start connect server");

			URL mURL = new URL(url);
			urlConn = (HttpURLConnection) mURL.openConnection();
			urlConn.setConnectTimeout(mTimeOut);
			urlConn.setReadTimeout(mTimeOut);
			urlConn.setRequestMethod("GET");

			int responseCode = urlConn.getResponseCode();
			MyLog.logD(TAG, "responseCode = " + responseCode);
			// Only HTTP 200 is processed. Any other status is just logged.
			if (HttpURLConnection.HTTP_OK == responseCode) {

				InputStream in2 = urlConn.getInputStream();
				try {
					BufferedReader bf = new BufferedReader(
							new InputStreamReader(in2, "UTF-8"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					// Lines are joined without separators. For JSON this loses only whitespace
					// between tokens.
					while ((line = bf.readLine()) != null) {
						buffer.append(line);
					}
					String channel_data = buffer.toString();
					// A JSONException from processData is not caught by the inner handlers. It
					// reaches the outer catch, so the upload is skipped.
					processData(channel_data, channellist);
					ExtendManager.uploadChannelList(mContext, getPackagename(),
							channellist.toString());

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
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
				if (in != null) {
					in.close();
				}
				// The connection is disconnected whenever it was opened, whatever the outcome.
				// Errors while closing are swallowed.
				if (urlConn != null) {
					urlConn.disconnect();

				}
			} catch (Exception e) {

			}
		}
		return channellist.toString();
	}

	private void processData(String channel_data,JSONArray channellist) throws JSONException {
		if (channel_data != null) {
			JSONObject obj;
			JSONArray jsonArray;
			// With mUrl as declared, this first branch always runs: the body must be an object
			// holding a "live" array. The else branch accepts a bare array by wrapping it as
			// {"live":...} and parsing the array back out.
			if (mUrl.equals("http://live.91vst.com/list.php?v=new&t=1432008675496")) {

				JSONTokener toker = new JSONTokener(channel_data);
				obj = new JSONObject(toker);
				jsonArray = obj.getJSONArray("live");

			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("{\"live\":").append(channel_data).append("}");
				JSONTokener toker = new JSONTokener(sb.toString());
				obj = new JSONObject(toker);
				jsonArray = new JSONArray(obj.getString("live").toString());
			}

			String id, name;
			// The maps are cleared only after the body has parsed, so a malformed response keeps
			// the previous maps. A bad entry part-way through leaves them partly refilled.
			mChannels.clear();
			channelNum2Name.clear();
			// Each entry needs "id" and "name". A duplicate name keeps the last id, and a
			// duplicate id keeps the last name. For example, {"id":"12","name":"A"} gives A→12,
			// 12→A and the list entry {"channelname":"A","cachehours":0,"number":"12"}.
			for (int i = 0; i < jsonArray.length(); i++) {
				id = jsonArray.getJSONObject(i).getString("id");
				name = jsonArray.getJSONObject(i).getString("name");

				mChannels.put(name, id);
				channelNum2Name.put(id, name);

				JSONObject channelObj = new JSONObject();
				channelObj.put("channelname", name);
				channelObj.put("cachehours", 0);
				channelObj.put("number", id);
				channellist.put(channelObj);
			}

		} else {
			System.out.println("没有获取到数据！");
		}
	}

	@Override
	public String getTVLiveActivity() {
		// Returns null when the package is not found or its version name is empty.
		String versionname = null;
		try {
			PackageManager pManager = mContext.getPackageManager();
			PackageInfo pInfo = pManager.getPackageInfo(getPackagename(), 0);
			versionname = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String playAcName = null;
		if (!TextUtils.isEmpty(versionname)) {
			try {
				// The leading digits are read, so "2.9" gives 2 and the older player, while
				// "3.1" gives the newer one. A non-digit first character also falls back to the
				// newer player.
				int version = Integer.parseInt(versionname.replaceFirst("\\D.*", ""));
				if (version < 3) {
					playAcName = "net.myvst.v2.newplayer.VstPlayer";
				} else {
					playAcName = "com.vst.allinone.live.VstLivePlayer";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				playAcName = "com.vst.allinone.live.VstLivePlayer";
			}

		}
		return playAcName;
	}
}
