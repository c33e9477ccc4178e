/*
 * Base for recognizers with start, stop and cancel, plus shared static settings: a server URL
 * cached in memory and saved in SharedPreferences, and a default parameter string. getServerUrl
 * must run once before setServerRegion can save anything, because the preferences editor is
 * created only from the loaded preferences.
 */
package tv.yuyin.ai.recognizer;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Recognizer {
	public static String appId = "YOUR_APP_ID";
	public static int RESULT_CODE_1 = 8193;
	public static int RESULT_CODE_2 = 8194;
	public static int RESULT_CODE_3 = 8195;

	private static String serverUrl = "server_url=http://dev.asr.example/index.htm,appid=" + appId;
	private static String prefsName = "VOICESERVER";
	private static String prefKey = "INITPARA";
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;

	/**
	 * Key=value pairs joined by commas, in the same form as the server URL string.
	 */
	public static String defaultParams = "sch=1,"
			+ "jsorec=0,"
			+ "ptt=0,"
			+ "plain_result=true,"
			+ "app=111,"
			+ "id=11,"
			+ "vad_enable=0,"
			+ "vad_timeout=4000,"
			+ "vad_speech_tail=300000,"
			+ "eos=300000,"
			+ "usrid=tv_vendor_tv3,"
			+ "nlp_type=nlp_tv3";

	public static boolean initialized = false;

	public abstract void start(RecognizerCallback recognizercallback, String s, int i);

	public abstract void stop();

	public abstract void cancel();

	public static String getServerUrl(Context context) {
		// Loads only on the first call, falling back to the built-in URL when nothing is stored;
		// later calls return the cached value.
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			serverUrl = prefs.getString(prefKey, serverUrl);
		}
		return serverUrl;
	}

	// Stores the chosen region's server in the preferences and as the cached URL.
	public static void setServerRegion(int type) {
		// Without prefs, prefsEditor stays null and every branch returns with serverUrl unchanged.
		if (prefsEditor == null && prefs != null)
			prefsEditor = prefs.edit();
		String url;
		switch (type) {
		// Types other than the three handled leave the settings untouched.
		default:
			return;

		case 12289:
			url = "server_url=http://dev.asr.example/index.htm,appid=" + appId;
			if (prefsEditor != null) {
				prefsEditor.putString(prefKey, url);
				prefsEditor.commit();
				serverUrl = url;
			}
			return;

		case 12290:
			url = "server_url=http://gz.asr.example/index.htm,appid=" + appId;
			if (prefsEditor != null) {
				prefsEditor.putString(prefKey, url);
				prefsEditor.commit();
				serverUrl = url;
			}
			return;

		case 12291:
			url = "server_url=http://bj.asr.example/index.htm,appid=" + appId;
			break;
		}
		if (prefsEditor != null) {
			prefsEditor.putString(prefKey, url);
			prefsEditor.commit();
			serverUrl = url;
		}
	}

}
