/*
 * Builds usage and diagnostic events for a TV voice app as JSON and passes each one to
 * FlowerCollector under the "tv_yd" key together with a "send" parameter. A single lazily created
 * instance holds the shared state: the context stored by init, the upload switch and whether a
 * device uuid has arrived through setUuid. Nearly every report method has the same shape: log an
 * error and stop when no uuid is set, do nothing more unless uploading is enabled and a context
 * exists, then build an object with "event.id", a "ts" timestamp and usually a nested "value"
 * object. So init and setUuid must run before those reports produce anything. reportDistribute is
 * the one report method that skips the uuid check and can set the uuid itself.
 */
package tv.yuyin.collector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xiri.DeviceInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

/**
 * Singleton: the constructor is private, so getInstance is the only way to obtain the object that
 * every caller shares.
 */
public final class Collector {
	/**
	 * Holds the last controller name that reportMsc chose. A reportMsc call with an unrecognised
	 * code sets it back to the empty string.
	 */
	private static String controllerType = "";
	private static Collector instance;
	/**
	 * Stays null until init runs. The report methods check it and send nothing while it is null.
	 */
	Context context;
	private String sessionId, rcUuid;
	/**
	 * Becomes true on the first non-empty uuid given to setUuid and is never reset by the code
	 * shown. While it is false, every report method except reportDistribute stops with an error
	 * log.
	 */
	private boolean hasUuid = false;
	/**
	 * Starts as true, and init can clear it. No shown code sets it back to true, so a cleared flag
	 * disables the report methods for the life of the process.
	 */
	boolean uploadEnabled = true;
	/**
	 * Created in the constructor on the main looper, so uploadTask runs on the UI thread whatever
	 * thread first builds the instance.
	 */
	Handler handler;
	/**
	 * Built once per instance, so uploadCachedApps can remove a pending post of this same object
	 * before posting it again.
	 */
	Runnable uploadTask = new UploadTask(this);

	/**
	 * Configures FlowerCollector once per process, through calls that pass false flags and the
	 * key/value pairs "caller.appid" and "innerlog", before any event is sent.
	 */
	private Collector() {
		System.currentTimeMillis();
		Logger.d("XiriCollector", "Collector()");
		this.handler = new Handler(Looper.getMainLooper());
		FlowerCollector.a();
		FlowerCollector.b(false);
		FlowerCollector.a(Boolean.valueOf(false));
		FlowerCollector.a("caller.appid", "YOUR_APP_ID");
		FlowerCollector.a("innerlog", "true");
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Collector getInstance() {
		if (instance == null)
			instance = new Collector();
		return instance;
	}

	/**
	 * Must run before any report can be sent, because every report method needs the context stored
	 * here.
	 */
	public final void init(Context context) {
		System.currentTimeMillis();
		Logger.d("XiriCollector", "init");
		this.context = context;
		// builds whose version still holds the unexpanded SVN revision placeholder do not upload
		if (DeviceInfo.getVersionName(this.context).contains("$(SVNREV)"))
			this.uploadEnabled = false;
		else
			new Thread(new UploadStarter(this)).start();
	}

	/**
	 * A null or empty uuid is ignored and leaves hasUuid as it was. A non-empty one goes to
	 * FlowerCollector under "deviceid", and a later call with a different value passes the new
	 * value on again.
	 */
	public final void setUuid(String uuid) {
		System.currentTimeMillis();
		Logger.d("XiriCollector", "Collector set uuid ： " + uuid);
		if ((uuid != null) && (!"".equals(uuid))) {
			FlowerCollector.a("deviceid", uuid);
			this.hasUuid = true;
		}
	}

	/**
	 * Moves the app lists cached in AppsCollector's preferences into one appUse event, clears the
	 * cache, then posts uploadTask again on the main handler. It does nothing at all without a
	 * uuid, with uploading disabled or with no context.
	 */
	public final void uploadCachedApps() {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(collectorSatrtup) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			AppsCollector appsCollector = AppsCollector.getInstance(this.context);
			Logger.d("AppsCollect", "report");
			String apps = appsCollector.prefs.getString("apps", "");
			String appsTemp = appsCollector.prefs.getString("appstemp", "");
			// When both stored strings are empty, nothing is sent and nothing is cleared, but
			// uploadTask is still posted again below.
			if ((!TextUtils.isEmpty(apps)) || (!TextUtils.isEmpty(appsTemp))) {
				JSONArray array = new JSONArray();
				String[] entries;
				if (!TextUtils.isEmpty(apps)) {
					// The stored "apps" value is a list joined with "@#&", and each piece becomes
					// one array element. For example, apps "a@#&b" with appstemp "c" gives the
					// array ["a","b","c"], because appstemp is added whole as the last element.
					entries = apps.split("@#&");
					int index = 0;
					while (true) {
						int count = entries.length;
						if (index >= count)
							break;
						array.put(entries[index]);
						index += 1;
					}
				}
				if (!TextUtils.isEmpty(appsTemp))
					array.put(appsTemp);
				// getInstance() returns this same object. send is false here, while most other
				// report methods pass "true".
				getInstance().reportApps(array, false);
				Logger.d("AppsCollect", "upload end!!!");
				// The cache is cleared after the report call whatever the result, and "time"
				// records when it was last emptied. commit writes the preferences synchronously.
				appsCollector.editor.putString("apps", "");
				appsCollector.editor.putString("appstemp", "");
				appsCollector.editor.putLong("time", System.currentTimeMillis());
				appsCollector.editor.commit();
			}
			// Removing the callback first keeps at most one post of uploadTask waiting on this
			// handler, however often this method runs.
			this.handler.removeCallbacks(this.uploadTask);
			this.handler.post(this.uploadTask);
		}
	}

	/**
	 * Reports one "voice" recognition result with its timings, error fields and device make and
	 * model. Before building the event it asks AppsCollector to report its cached apps, and it
	 * stores sid in sessionId only after the event has been passed on.
	 */
	public final void reportMsc(String sid, long responseTime, long processTime,
			int controller, String result, String errorType, String errorCode,
			String rcId) {
		Logger.d("XiriCollector", "rcID:" + rcId);
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportMsc) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "Collection msc[" + result + "]" + " Response["
					+ responseTime + "ms]" + " ProcessTime[" + processTime + "ms]");
			AppsCollector.getInstance(this.context).reportCachedApps();
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			try {
				event.put("event.id", "voice");
				event.put("ts", System.currentTimeMillis());
				JSONObject value = new JSONObject();
				value.put("sid", sid);
				// rc_uuid is added only when rcId is not empty, so reports from sources without an
				// id leave the field out.
				if (!TextUtils.isEmpty(rcId))
					value.put("rc_uuid", rcId);
				value.put("response_time", responseTime);
				value.put("process_time", processTime);
				// maps the input source code to its reported name
				String type = "";
				// Any code other than these five leaves type empty, so controller_type is sent as
				// "" and controllerType is reset. For example, 8738 gives "t_text".
				if (controller == 4369)
					type = "t_normal";
				else if (controller == 8738)
					type = "t_text";
				else if (controller == 13107)
					type = "t_sdk";
				else if (controller == 21845)
					type = "t_remote_24g";
				else if (controller == 26214)
					type = "t_remote";
				controllerType = type;
				value.put("controller_type", type);
				value.put("result", result);
				value.put("error_type", errorType);
				value.put("error_code", errorCode);
				value.put("manufacturers", DeviceInfo.getManufacturer(this.context));
				value.put("model", DeviceInfo.getModel());
				value.put("appid", "YOUR_APP_ID");
				value.put("callerappid", "YOUR_APP_ID");
				event.put("value", value);
			} catch (JSONException e) {
			}
			// The params map carries only "send"="true", the same map that most report methods
			// pass.
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
			this.sessionId = sid;
		} else {
			Logger.d("XiriCollector", "collector work is closed.");
		}
	}

	/**
	 * Only stores the value. reportMsc and the reportCtl methods take their rc uuid as an argument
	 * and do not read this field.
	 */
	public final void setRcUuid(String rcUuid) {
		this.rcUuid = rcUuid;
	}

	// Markers the callers place around the intents they send; the collector records nothing for
	// them (the analytics events are the report* methods).
	public static void begin() {
	}

	public static void commit() {
	}

	public static void end() {
	}

	public static void noop() {
	}

	public static void recordAppCall() {
	}

	public static void report() {
	}

	/** Called by the startup report once it has been handed to the analytics SDK. */
	static void onStartupReported() {
		Logger.d("XiriCollector", "startup reported");
	}

	/**
	 * Empty, like the markers above. It does not clear the instance, the context or any flag.
	 */
	public static void release() {
	}

	/**
	 * Reports an "init" action. Unlike the other report methods it runs without a prior uuid, and
	 * when the uuid argument is not empty it calls setUuid first, which enables every later
	 * report.
	 */
	public final void reportDistribute(String uuid, long duration, boolean success,
			int attempts) {
		if ((this.uploadEnabled) && (this.context != null)) {
			if (!TextUtils.isEmpty(uuid))
				setUuid(uuid);
			Logger.d("XiriCollector", "reportXiriInit dur[" + duration + "]  suc["
					+ success + "]  times[" + attempts + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "init");
				value.put("duration", duration);
				value.put("attempts", attempts);
				// Success is coded as 1 and failure as 3, the same coding that
				// reportPhoneClientDownOver uses. reportDownloadXiri uses 0 for failure instead.
				value.put("result", success ? 1 : 3);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		} else {
			Logger.d("XiriCollector", "Collector work(reportDistribute) stop. mIsUpload : "
					+ this.uploadEnabled + " context: " + this.context);
		}
	}

	/**
	 * Reports a "downloadXiri" action with result 1 or 0 and the caller's count. A null errorMsg
	 * makes org.json drop the "errormsg" key instead of storing a null.
	 */
	public final void reportDownloadXiri(long duration, boolean success, int count,
			String errorMsg) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportDownloadXiri) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportXiriInit dur[" + duration + "]  suc["
					+ success + "]  count[" + count + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "downloadXiri");
				value.put("duration", duration);
				value.put("result", success ? 1 : 0);
				value.put("count", count);
				value.put("errormsg", errorMsg);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "installXiri" event whose "silence" is always true and whose "result" is always
	 * 0, whatever the outcome. The only outcome detail is the caller's errorMsg.
	 */
	public final void reportInstallXiri(String appPkg, String appVerCode,
			String appVer, String errorMsg) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportDownloadXiri) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "installXiri");
				event.put("ts", System.currentTimeMillis());
				value.put("appPkg", appPkg);
				value.put("appVer", appVer);
				value.put("appVerCode", appVerCode);
				value.put("silence", true);
				value.put("result", 0);
				value.put("errormsg", errorMsg);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "installSuccess" event for an app install, with "silence" false and the caller's
	 * "from" source.
	 */
	public final void reportAppInstalled(String appName, String appPkg,
			String appVer, String appVerCode, String from) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportAppInstalled) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportAppInstalled appName[" + appName + "]"
					+ "  pkgName[" + appPkg + "]" + "  from " + from);
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "installSuccess");
				event.put("ts", System.currentTimeMillis());
				value.put("appName", appName);
				value.put("appPkg", appPkg);
				value.put("appVer", appVer);
				value.put("appVerCode ", appVerCode);
				value.put("silence", false);
				value.put("from", from);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "uninstallSuccess" event. It carries the same fields as reportAppInstalled,
	 * including "from", but its log line leaves the source out.
	 */
	public final void reportAppUninstalled(String appName, String appPkg,
			String appVer, String appVerCode, String from) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportAppUninstalled) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportAppUninstalled appName[" + appName + "]"
					+ "  pkgName[" + appPkg + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "uninstallSuccess");
				event.put("ts", System.currentTimeMillis());
				value.put("appName", appName);
				value.put("appPkg", appPkg);
				value.put("silence", false);
				value.put("appVer", appVer);
				value.put("appVerCode ", appVerCode);
				value.put("from", from);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports a "recommendInstall" event. "from" is added only when it is not null, while appName
	 * and appPkg are always put.
	 */
	public final void reportRecommendInstall(String appName, String appPkg,
			String from) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportRecommendInstall) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportRecommendInstall type[" + appName + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "recommendInstall");
				event.put("ts", System.currentTimeMillis());
				value.put("appName", appName);
				value.put("appPkg", appPkg);
				if (from != null)
					value.put("from", from);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * The payload is the caller's array under "values", with no nested "value" object, and the
	 * send flag comes from the argument. A JSONException here is logged, whereas other report
	 * methods ignore it.
	 */
	public final void reportApps(JSONArray apps, boolean send) {
		Logger.d("XiriCollector", "reportApps");
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportRecommendInstall) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			try {
				event.put("event.id", "appUse");
				event.put("ts", System.currentTimeMillis());
				event.put("values", apps);
			} catch (JSONException e) {
				Logger.d("XiriCollector", "reportApps exception");
				e.printStackTrace();
			}
			HashMap params = new HashMap();
			if (send) {
				params.put("send", "true");
			} else {
				params.put("send", "false");
			}
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports a "pageCount" event, after asking AppsCollector to report its cached apps first, as
	 * reportMsc and reportPageView also do.
	 */
	public final void reportView(String pageName) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportView) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			AppsCollector.getInstance(this.context).reportCachedApps();
			Logger.d("XiriCollector", "reportView type[" + pageName + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "pageCount");
				event.put("ts", System.currentTimeMillis());
				value.put("pageName", pageName);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Builds the same "pageCount" event as reportView with an extra "from" field, so both methods
	 * feed one event id.
	 */
	public final void reportPageView(String pageName, String from) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportView2) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			AppsCollector.getInstance(this.context).reportCachedApps();
			Logger.d("XiriCollector", "reportView type[" + pageName + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "pageCount");
				event.put("ts", System.currentTimeMillis());
				value.put("pageName", pageName);
				value.put("from", from);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports a "downStart" action with the client's user agent and the stype string, both passed
	 * through as given.
	 */
	public final void reportPhoneClientDown(String userAgent, String sType) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportPhoneClientDown) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportPhoneClientDown [" + userAgent + "]");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "downStart");
				value.put("userAgent", userAgent);
				value.put("stype", sType);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports a "downFinished" action with two durations, result 1 or 3, and failType and desc as
	 * given, so failType is sent even when success is true.
	 */
	public final void reportPhoneClientDownOver(long duration1, long duration2,
			boolean success, int failType, String desc, String userAgent,
			String sType) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportPhoneClientDownOver) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportPhoneClientDownOver");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "downFinished");
				value.put("duration1", duration1);
				value.put("duration2", duration2);
				value.put("result", success ? 1 : 3);
				value.put("failtype", failType);
				value.put("desc", desc);
				value.put("userAgent", userAgent);
				value.put("stype", sType);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "rcInsert" action using the rcUuid, pid and vid arguments. It does not read the
	 * rcUuid field.
	 */
	public final void reportCtlInsert(String rcUuid, String pid, String vid) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportCtlInsert) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportCtlInsert");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "rcInsert");
				value.put("rc_uuid", rcUuid);
				value.put("pid", pid);
				value.put("vid", vid);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "rcSetUUID" action. The integer result is sent unchanged, with no mapping like
	 * the one applied to booleans elsewhere.
	 */
	public final void reportCtlSetUuid(int result, String rcUuid, String pid,
			String vid) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportCtlSetUuid) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportCtlSetUuid");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "rcSetUUID");
				value.put("result", result);
				value.put("rc_uuid", rcUuid);
				value.put("pid", pid);
				value.put("vid", vid);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Sends a "genericUp" event whose only value field is the kl string as given.
	 */
	public final void reportCtlFileGeneric(String kl) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportCtlFileGeneric) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportCtlFileGeneric");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "genericUp");
				event.put("ts", System.currentTimeMillis());
				value.put("kl", kl);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "offKey" action. Its value object holds only the action name.
	 */
	public final void reportCtlShutdownKey() {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportCtlShutdownKey) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportCtlShutdownKey");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "offKey");
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "autoSetToIME" action with no fields besides the action name.
	 */
	public final void reportIMEAutoSet() {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportIMEAutoSet) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportIMEAutoSet");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "autoSetToIME");
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "openSettingOfIME" action with no fields besides the action name.
	 */
	public final void reportIMEOpenSetView() {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportIMEOpenSetView) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportIMEOpenSetView");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "openSettingOfIME");
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "exception" event. A null msg leaves the value object empty, because org.json
	 * drops null values.
	 */
	public final void reportException(String msg) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportException) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportException errorlog");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "exception");
				event.put("ts", System.currentTimeMillis());
				value.put("msg", msg);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "as_search" event carrying the caller's param string unchanged.
	 */
	public final void reportPolySearch(String param) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportException) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportPolySearch");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "as_search");
				event.put("ts", System.currentTimeMillis());
				value.put("param", param);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "as_recom_upgrade" action with no other fields.
	 */
	public final void reportRecommendUpgrade() {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportException) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportRecommendUpgrade");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "as_recom_upgrade");
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports an "as_upgrade_success" action with no other fields.
	 */
	public final void reportUpgradeSuccess() {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportException) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportUpgradeSuccess");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "action");
				event.put("ts", System.currentTimeMillis());
				value.put("actionName", "as_upgrade_success");
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		}
	}

	/**
	 * Reports a "naviClick" event with the clicked name. When uploading is disabled or the context
	 * is missing, it logs both values instead of staying silent.
	 */
	public final void reportBigShowClick(String name) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportException) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportBigShowClick");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "naviClick");
				event.put("ts", System.currentTimeMillis());
				value.put("name", name);
				event.put("value", value);
			} catch (JSONException e) {
			}
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		} else {
			Logger.d("XiriCollector", "!mIsUpload || mContext == null " + this.uploadEnabled
					+ ", context=" + this.context);
		}
	}

	/**
	 * Reports a "vs_act" event for a voice action. "query" is added only when it is not empty, and
	 * the other four arguments are put as given.
	 */
	public final void reportVoiceAction(String opcode, String itemId,
			String action, String position, String query) {
		if (!this.hasUuid) {
			Logger.e("XiriCollector", "collector work(reportException) stop with no uuid.");
		} else if ((this.uploadEnabled) && (this.context != null)) {
			Logger.d("XiriCollector", "reportRecommendUpgrade");
			System.currentTimeMillis();
			JSONObject event = new JSONObject();
			JSONObject value = new JSONObject();
			try {
				event.put("event.id", "vs_act");
				event.put("ts", System.currentTimeMillis());
				value.put("opcode", opcode);
				value.put("Itemid", itemId);
				value.put("d_action", action);
				value.put("d_position", position);
				if (!TextUtils.isEmpty(query))
					value.put("query", query);
				event.put("value", value);
			} catch (JSONException e) {
			}
			// The full event is also written through android.util.Log under the "Collector" tag,
			// separate from the Logger calls.
			Log.d("Collector", "uploadjsonObject:" + event.toString());
			HashMap params = new HashMap();
			params.put("send", "true");
			FlowerCollector.a(this.context, event, "tv_yd", params);
		} else {
			Logger.d("XiriCollector", "reportRecommendUpgrade is upload mIsUpload:"
					+ this.uploadEnabled + ", mcontext:" + this.context);
		}
	}
}
