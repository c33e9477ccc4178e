/*
 * Schedules and runs update checks against a remote endpoint, and keeps the server's last reply
 * and the time the next check is due in default shared preferences. start() replays the stored
 * reply and delays the first request until the saved due time, or requests at once when nothing is
 * stored or that time has passed. Every request goes through one Handler message, MSG_UPDATE,
 * whose Boolean payload marks a user-initiated check. A parsed reply or a failure reschedules that
 * message, so checks keep repeating on the handler's thread. The isChecking flag keeps at most one
 * request in flight, and consecutive failures back off exponentially.
 */
package com.iflytek.xiri.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Utility;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.httprequest.HttpRequest;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheck {

	private  final String ITEM_VERSION = "update_version";
	private  final String ITEM_NEXT_SERVICE = "update_nextTime_request";

	private static final String TAG = "UpdateCheck";
	/**
	 * Static, so every instance shares it, and each constructor replaces it with the default
	 * preferences of the context it receives.
	 */
	public static SharedPreferences pre;

	private static final int MSG_UPDATE = 0;
	/**
	 * Set before a request is sent and cleared in both callbacks of both listeners; while it is
	 * set, further checks return without sending.
	 */
	private boolean isChecking = false;
	/**
	 * Count of consecutive failed requests, clamped to 32 and used as the backoff exponent; a
	 * successful reply resets it to zero.
	 */
	private int mErrorNum = 0;


	private UpdateCheckListener lsnCheckListener = null;

	/**
	 * Delay used to reschedule while a download is running; saveNextRequestTime replaces it with
	 * the server's nreq.
	 */
	private long mCheckInterval = DEFAULT_INTERVAL;
	private static final long DEFAULT_INTERVAL = 7200000;// 默认的下次请求为两小时
	/**
	 * Overwritten for all instances by the interval value of any reply that carries a newVersion
	 * object.
	 */
	public static long prompt_interval = 48*60*60*1000;// 默认提示间隔

	public interface UpdateCheckListener {
		public void OnUpdate(VersionInfo version);
	}

	private Context mContext;

	public UpdateCheck(Context context, UpdateCheckListener listen) {
		lsnCheckListener = listen;
		mContext = context;
		pre = PreferenceManager.getDefaultSharedPreferences(context);
	}


	/**
	 * While the saved due time is still ahead, a stored reply is passed to the listener only if
	 * its versionName differs from the installed one and it carries a newVersion. In both
	 * in-window cases the next check is delayed until the due time; for example, a due time of
	 * 7,210,000 ms with now at 10,000 ms gives a delay of 7,200,000 ms.
	 */
	public void start(){
		VersionInfo version = getVersionInfo();
		if(version != null){
			long currentTime = new Date().getTime();
			long nextTime = getNextRequestTime();
			if (currentTime < nextTime && !Constants.getVersionName(mContext).equals(version.versionName)) {
				Log.d("UpdateCheck", "----> vvv");
				if(version.isNeedUpdate){
					Log.d("UpdateCheck", "----> isNeedUpdate");
					lsnCheckListener.OnUpdate(version);
				}
				mHandler.removeMessages(MSG_UPDATE);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE, false), nextTime - currentTime);
				return;
			}else if(currentTime < nextTime && Constants.getVersionName(mContext).equals(version.versionName)) {
				long t = nextTime - currentTime;
				Log.d("UpdateCheck", "----> versionName 相同:   "+t);
				mHandler.removeMessages(MSG_UPDATE);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, nextTime - currentTime);
				return;
			}
		}

		// Reached when nothing is stored or the due time has passed; a due time that was never
		// saved reads as 0, which is never ahead of the clock.
		mHandler.removeMessages(MSG_UPDATE);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_UPDATE;
		msg.obj = false;
		mHandler.sendMessage(msg);

	}

	/**
	 * Queues an immediate user-initiated check and drops any pending scheduled one; the true
	 * payload selects listenerActive and adds prompt=1.
	 */
	public void activeCheckUpdate(){
		mHandler.removeMessages(MSG_UPDATE);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_UPDATE;
		msg.obj = true;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs UpdateCheck, and every check starts on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d(TAG, "--->开始请求升级");
			// Every message sent by this class carries a Boolean; true marks a user-initiated
			// check.
			_checkUpdates((Boolean)msg.obj);
			super.handleMessage(msg);
		}
	};

	/**
	 * Request parameters, read again from Constants on every check and used only to build the
	 * query string below.
	 */
	String firm = null;
	String version = null;
	String devid = null;
	String tvmodel = null;
	String uuid = null;
	String appid = null;
	String callerAppid = null;
	String customid = null;
	String versionCode = null;
	private HttpRequest updateRequest = new HttpRequest();
	/**
	 * Sends one GET through the shared HttpRequest, with a query built from app and device values.
	 * While Update reports a download in progress, no request is sent and the check is retried
	 * after mCheckInterval.
	 */
	public void _checkUpdates(final boolean isActiveUpdate) {
		// state 2: a download is in progress
		if(Update.mUpdateState == 2){
			mHandler.removeMessages(MSG_UPDATE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE;
			msg.obj = false;
			mHandler.sendMessageDelayed(msg, mCheckInterval);// 重新开始计时

			MyLog.logD(TAG, "正在下载，不请求升级，"+mCheckInterval+"ms后请求");
			return ;
		}
		Log.d(TAG, "---->_checkUpdates");
		version = Constants.getVersionName(mContext);
		// Each value falls back to "" because URLEncoder.encode throws on null.
		version = version == null ? "" : version;
		versionCode = Constants.getVersionCode(mContext);
		versionCode = versionCode == null ? "" : versionCode;
		firm = Constants.getCompany(mContext);
		firm = firm == null ? "" : firm;
		tvmodel = Constants.getDeviceModel(mContext);
		tvmodel = tvmodel == null ? "" : tvmodel;
		devid = Constants.getDvcID(mContext);
		devid = devid == null ? "" : devid;
		uuid = Constants.getUUID(mContext);
		uuid = uuid == null ? "" : uuid;
		appid = "YOUR_APP_ID";
		appid = appid == null ? "" : appid;
		callerAppid = Constants.getCallerAppid(mContext);
		callerAppid = callerAppid == null ? "" : callerAppid;
		String invitecode = Constants.getInviteCode(mContext);
		invitecode = invitecode == null ? "" : invitecode;
		String channelID = XiriUtil.getFirstChannel(mContext);
		channelID = channelID == null ? "" : channelID;
		String firstVersion = XiriUtil.getFirstVersion(mContext);
		firstVersion = firstVersion == null ? "" : firstVersion;
		customid = "Xiri";

		String mStrVersionInfo = "?version="
				+ URLEncoder.encode(version)
				+ "&versioncode="
				+ URLEncoder.encode(versionCode)
				+ "&devid="
				+ URLEncoder.encode(devid)
				+ "&firm="
				+ URLEncoder.encode(firm)
				+ "&uuid="
				+ URLEncoder.encode(uuid)
				+ "&appid="
				+ URLEncoder.encode(appid)
				+ "&tvmodel="
				+ URLEncoder.encode(tvmodel)
				+ "&callerAppid="
				+ URLEncoder.encode(callerAppid)
				+ "&customid="
				+ URLEncoder.encode(customid)
				+ "&invitecode="
				+ URLEncoder.encode(invitecode)
				+ "&fc="
				+ URLEncoder.encode(channelID)
				+ "&fv="
				+ URLEncoder.encode(firstVersion);
		// A user-initiated check that finds a request already running only shows a toast. An
		// automatic check in that case returns silently and leaves the next scheduling to the
		// callback of the running request.
		if(isActiveUpdate){
			mStrVersionInfo = mStrVersionInfo +"&prompt="+"1";
			if(isChecking) {
				Xiri.getInstance().showToastText("已经在检查更新了");
				return;
			}
			isChecking = true;
			updateRequest.open("GET",
					"https://up.update.example/check/" + mStrVersionInfo, listenerActive);
			updateRequest.send(null);
		}else{
			mStrVersionInfo = mStrVersionInfo +"&prompt="+"0";
			if(isChecking) return;
			isChecking = true;
			updateRequest.open("GET",
					"https://up.update.example/check/" + mStrVersionInfo, listenerAuto);
			updateRequest.send(null);
		}
		Utility.LOG("Update-check", "url= https://up.update.example/check/"+mStrVersionInfo);
	}


	/**
	 * Handles automatic checks: a parsed reply is passed to the listener and saved together with
	 * its due time, and the next check is scheduled nreq ms later, or two hours when the reply has
	 * no nreq.
	 */
	ServerHelper.ServerListener listenerAuto = new ServerHelper.ServerListener() {

		@Override
		public void onOK(String resultData) {
			Log.d("Update", "onOK: " + resultData);
			try {
				Utility.LOG("Update-resultData", resultData);
				VersionInfo version = new VersionInfo(resultData);
				lsnCheckListener.OnUpdate(version);

				saveNextRequestTime(version.nreq);
				saveVersion(version.mJson);

				mHandler.removeMessages(MSG_UPDATE);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, version.nreq);// 重新开始计时

			} catch (Exception e) {
				e.printStackTrace();
			}
			isChecking = false;
			// Reset after the try block whether or not it threw, so the next failure starts the
			// backoff again from its first step.
			mErrorNum = 0;
		}

		@Override
		public void onError() {
			isChecking = false;
			mErrorNum++;
			if (mErrorNum >= 32) {
				mErrorNum = 32;
			}
			// Backoff doubles per consecutive failure from a 20 s base: the first error waits
			// 40000 ms and the third 160000 ms. The delay is capped at DEFAULT_INTERVAL (2 hours).
			double delay = 20 * 1000 * Math.pow(2, mErrorNum);
			mHandler.removeMessages(MSG_UPDATE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE;
			msg.obj = false;
			// From the ninth consecutive failure on, 20000 × 2^9 = 10,240,000 ms exceeds the cap,
			// so retries settle at every two hours; at the clamp of 32 the double is far larger,
			// but min still yields the cap.
			mHandler.sendMessageDelayed(msg, Math.min((long) delay, DEFAULT_INTERVAL));// 重新开始计时

		}

		@Override
		public void onBitmapOK(Bitmap mapResult) {

		}
	};
	/**
	 * Handles user-initiated checks the same way as listenerAuto, then asks Update whether an
	 * update applies; when checkUpdate(false) returns true, the user is told the app is already
	 * current.
	 */
	ServerHelper.ServerListener listenerActive = new ServerHelper.ServerListener() {

		@Override
		public void onOK(String resultData) {
			Log.d("Update", "onOK: " + resultData);
			try {
				Utility.LOG("Update-resultData", resultData);
				VersionInfo version = new VersionInfo(resultData);
				lsnCheckListener.OnUpdate(version);

				saveNextRequestTime(version.nreq);
				saveVersion(version.mJson);

				mHandler.removeMessages(MSG_UPDATE);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, version.nreq);// 重新开始计时

				// Reset inside the try, so the count stays unchanged if an earlier step threw.
				mErrorNum = 0;
				if(Update.getInstance(mContext).checkUpdate(false)){
					Xiri.getInstance().showToastText("当前已是最新版本");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChecking = false;
		}

		@Override
		public void onError() {
			isChecking = false;
			mErrorNum++;
			if (mErrorNum >= 32) {
				mErrorNum = 32;
			}
			// Uses the shared counter, so failures of automatic and user-initiated checks add to
			// one backoff.
			double delay = 20 * 1000 * Math.pow(2, mErrorNum);
			mHandler.removeMessages(MSG_UPDATE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE;
			msg.obj = false;
			mHandler.sendMessageDelayed(msg, Math.min((long) delay, DEFAULT_INTERVAL));// 重新开始计时

		}

		@Override
		public void onBitmapOK(Bitmap mapResult) {

		}
	};

	/**
	 * Parsed server reply whose fields keep their defaults when the string is null, empty or
	 * invalid JSON. mJson holds the raw text so that getVersionInfo can parse it again from
	 * preferences.
	 */
	public static class VersionInfo {
		public String versionName = "";
		public String versionCode = "";
		public String url = "";
		public String now = "";
		public String info = "";
		public int state = 0;
		public String apkName = "";
		public String hash = "";
		public long nreq = DEFAULT_INTERVAL;
		public boolean isNeedUpdate = false;
		public String mJson = null;
		public static final int UPDATE_SELECTABLE = 1;// 可选升级
		public static final int UPDATE_MANDATORY_ENABLE = 2;// 强制升级
		public static final int UPDATE_MANDATORY_DISABLE = 3;// 强制升级，禁用
		public static final int UPDATE_LAUNCHER = 4;// 桌面升级

		public VersionInfo(String jString) {
			if (jString != null && !"".equals(jString)) {
				try {
					// Set before parsing, so text that fails to parse is still kept and later
					// saved by the callers.
					mJson = jString;
					JSONObject jobj1 = new JSONObject(jString);
					now = jobj1.optString("now");
					nreq = jobj1.optLong("nreq", DEFAULT_INTERVAL);
					Log.d("UpdateCheck", "nreq: " + nreq);
					JSONObject jobj2 = jobj1.optJSONObject("newVersion");
					if (jobj2 != null) {
						// Only a present newVersion object marks an update; without it every
						// version field stays empty.
						isNeedUpdate = true;
						versionName = jobj2.optString("name");
						versionCode = jobj2.optString("code");
						url = jobj2.optString("url");
						info = jobj2.optString("info");
						hash = jobj2.optString("hash");
						prompt_interval = jobj2.optLong("interval", DEFAULT_INTERVAL);
						String strState = jobj2.optString("state");
						// Takes the text after the last '/', so a url ending in /a/app.apk gives
						// app.apk; a url with no '/' is used whole, since lastIndexOf returns -1.
						apkName = url.substring(url.lastIndexOf("/") + 1);
						boolean isLauncher = jobj2.optBoolean("islauncher");
						// islauncher takes priority over the state string, and a state string
						// matching none of the three leaves state at 0.
						if(isLauncher){
							state = UPDATE_LAUNCHER;
						}else if ("update_selectable".equals(strState)) {
							state = UPDATE_SELECTABLE;
						} else if ("update_mandatory_enable".equals(strState)) {
							state = UPDATE_MANDATORY_ENABLE;
						} else if ("update_mandatory_disable".equals(strState)) {
							state = UPDATE_MANDATORY_DISABLE;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * commit writes synchronously, so the calling thread waits until the write finishes.
	 */
	public void saveVersion(String jsonString){
		SharedPreferences.Editor edit = pre.edit();
		edit.putString(ITEM_VERSION, jsonString);
		edit.commit();
	}
	
	public VersionInfo getVersionInfo(){
		VersionInfo version = null;
		// An empty string and a missing key both yield null, which start treats as nothing stored.
		String versionJson = pre.getString(ITEM_VERSION, "");
		if(versionJson != null && !"".equals(versionJson)){
			version = new VersionInfo(versionJson);
		}
		return version;
	}

	/**
	 * Stores an absolute due time, now plus delay, so that start can work out the remaining wait
	 * after a restart; it also makes delay the reschedule interval used during downloads.
	 */
	public void saveNextRequestTime(long delay) {
		mCheckInterval = delay;
		long nextTime = new Date().getTime() + delay;
		SharedPreferences.Editor edit = pre.edit();
		edit.putLong(ITEM_NEXT_SERVICE, nextTime);
		edit.commit();
		Log.d("UpdateCheck", "---->saveNextRequestTime: " + new Date(nextTime).toString());
	}

	public long getNextRequestTime() {
		// Defaults to 0 when no reply was ever saved.
		long lastCheckTime = pre.getLong(ITEM_NEXT_SERVICE, 0);
		Log.d("UpdateCheck", "---->getNextRequestTime: " + new Date(lastCheckTime).toString());
		return lastCheckTime;
	}
}
