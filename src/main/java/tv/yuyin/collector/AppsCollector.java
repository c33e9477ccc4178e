package tv.yuyin.collector;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import tv.yuyin.net.TopActivityListener;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

/**
 * Caches which apps come to the front: the current one in "appstemp", the earlier ones in "apps"
 * joined by "@#&". Collector.uploadCachedApps sends and clears the cache and stamps "time";
 * reportCachedApps asks for that upload once a day.
 */
public final class AppsCollector implements TopActivityListener {
	private static final long UPLOAD_INTERVAL = 24L * 3600L * 1000L;
	private static AppsCollector instance = null;
	final SharedPreferences prefs;
	final SharedPreferences.Editor editor;
	private final Context context;

	private AppsCollector(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("appscollector", 0);
		this.editor = prefs.edit();
	}

	public static synchronized AppsCollector getInstance(Context context) {
		if (instance == null) {
			instance = new AppsCollector(context);
		}
		return instance;
	}

	/** Starts listening to front app changes. */
	public final void start() {
		TopActivityMonitor.getInstance(context).addListener(this);
	}

	@Override
	public final synchronized void onTopActivityChanged(String packageName, String className) {
		JSONObject entry = new JSONObject();
		try {
			entry.put("package", packageName);
			entry.put("activity", className);
			entry.put("ts", System.currentTimeMillis());
		} catch (JSONException e) {
			return;
		}
		String previous = prefs.getString("appstemp", "");
		if (!TextUtils.isEmpty(previous)) {
			String apps = prefs.getString("apps", "");
			editor.putString("apps", TextUtils.isEmpty(apps) ? previous : apps + "@#&" + previous);
		}
		editor.putString("appstemp", entry.toString());
		editor.commit();
	}

	/** Uploads the cache when the last upload is more than a day old. */
	public final void reportCachedApps() {
		long last = prefs.getLong("time", 0L);
		if (System.currentTimeMillis() - last > UPLOAD_INTERVAL) {
			Logger.d("AppsCollect", "cache older than a day, upload");
			Collector.getInstance().uploadCachedApps();
		}
	}
}
