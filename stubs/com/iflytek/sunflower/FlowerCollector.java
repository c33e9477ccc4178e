// Stand-in for the analytics SDK (com.iflytek.sunflower): keeps the parameters it is given and
// writes each event to the log instead of sending it to the analytics server.
package com.iflytek.sunflower;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.util.Log;

public final class FlowerCollector {
	private static final String TAG = "FlowerCollector";
	private static final Map<String, String> parameters = new HashMap<String, String>();
	private static final Map<String, String> onlineParams = new HashMap<String, String>();
	private static long sessionContinueMillis = 30000L;
	private static boolean debugMode;
	private static boolean captureUncaughtException;
	private static boolean pageMode;

	public static synchronized void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public static void a(String key, String value) {
		setParameter(key, value);
	}

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static void a(Boolean on) {
		setDebugMode(on.booleanValue());
	}

	public static void setCaptureUncaughtException(boolean on) {
		captureUncaughtException = on;
	}

	public static void b(boolean on) {
		setCaptureUncaughtException(on);
	}

	/** Starts a fresh session. */
	public static synchronized void a() {
		Log.d(TAG, "session start " + System.currentTimeMillis());
	}

	public static void openPageMode(boolean on) {
		pageMode = on;
	}

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static synchronized void onLog(Context context, JSONObject log, String type, Map params) {
		Log.d(TAG, "log[" + type + "] " + log + " " + params + " " + parameters);
	}

	public static void a(Context context, JSONObject log, String type, Map params) {
		onLog(context, log, type, params);
	}

	public static synchronized void onEvent(Context context, String eventId, Map params) {
		Log.d(TAG, "event " + eventId + " " + params);
	}

	public static void onPageStart(String page) {
		if (pageMode) {
			Log.d(TAG, "page start " + page);
		}
	}

	public static void onPageEnd(String page) {
		if (pageMode) {
			Log.d(TAG, "page end " + page);
		}
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause");
	}

	public static void flush(Context context) {
		Log.d(TAG, "flush");
	}

	/** No online configuration server here: the listener hears nothing. */
	public static void updateOnlineConfig(Context context, OnlineConfigListener listener) {
	}

	public static synchronized String getOnlineParams(Context context, String key) {
		return onlineParams.get(key);
	}
}
