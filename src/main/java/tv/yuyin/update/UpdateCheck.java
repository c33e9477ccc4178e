/*
 * Asks a remote check endpoint whether a newer build exists, parses the JSON reply into
 * VersionInfo, passes it to the listener and stores the raw reply plus the next request time in
 * the default SharedPreferences. All scheduling runs through one Handler: MSG_UPDATE runs
 * _checkUpdates and MSG_CHECK reruns start. start uses the stored reply and times to decide
 * whether to request now, wait until the stored due time, or retry in a minute. isChecking keeps
 * requests from overlapping. A success reschedules after the server's nreq, and a failure backs
 * off exponentially up to two hours.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.iflytek.xiri.Constants;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.recognizer.IRecognizer;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class UpdateCheck {
	private static final String TAG = "UpdateCheck";
	private static final String ITVUPDATEBaseURL ="https://checkserver.example/";

	private static final int MSG_UPDATE = 0;
	private static final int MSG_CHECK = 1;
	/**
	 * 1000*60*60*2 = 7,200,000 ms. It is the default for nreq and interval and the cap on the
	 * error backoff delay.
	 */
	private static final long CHECK_INTERVAL = 1000 * 60 * 60 * 2;//2小时
	
	private final String ITEM_VERSION = "update_version";
	private final String ITEM_NEXT_SERVICE = "update_nextTime_request";
	private final String CURRENT_TIME = "update_currentTime";

	/**
	 * Static, so each constructor call replaces it for every instance and for the static helpers
	 * that read it.
	 */
	public static SharedPreferences pre;

	/**
	 * 172,800,000 ms, which is 48 hours, until a parsed reply that contains newVersion overwrites
	 * it with "interval" or CHECK_INTERVAL.
	 */
	public static long prompt_interval = 172800000;

	/**
	 * Set just before a request is sent and cleared by onOK and onError of both listeners, so a
	 * request whose callback never arrives blocks all later checks.
	 */
	private boolean isChecking = false;

	private Context mContext;
	private int mErrorNum = 0;
	
	private UpdateCheckListener lsnCheckListener = null;

	/**
	 * Holds the last nreq passed to saveNextRequestTime and is used as the retry delay while
	 * Update.mUpdateState is 2.
	 */
	private long mCheckInterval = CHECK_INTERVAL;

	String firm = null;
	String version = null;
	String tvmodel = null;
	String uuid = null;
	String appid = null;
	String callerAppid = null;
	String customid = null;
	String versionCode = null;

	public interface UpdateCheckListener {
		public void OnUpdate(VersionInfo info);
	}

	public static class VersionInfo {
		public static final int UPDATE_SELECTABLE = 1;
		public static final int UPDATE_MANDATORY_ENABLE = 2;
		public static final int UPDATE_MANDATORY_DISABLE = 3;
		public static final int UPDATE_LAUNCHER = 4;
		public String versionName = "";
		public String versionCode = "";
		public String url = "";
		public String now = "";
		public String info = "";
		public int state = 0;
		public String apkName = "";
		public String hash = "";
		public long nreq = CHECK_INTERVAL;
		public boolean isNeedUpdate = false;
		public String mJson = null;

		/**
		 * A null or empty string leaves every default in place: isNeedUpdate false, mJson null,
		 * nreq two hours. Malformed JSON is caught after mJson is set, so the bad text is still
		 * saved by the callers.
		 */
		public VersionInfo(String jsonStr) {
			if (jsonStr == null || "".equals(jsonStr))
				return;
			try {
				mJson = jsonStr;
				// jsonStr 格式为{"newVersion":{......},"now":"","nreq":0}
				JSONObject jobj1 = new JSONObject(jsonStr);
				this.now = jobj1.optString("now");
				// A missing "nreq" falls back to two hours, and this value becomes both the stored
				// due offset and the next reschedule delay.
				this.nreq = jobj1.optLong("nreq", CHECK_INTERVAL);
				MyLog.logD(TAG, "nreq: " + this.nreq);
				JSONObject newVersion = jobj1.optJSONObject("newVersion");
				if (newVersion != null) {
					this.isNeedUpdate = true;
					this.versionName = newVersion.optString("name");
					this.versionCode = newVersion.optString("code");
					this.url = newVersion.optString("url");
					this.info = newVersion.optString("info");
					this.hash = newVersion.optString("hash");
					// Side effect on the shared static, done while building an instance.
					UpdateCheck.prompt_interval = newVersion.optLong("interval", CHECK_INTERVAL);
					String strState = newVersion.optString("state");
					// The download file name is fixed and does not depend on the reply.
					this.apkName = "Xiri".concat("_download.apk");
					boolean isLauncherUpdate = newVersion.optBoolean("islauncher");
					// "islauncher" wins over "state". An unknown state leaves state at 0, which no
					// switch in UpdateDownloadView matches.
					if (isLauncherUpdate){
						this.state = UPDATE_LAUNCHER;
					}else if ("update_selectable".equals(strState)) {
						this.state = UPDATE_SELECTABLE;
					} else if ("update_mandatory_enable".equals(strState)) {
						this.state = UPDATE_MANDATORY_ENABLE;
					} else if ("update_mandatory_disable".equals(strState)) {
						this.state = UPDATE_MANDATORY_DISABLE;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that constructs
	 * UpdateCheck, which must have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE) {
				MyLog.logD(TAG, "--->开始请求升级");
				// obj is a Boolean and is true only when the message comes from activeCheckUpdate.
				_checkUpdates((Boolean)msg.obj);
			}else if(msg.what == MSG_CHECK){
				start();
			}
			super.handleMessage(msg);
		}
	};

	public UpdateCheck(Context context,  UpdateCheckListener listener ) {
		lsnCheckListener = listener;
		mContext = context;
		pre = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void start() {
		MyLog.logD(TAG, "start");
		VersionInfo info = getVersionInfo();
		if (info != null) {
			// 获取当前系统时间
			long nNow = new Date().getTime();
			// 获取上次请求时就已经知道的服务器请求更新时间
			long nRequesting = getNextRequestTime();
			long saved = getSavedTime();
			// A clock at or before the last save time, for example after a clock reset, cannot be
			// compared with the stored due time, so start is retried in one minute.
			if( nNow <= saved ){
				mHandler.removeMessages(MSG_CHECK);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_CHECK;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, 1000*60*1);
				return;
			}
			// Not yet due: if the stored reply offers a higher code, the listener is notified
			// again. Example: stored "120", installed 110 and isNeedUpdate true, so OnUpdate
			// fires. Then a check is scheduled for the remaining time.
			if (nNow < nRequesting) {
				int saveCode = 0;
				int currCode = 0;
				// If either value fails to parse, both stay 0 and no notification is sent.
				try{
					saveCode = Integer.parseInt(info.versionCode);
					currCode = Constants.getVersionCode(mContext);
				}catch (Exception e) {
					
				}
				MyLog.logD(TAG, "savedVersionCode="+saveCode+" currentVersionCode="+currCode);

				if (saveCode > currCode) {
					MyLog.logD(TAG, "----> vvv");
					if (info.isNeedUpdate) {
						MyLog.logD(TAG, "----> isNeedUpdate");
						// 当前保存的版本比当前版本高，但未升级，提示用户有新产本
						lsnCheckListener.OnUpdate(info);
					}
				}
				MyLog.logD(TAG, "----> versionName 相同:   "
						+ (nRequesting - nNow));
				// 在请求升级时启动一个定时器，时间到时请求升级
				mHandler.removeMessages(MSG_UPDATE);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, nRequesting - nNow );
				return;
			}
		}
		// 没有保存的版本信息或已到请求时间，立即请求升级
		mHandler.removeMessages(MSG_UPDATE);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_UPDATE;
		msg.obj = false;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * A user-started check replaces any pending scheduled check and is marked with obj true.
	 */
	public void activeCheckUpdate(){
		mHandler.removeMessages(MSG_UPDATE);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_UPDATE;
		msg.obj = true;
		mHandler.sendMessage(msg);
	}

	public void _checkUpdates(boolean activeUpdate) {
		// In state 2 (logged as downloading), no request is made and the check is pushed back by
		// mCheckInterval.
		if (Update.mUpdateState == 2) {
			mHandler.removeMessages(MSG_UPDATE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE;
			msg.obj = false;
			mHandler.sendMessageDelayed(msg, mCheckInterval);
			MyLog.logD(TAG, "正在下载，不请求升级，" + mCheckInterval + "ms后请求");
		} else {
			
			MyLog.logD(TAG, "---->_checkUpdates");

			version = Constants.getVersionName(mContext);
			version = version == null ? "" : version;

			// Sent empty when the version code is 0 or below.
			versionCode = Constants.getVersionCode(mContext) > 0? Constants.getVersionCode(mContext)+"" : "" ;
			
			firm = Constants.getChannel(mContext);
			firm = firm == null ? "" : firm;

			tvmodel = Constants.getDeviceModel();
			tvmodel = tvmodel == null ? "" : tvmodel;

			uuid = Constants.getUUID(mContext);
			uuid = uuid == null ? "" : uuid;

			appid = IRecognizer.APPID;
			appid = appid == null ? "" : appid;

			callerAppid = IRecognizer.APPID;
			callerAppid = callerAppid == null ? "" : callerAppid;
			
			String fc =  Constants.getFirstChannel(mContext);
			fc = fc == null?"":fc;
			String fv =  Constants.getFirstVersionName(mContext);
			fv = fv == null?"":fv;
			// URLEncoder.encode without a charset uses the platform default encoding. versionCode
			// is left unencoded because it is digits or empty.
			String url = "?version=" + URLEncoder.encode(version) +"&versioncode="+ versionCode +"&firm=" + URLEncoder.encode(firm) + "&uuid=" + URLEncoder.encode(uuid)
			+ "&appid=" + URLEncoder.encode(appid) + "&tvmodel=" + URLEncoder.encode(tvmodel) 
			+ "&callerAppid=" + URLEncoder.encode(callerAppid) + "&customid=examplecorp" +"&fc="+  URLEncoder.encode(fc)+"&fv="+  URLEncoder.encode(fv);

			// Adds silence=1 only when that package is installed.
			if( XiriUtil.apkInstalled(mContext, "com.iflytek.xiri2.system")){
				url+="&silence=1";
			}
			if (activeUpdate) {
				url = url + "&prompt=1";
				// A manual check during a request only shows a toast. An automatic one returns
				// silently, and the callback of the request in flight reschedules the next check.
				if (isChecking) {
					Toast.makeText(mContext, "已经在检查更新了", Toast.LENGTH_LONG).show();
					return;
				}
				isChecking = true;
				updateRequest.open("GET",ITVUPDATEBaseURL + "check/" + url, listenerActive);
				updateRequest.send(null);
			}else{
				url = url + "&prompt=0";
				if (isChecking) {
					return;
				}
				isChecking = true;
				updateRequest.open("GET",ITVUPDATEBaseURL + "check/" + url, listenerAuto);
				updateRequest.send(null);
			}
			MyLog.logD("Update-check", "url= "+ITVUPDATEBaseURL + "check/" + url);
		}
	}

	private HttpRequest updateRequest = new HttpRequest();;

	/**
	 * On success it notifies the listener, then saves the due time and reply, reschedules after
	 * nreq and resets the error count. Because OnUpdate runs first, an exception in it skips
	 * everything after it.
	 */
	HttpRequest.ServerListener listenerAuto = new HttpRequest.ServerListener() {
		@Override
		public void onOK(String resultData) {
			MyLog.logD("Update", "onOK: " + resultData);
			try {
				MyLog.logD("Update-resultData", resultData);
				VersionInfo info = new VersionInfo(resultData);
				
				lsnCheckListener.OnUpdate(info);
				// 保存下次请求升级时间
				
				saveNextRequestTime(info.nreq);
				saveVersion(info.mJson);
				mHandler.removeMessages(MSG_UPDATE);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, info.nreq);
				mErrorNum = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChecking = false;
		}

		@Override
		public void onBitmapOK(Bitmap bmp) {

		}

		@Override
		public void onError() {
			isChecking = false;
			mErrorNum++;
			// The count is capped at 32 so the power stays bounded. Delay = min(20000*2^n,
			// 7,200,000): n=1 gives 40 s and n=8 gives 5,120,000 ms. From n=9 (10,240,000) the
			// two-hour cap applies.
			if( mErrorNum >= 32){
				mErrorNum = 32;
			}
			mHandler.removeMessages(MSG_UPDATE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE;
			msg.obj = false;
			mHandler.sendMessageDelayed(msg, Math.min((long)(20000*Math.pow(2, mErrorNum)), CHECK_INTERVAL) );
		}

	};

	/**
	 * Same flow as listenerAuto, plus a "当前已是最新版本" toast when Update.checkUpdate(false) returns
	 * true.
	 */
	HttpRequest.ServerListener listenerActive = new HttpRequest.ServerListener() {
		@Override
		public void onOK(String resultData) {
			MyLog.logD("Update", "onOK: " + resultData);
			try {
				MyLog.logD("Update-resultData", resultData);
				VersionInfo info = new VersionInfo(resultData);
				
				lsnCheckListener.OnUpdate(info);
				// 保存下次请求升级时间
				
				saveNextRequestTime(info.nreq);
				saveVersion(info.mJson);
				mHandler.removeMessages(MSG_UPDATE);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE;
				msg.obj = false;
				mHandler.sendMessageDelayed(msg, info.nreq);
				mErrorNum = 0;
				
				if( Update.getInstance(mContext).checkUpdate(false) ){
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_LONG).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChecking = false;
		}

		@Override
		public void onBitmapOK(Bitmap bmp) {

		}

		@Override
		public void onError() {
			isChecking = false;
			mErrorNum++;
			if( mErrorNum >= 32){
				mErrorNum = 32;
			}
			mHandler.removeMessages(MSG_UPDATE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE;
			msg.obj = false;
			mHandler.sendMessageDelayed(msg, Math.min((long)(20000*Math.pow(2, mErrorNum)), CHECK_INTERVAL) );
		}
	};

	/**
	 * Stores the raw reply JSON, which getVersionInfo reparses. commit writes synchronously.
	 */
	public void saveVersion(String version) {
		SharedPreferences.Editor edit = pre.edit();
		edit.putString(ITEM_VERSION, version);
		edit.commit();
	}

	/**
	 * Returns null when no reply has been stored. Otherwise it builds a fresh VersionInfo from the
	 * saved text on each call.
	 */
	public VersionInfo getVersionInfo() {
		VersionInfo info = null;
		String strVer = pre.getString(ITEM_VERSION, "");

		if (strVer != null && !"".equals(strVer))
			info = new VersionInfo(strVer);

		return info;
	}

	/**
	 * Stores the absolute due time and the save time, and start compares the clock against both.
	 * Example: nreq 3,600,000 saved at T gives a due time of T+3,600,000.
	 */
	public void saveNextRequestTime(long time) {
		mCheckInterval = time;
		time = new Date().getTime() + time;
		SharedPreferences.Editor edit = pre.edit();
		edit.putLong(ITEM_NEXT_SERVICE, time);
		edit.putLong(CURRENT_TIME, new Date().getTime() );
		edit.commit();
		MyLog.logD(TAG, "---->saveNextRequestTime: " + new Date(time).toString());
	}

	public long getNextRequestTime() {
		long time = pre.getLong(ITEM_NEXT_SERVICE, 0L);
		MyLog.logD(TAG, "---->getNextRequestTime: " + new Date(time).toString());
		return time;
	}
	
	/**
	 * Returns the wall-clock time of the last saveNextRequestTime call, or 0 if it was never
	 * called.
	 */
	public long getSavedTime() {
		long time = pre.getLong(CURRENT_TIME, 0L);
		MyLog.logD(TAG, "---->getNextRequestTime: " + new Date(time).toString());
		return time;
	}

}
