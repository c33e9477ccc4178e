/*
 * Reports usage, timing, install and error events through the FlowerCollector analytics library,
 * and tracks which views are on screen so its page timers follow the top one. A lazily created
 * singleton sets up the library once in its constructor: report endpoints from the intranet DNS
 * cache, session length from online parameters, the device id, and two flags taken from the
 * version name and an optional config file. Most public methods first make sure a UUID is known
 * through initUUID and drop the event otherwise. They then build either a flat string map sent
 * with onEvent, or a JSON object holding event.id, ts and a value object sent with onLog. showView
 * and unShowView keep a stack of view names; the library is resumed before the first page starts
 * and is paused and flushed when the stack empties. uploadNlpInfo combines the raw text and
 * session id stored by the two setters with the command details, and can also hand the JSON to a
 * test service.
 */
package com.iflytek.xiri.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.OnlineConfigListener;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.control.EventManager;
import tv.yuyin.device2.SystemSignApkManager;
import com.iflytek.xiri.httprequest.IntranetDNSCache;
import com.iflytek.xiri.recognizer.MSCRecognizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目前用于收集重要行为数据
 */
public class Collector {
	private static final String TAG = "Collecto_Xiri";
	public static final String MULTISELECT_OPEN = "MultiSelectView";
	public final static String XIRISETTING_OPEN = "XiriSettingView";

	/**
	 * Session-continue interval in milliseconds, kept as a string from the online parameters or
	 * the config callback and turned into a number with Long.parseLong each time it is applied.
	 */
	protected String mCollectorTimes;

	/**
	 * Both values are read only by uploadNlpInfo and are never cleared, so they must be set before
	 * it runs for them to belong to the same request.
	 */
	private String mRawText;// nlp条目对应的rawtext
	private String mSid;// 提交给nlp服务器的session id

	/**
	 * The single shared instance, created by getInstance.
	 */
	private static Collector mCollector;
	private Context mContext;

	/**
	 * Stack of visible view names, with the last element on top. showView keeps each name in it at
	 * most once, and "Xiri" can only sit on top, because it is dropped as soon as another view is
	 * shown over it.
	 */
	private List<String> mViews;
	/**
	 * Set by onResume and cleared by onPause, so the library is resumed once before the first page
	 * start after each pause.
	 */
	private boolean mHaveResumed = false;// 是否已经调用了flowercollector的resume方法
	/**
	 * True once initUUID has found a UUID; until then, the gate at the top of most public methods
	 * retries initUUID on every call.
	 */
	private boolean mHaveInited = false;

	/**
	 * Both flags start true. The constructor clears both when the version name contains the marker
	 * string, and clears only this one when the optional config file sets close_nlp_action.
	 */
	private boolean mIsUpload = true;// 是否需要收集数据
	private boolean mIsOfficial = true;// 是否需要走语义执行

	public final static String EVENTTYPE_MSC_RESPONSETIME = "voicecloud_response_time";
	public final static String EVENTTYPE_MSC_ERROR = "voicecloud_response_error";
	public final static String EVENTTYPE_MSC_CANCEL = "voicecloud_response_cancle";

	private Handler mHandler;// 延迟定时上传系统启动事件

	/**
	 * The order of steps matters here: deviceid is first set from Constants.getDvcID and is then
	 * overwritten by initUUID when a UUID already exists.
	 */
	private Collector(Context context) {

		mContext = context;
		mViews = new ArrayList<String>();
		// The Handler binds to the Looper of the thread that creates the singleton, so that thread
		// needs a Looper, and mCollectorRunnable later runs on it.
		mHandler = new Handler();

		URL urldest = null;
		URL urlupdate = null;
		try {
			urldest = new URL("http://scs.openspeech.cn/scs");
			urlupdate = new URL(
					"http://iws.openspeech.cn/online_param/config_update.php");
			if (!"".equals(IntranetDNSCache.getInstance(context).getIP(urldest))) {
				FlowerCollector.setParameter(
						"destUrl",
						"http://"
								+ IntranetDNSCache.getInstance(context)
										.getIP(urldest)
								+ ":"
								+ IntranetDNSCache.getInstance(context)
										.getPort(urldest) + "/scs");
			}
			// Same rewrite for the online-config update endpoint, applied before
			// updateOnlineConfig is called below.
			if (!"".equals(IntranetDNSCache.getInstance(context).getIP(
					urlupdate))) {
				FlowerCollector.setParameter(
						"updateConfigUrl",
						"http://"
								+ IntranetDNSCache.getInstance(context).getIP(
										urlupdate)
								+ ":"
								+ IntranetDNSCache.getInstance(context)
										.getPort(urlupdate)
								+ "/online_param/config_update.php");
			}
		} catch (Exception e) {
		}
		// When fresh online config arrives, the callback replaces the session-continue interval.
		// If the JSON has no SessionContinueMillis key, the exception is ignored and the current
		// mCollectorTimes is parsed again.
		FlowerCollector.updateOnlineConfig(context,
				new OnlineConfigListener() {
					@Override
					public void onDataReceived(JSONObject jsonobject) {
						MyLog.logE("Collector",
								"----updateOnlineConfig CollectorTimes= "
										+ jsonobject.toString());
						try {
							mCollectorTimes = jsonobject
									.getString("SessionContinueMillis");
						} catch (JSONException e) {
						}
						FlowerCollector.setSessionContinueMillis(Long
								.parseLong(mCollectorTimes));
					}
				});

		FlowerCollector.setDebugMode(true);
		FlowerCollector.setCaptureUncaughtException(false);
		// 进入手动埋点模式，自动统计的api将失效，同时Session的Duration将不再统计，改为Page的Duration
		FlowerCollector.openPageMode(true);

		// 获取线上参数并设置
		mCollectorTimes = FlowerCollector.getOnlineParams(context,
				"SessionContinueMillis");
		// Falls back to 30000 ms (30 seconds) when there is no online value, so the parseLong
		// below never sees null or an empty string.
		if (mCollectorTimes == null || mCollectorTimes.isEmpty()) {
			mCollectorTimes = "30000";
		}
		FlowerCollector.setSessionContinueMillis(Long
				.parseLong(mCollectorTimes));

		Log.d(TAG, "deviceid =" + Constants.getDvcID(mContext));
		FlowerCollector.setParameter("deviceid", Constants.getDvcID(mContext));

		FlowerCollector.setParameter("caller.appid",
				Constants.getCallerAppid(mContext));
		FlowerCollector.setParameter("innerlog", "true");

		// Runs after deviceid has been set, so an existing UUID replaces the device id. If there
		// is no UUID yet, the gated public methods retry later.
		initUUID();

		// A version name that contains this literal marker turns off both analytics upload and the
		// semantic test dispatch in uploadNlpInfo.
		if (Constants.getVersionName(context).contains("$(SVNREV)")) {
			mIsUpload = false;
			mIsOfficial = false;
		} else {
			// Otherwise an optional JSON config file on external storage can turn off uploading
			// only. Its lines are joined without separators before parsing, so the JSON must not
			// depend on line breaks.
			File file = new File("/mnt/sdcard/semantic_tool.cfg");
			if (file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(
							new FileReader(file));
					StringBuffer sBuffer = new StringBuffer();
					String content = null;
					while ((content = bufferedReader.readLine()) != null) {
						sBuffer.append(content);
					}
					MyLog.logD(TAG,
							"semantic_tool.cfg= " + sBuffer.toString());
					JSONObject object = new JSONObject(sBuffer.toString());
					// getBoolean throws when the key is missing or is not a boolean; that goes to
					// the JSONException branch and leaves mIsUpload true.
					if (object.getBoolean("close_nlp_action")) {
						mIsUpload = false;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e2) {
					e2.printStackTrace();
				} finally {
					// Closing in finally releases the reader on every path, including parse
					// failures.
					try {
						if (bufferedReader != null) {
							bufferedReader.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The instance is created on the first call, and the context passed then is kept for the
	 * process; later calls return the same object and ignore their context argument.
	 */
	public static Collector getInstance(Context context) {
		if (null == mCollector) {
			mCollector = new Collector(context);
		}
		return mCollector;
	}

	

	/**
	 * Returns true and sets deviceid to the UUID once Constants.getUUID gives a non-empty value;
	 * otherwise mHaveInited stays false and the next gated call tries again. After one success the
	 * gate short-circuits and this is not called again.
	 */
	private boolean initUUID() {
		String uuid = Constants.getUUID(mContext);
		if (!TextUtils.isEmpty(uuid)) {
			FlowerCollector.setParameter("deviceid", uuid);
			mHaveInited = true;
			return true;
		}

		return false;
	}

	/**
	 * 收集与用户第三方应用对接的信息
	 * 
	 * @param operation
	 *            用户交互行为（eg.安装成功，连接成功，推送成功，推送失败）
	 */
	public void doCollector(String operation) {
		// Gate shared by most public methods: while no UUID is known, the event is dropped, not
		// queued.
		if (!mHaveInited && !initUUID()) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("operationtype", operation);
		map.put("manufacturers", Constants.getCompany(mContext));
		map.put("model", Constants.getDeviceModel(mContext));
		map.put("appid", "YOUR_APP_ID");
		// The sid is whatever session the recognizer holds at the moment of the call.
		map.put("sid", MSCRecognizer.getMSCRecognizer(mContext)
				.getSessionID());
		map.put("callerappid", Constants.getCallerAppid(mContext));
		FlowerCollector.onEvent(mContext, "operationdocking", map);
	}
	
	/**
	 * Restarts the periodic startup report. Removing pending callbacks first stops repeated calls
	 * from starting a second chain, and the post runs the report right away.
	 */
	public void collectorSatrtup(){
		if (!mHaveInited && !initUUID()) {
			return;
		}
		mHandler.removeCallbacks(mCollectorRunnable);
		mHandler.post(mCollectorRunnable);
	}

	/**
	 * Builds the startup event with root state, signing public key, total memory and, when
	 * Constants.HALDEV is non-empty, the halDvc field. It then sends the event and schedules
	 * itself again.
	 */
	private Runnable mCollectorRunnable = new Runnable() {

		@Override
		public void run() {
			JSONObject json = new JSONObject();
			try {
				json.put("event.id", "startup");
				json.put("ts", System.currentTimeMillis());

				JSONObject operationObject = new JSONObject();
				operationObject.put("isRoot",EventManager.isRoot());
				operationObject.put("signPublickey", SystemSignApkManager
						.getInstance(mContext).getPublicKey());
				operationObject.put("customid", "Xiri");
				operationObject.put("memory", XiriUtil.getTotalMemory());
				if(!"".equals(Constants.HALDEV)){
					operationObject.put("halDvc", Constants.HALDEV);
				}
				json.put("value", operationObject);
			} catch (JSONException e) {
			}
			HashMap<String, String> logMap = new HashMap<String, String>();
			logMap.put("send", "true");
			FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
			
			// Self-rescheduling repeats the report every 43200000 ms (12 hours) until
			// collectorSatrtup removes the pending run and posts a new one.
			mHandler.postDelayed(mCollectorRunnable, 43200000L);
		}
	};
	
	/**
	 * Has no UUID gate, so it sends even before initUUID has succeeded; duration, attempts and
	 * result are passed through unchanged.
	 */
	public void collectInitUUID(long duration, int attemps, int result) {
		JSONObject json = new JSONObject();
		try {
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());

			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "init");
			operationObject.put("duration", duration);
			operationObject.put("attempts", attemps);
			operationObject.put("result", result);

			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logMap = new HashMap<String, String>();
		Log.d(TAG, "collectInitUUID json=" + json.toString());
		logMap.put("send", "true");
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}

	/**
	 * 收集异常上传
	 */
	public void collectorUncaughtException(String log) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		// The log text goes unchanged into value.msg of an exception event.
		JSONObject json = new JSONObject();
		try {
			json.put("event.id", "exception");
			json.put("ts", System.currentTimeMillis());

			JSONObject operationObject = new JSONObject();
			operationObject.put("msg", log);
			json.put("value", operationObject);
		} catch (JSONException e) {
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}

	/**
	 * 收集响应时间和云端响应出错
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorType
	 *            错误类型
	 * @param responseTime
	 *            响应耗时
	 * @param processTime
	 *            处理耗时
	 * @param sessionID
	 *            会话sessionID
	 * @param eventType
	 *            上报的事件类型
	 */
	public void collectorTime(int errorCode, int errorType, String responseTime,
			String processTime, String sessionID, String eventType) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		// Sends flat string fields with onEvent under the caller's eventType, such as the
		// EVENTTYPE constants above. The int codes are turned into strings, so errorCode 3 becomes
		// "3", and controller_type is read from Xiri.mControlType at call time.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sessionID);
		map.put("response_time", responseTime);
		map.put("process_time", processTime);
		map.put("manufacturers", Constants.getCompany(mContext));
		map.put("model", Constants.getDeviceModel(mContext));
		map.put("appid", "YOUR_APP_ID");
		map.put("callerappid", Constants.getCallerAppid(mContext));
		map.put("error_type", String.valueOf(errorType));
		map.put("error_code", String.valueOf(errorCode));
		map.put("controller_type", Xiri.mControlType);
		FlowerCollector.onEvent(mContext, eventType, map);
	}

	/**
	 * 收集录音代码主动停止的行为
	 * 
	 * @param time
	 *            用户操作耗时（从开始录音到点击结束的时间）
	 */
	public void collectorCancelEvent(String time) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		// Uses the same field names as collectorTime, with error_type and error_code fixed at "-1"
		// and the cancel time in place of the response times, under EVENTTYPE_MSC_CANCEL.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cancle_time", time);
		map.put("manufacturers", Constants.getCompany(mContext));
		map.put("model", Constants.getDeviceModel(mContext));
		map.put("appid", "YOUR_APP_ID");
		map.put("callerappid", Constants.getCallerAppid(mContext));
		map.put("error_type", "-1");
		map.put("error_code", "-1");
		map.put("controller_type", Xiri.mControlType);
		FlowerCollector.onEvent(mContext, EVENTTYPE_MSC_CANCEL, map);
	}

	public void countView(String name) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		// Only counts a page view through onLog; it does not touch mViews or the page timers,
		// which showView handles.
		JSONObject json = new JSONObject();

		try {
			json.put("event.id", "pageCount");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("pageName", name);
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "showView json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}

	public void countRecommendInstall(String pkg, String name) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		JSONObject json = new JSONObject();

		try {
			// App name and package are sent as given under a recommendInstall event.
			json.put("event.id", "recommendInstall");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("appName", name);
			operationObject.put("appPkg", pkg);
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countRecommendInstall json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}

	public void countInstalled(Boolean isRecommend, Boolean isAuto,
			String pkgName, String appName) {

		if (!mHaveInited && !initUUID()) {
			return;
		}

		// isAuto and isRecommend are boxed, and org.json's put removes the key when the value is
		// null, so a null argument leaves out silence or fromRecommend.
		JSONObject json = new JSONObject();

		try {
			json.put("event.id", "installSuccess");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("appName", appName);
			operationObject.put("appPkg", pkgName);
			operationObject.put("silence", isAuto);
			operationObject.put("fromRecommend", isRecommend);
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countInstalled json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);

	}

	public void showView(String name) {
		MyLog.logD(TAG, "-----showView  view= " + name);

		if (!mHaveInited && !initUUID() || mViews == null) {
			return;
		}

		// A non-"Xiri" view moves to the top: if it is already on top the method returns early,
		// and if it sits lower it is removed here and added again at the end. Example: [A, B] with
		// showView(A) becomes [B, A], ending B and starting A.
		if (!"Xiri".equals(name)) {
			// A view that is already on top keeps its running page timer.
			if (mViews.size() > 0
					&& TextUtils.equals(name, mViews.get(mViews.size() - 1))) {
				return;
			}
			mViews.remove(name);
		} else {
			// For "Xiri", only a repeat while it is already on top is ignored.
			if (mViews.size() > 0) {
				String mview = mViews.get(mViews.size() - 1);
				if ("Xiri".equals(mview)) {
					return;
				}
			}
		}

		// The current top's page ends before the new one starts. A "Xiri" top is also removed
		// instead of being kept under the new view: [A, Xiri] with showView(B) ends Xiri and gives
		// [A, B].
		if (mViews.size() > 0) {
			String mview = mViews.get(mViews.size() - 1);
			if ("Xiri".equals(mview)) {
				mViews.remove(mview);
			}
			onPageEnd(mview);
		}

		mViews.add(name);
		onPageStart(name);

		String info = "-----affter show " + name + " : mviews= ";
		for (int i = 0; i < mViews.size(); i++) {
			info = info + mViews.get(i) + " ";
		}
		MyLog.logD(TAG, info);
	}

	public void unShowView(String name) {
		MyLog.logD(TAG, "-----unShowView  view= " + name);

		if (!mHaveInited && !initUUID()) {
			return;
		}

		// Only removing the top view changes the timers: its page ends and the view beneath it
		// starts again. Removing a lower view just drops it, so [A, B, C] with unShowView(B) gives
		// [A, C] while C keeps timing.
		if (null != mViews && mViews.size() > 0) {
			if (null != name) {
				String last = "";
				if (mViews.size() > 0) {
					last = mViews.get(mViews.size() - 1);
				}

				// 如果删除成功且刚好是最顶上的view
				boolean isSuc = mViews.remove(name);

				if (last.equals(name) && isSuc) {
					onPageEnd(name);

					if (mViews.size() > 0) {
						String mview = mViews.get(mViews.size() - 1);
						onPageStart(mview);
					}
				}

				// An empty stack pauses the library and flushes collected data; the next
				// onPageStart resumes it.
				if (mViews.size() <= 0) {
					onPause();
				}
				String info = "-----affter unshow " + name + " : mviews= ";
				for (int i = 0; i < mViews.size(); i++) {
					info = info + mViews.get(i) + " ";
				}
				MyLog.logD(TAG, info);
			} else {
				MyLog.logE(TAG, "-----error! the name of view to unshow is null");
			}
		} else {
			// With no views tracked it still pauses the library, here by calling FlowerCollector
			// directly.
			MyLog.logE(TAG, "-----error! the list of view is empty");
			FlowerCollector.onPause(mContext);
		}
	}

	/**
	 * 调用flowercollector的resume函数，并记录已经resume
	 */
	private void onResume() {
		MyLog.logD(TAG, "=====>onResume");
		FlowerCollector.onResume(mContext);
		mHaveResumed = true;
	}

	/**
	 * 开始统计页面，如果flowercollector还没有执行resume函数则先调用执行。<br>
	 * @param page 页面名称
	 */
	private void onPageStart(String page) {
		// Because resume happens here, callers never resume the library themselves; the first page
		// start after construction or after onPause does it.
		if (!mHaveResumed) {
			onResume();
		}
		MyLog.logD(TAG, "=====>onPageStart  view= " + page);
		FlowerCollector.onPageStart(page);
	}

	/**
	 * 结束统计页面
	 * @param page 页面名称
	 */
	private void onPageEnd(String page) {
		MyLog.logD(TAG, "=====>onPageEnd  view= " + page);
		FlowerCollector.onPageEnd(page);
	}

	/**
	 * 调用flowercollector的pause函数，记录未resume并刷新数据
	 */
	private void onPause() {
		MyLog.logD(TAG, "=====>onPause");
		FlowerCollector.onPause(mContext);
		// Clearing the flag before the flush makes the next onPageStart resume the library again.
		mHaveResumed = false;
		FlowerCollector.flush(mContext);
	}

	/**
	 * The stored value stays until it is replaced and is read by every later uploadNlpInfo call.
	 */
	public void setNlpSetRawText(String rawtext) {
		mRawText = rawtext;
	}

	public void setNlpSetSid(String nlpsid) {
		mSid = nlpsid;
	}

	public void uploadNlpInfo(String cmd, String type, String packageName,
			String sceneName, HashMap<String, String> nlpParams) {
		// Not gated on the UUID. rawtext and sid come from the setters, and a null value drops its
		// key.
		JSONObject json = new JSONObject();
		String jsonString = null;
		try {

			// 编写json串
			json.put("event.id", "nlp_action");
			json.put("ts", System.currentTimeMillis());

			JSONObject operationObject = new JSONObject();

			operationObject.put("rawtext", mRawText);
			operationObject.put("sid", mSid);
			// command and packagename are added only when non-null, and scene only when non-empty.
			if (null != cmd) {
				operationObject.put("command", cmd);
			}
			operationObject.put("type", type);
			if (null != packageName) {
				operationObject.put("packagename", packageName);
			}
			if (!TextUtils.isEmpty(sceneName)) {
				operationObject.put("scene", sceneName);
			}
			// parameters is always present, even when empty, and keeps only entries whose value is
			// non-empty; for example {a=1, b=""} gives {"a":"1"}.
			JSONObject para = new JSONObject();
			if (nlpParams != null && nlpParams.size() > 0) {
				for (String key : nlpParams.keySet()) {
					String value = nlpParams.get(key);
					if (!TextUtils.isEmpty(value)) {
						para.put(key, value);
					}
				}
			}
			operationObject.put("parameters", para);

			json.put("value", operationObject);
			jsonString = json.toString();

			MyLog.logD(TAG, "upload json= " + jsonString);

			// mIsUpload controls sending to analytics and mIsOfficial controls sending to the test
			// service; either can be on without the other.
			if (mIsUpload) {
				MyLog.logD(TAG, "need upload");

				HashMap<String, String> logMap = new HashMap<String, String>();
				logMap.put("send", "true");
				FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
			}

			if (mIsOfficial) {
				MyLog.logD(TAG, "need semantic test");

				// Implicit service Intent carrying the row from Xiri.mCaseRow and the full JSON
				// string. Any exception from startService is caught below and only printed.
				Intent intent = new Intent();
				intent.setAction("com.iflytek.xiri.SemantitTestTool.service");
				intent.putExtra("case_row", Xiri.mCaseRow);
				intent.putExtra("json", jsonString);
				mContext.startService(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void uploadDownloadTime(long time, int result, int count) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		// Reports a download action with duration, result and count as given. Building and sending
		// share one try block, so a failure in either is only printed.
		JSONObject json = new JSONObject();
		try {
			// 编写json串
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());

			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "downloadXiri");
			operationObject.put("duration", time);
			operationObject.put("result", result);
			operationObject.put("count", count);
			json.put("value", operationObject);

			HashMap<String, String> logMap = new HashMap<String, String>();
			logMap.put("send", "true");
			FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void collectorAutoSetToIME() {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		JSONObject json = new JSONObject();

		try {
			// Carries only its actionName next to event.id and ts.
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "autoSetToIME");
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countInstalled json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}
	
	public void collectorOpenSettingOfIME(){
		if (!mHaveInited && !initUUID()) {
			return;
		}

		JSONObject json = new JSONObject();

		try {
			// Same shape as collectorAutoSetToIME, with a different actionName.
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "openSettingOfIME");
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countInstalled json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}

	public void collectorHelpViewItem(String title, int idx) {
		if (!mHaveInited && !initUUID()) {
			return;
		}

		JSONObject json = new JSONObject();

		try {
			// The clickNavi action adds the item's title and its idx as passed in.
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "clickNavi");
			operationObject.put("title", title);
			operationObject.put("idx", idx);
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countInstalled json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}
	
	/**
	 * Values defined for the from argument of collectorAppInstall and collectorAppUninstall, which
	 * accept any string.
	 */
	public static final String APP_FROM_UNKOWN = "unkown";
	public static final String APP_FROM_GATEWAY = "gateway";
	public static final String APP_FROM_RECOMMEND = "recommend";
	
	public void collectorAppInstall(String appName,String pkgName,String ver,String from){		
		// Not gated on the UUID. silence and fromRecommend are fixed to false, and the source goes
		// in from next to the version string.
		Log.d(TAG,"--->collectorAppInstall  pkgName: "+pkgName+"  from: "+from );
		JSONObject json = new JSONObject();

		try {
			json.put("event.id", "installSuccess");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("appName", appName);
			operationObject.put("appPkg", pkgName);
			operationObject.put("appVer", ver);
			operationObject.put("silence", false);
			operationObject.put("fromRecommend", false);
			operationObject.put("from", from);
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countInstalled json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}
	
	public void collectorAppUninstall(String appName,String pkgName,String from){
		// Mirror of collectorAppInstall under uninstallSuccess, without the version field and also
		// without a UUID gate.
		Log.d(TAG,"--->collectorAppUninstall  pkgName: "+pkgName+"  from: "+from );
		JSONObject json = new JSONObject();

		try {
			json.put("event.id", "uninstallSuccess");
			json.put("ts", System.currentTimeMillis());
			JSONObject operationObject = new JSONObject();
			operationObject.put("appName", appName);
			operationObject.put("appPkg", pkgName);
			operationObject.put("silence", false);
			operationObject.put("fromRecommend", false);
			operationObject.put("from", from);
			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "countInstalled json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}
	
	public void qrStartDL(String userAgent, String id) {
		// Not gated on the UUID; id is sent under the key stype, and a null userAgent or id drops
		// its key.
		JSONObject json = new JSONObject();

		try {
			// 编写json串
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());

			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "downStart");
			operationObject.put("userAgent", userAgent);
			operationObject.put("stype", id);

			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "qrStartDL json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}

	public void qrEndDL(long time1, long time2, int result, 
			String des, String id, String userAgent, int failtype) {
		// Sends both durations, result, description, stype, user agent and failure type as passed,
		// with no UUID gate.
		JSONObject json = new JSONObject();

		try {
			// 编写json串
			json.put("event.id", "action");
			json.put("ts", System.currentTimeMillis());

			JSONObject operationObject = new JSONObject();
			operationObject.put("actionName", "downFinished");
			operationObject.put("duration1", time1);
			operationObject.put("duration2", time2);
			operationObject.put("result", result);
			operationObject.put("desc", des);
			operationObject.put("stype", id);
			operationObject.put("userAgent", userAgent);
			operationObject.put("failtype", failtype);

			json.put("value", operationObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("send", "true");
		MyLog.logD(TAG, "qrEndDL json= " + json.toString());
		FlowerCollector.onLog(mContext, json, "tv_yd", logMap);
	}
	
}
