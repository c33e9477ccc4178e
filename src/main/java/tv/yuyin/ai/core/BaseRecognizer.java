/*
 * Base for recognizers, plus process-wide server settings kept in static fields and in private
 * shared preferences. getServerConfig must run with a Context before switchServer can persist
 * anything, because it opens the preferences that switchServer edits; until then switchServer
 * changes nothing. After that first load the config is served from the static cache, which
 * switchServer keeps equal to the stored value.
 */
package tv.yuyin.ai.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseRecognizer {

	public static String appId = "YOUR_APP_ID";
	/**
	 * Default used while no config has been stored. The appid is appended when the class loads, so
	 * a later change to appId does not reach this value.
	 */
	private static String serverConfig = "server_url=http://dev.voicecloud.cn/index.htm,appid=" + appId;
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	private static String prefsName = "VOICESERVER";
	private static String configKey = "INITPARA";
	
	public static int SERVER_DEV_ID = 0x2001;
	public static int SERVER_GZ_ID = 0x2002;
	public static int SERVER_BJ_ID = 0x2003;
	/**
	 * Comma-separated key=value recognition settings.
	 */
	public static String defaultParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_demo_tv3,nlp_type=nlp_tv3";
	public static boolean initialized = false;
	
	public abstract void startRecognize(RecognizeListener recoListener, String params, int flags);

	/**
	 * Only ids 0x3001 to 0x3003 change the stored config; any other id is ignored. The stored
	 * config also becomes the cached serverConfig, so the next recognition uses it.
	 */
	public static void switchServer(int id)
	{
		// The editor is created once and then reused. It stays null while prefs is unset.
		if (prefsEditor == null && prefs != null)
		{
			prefsEditor = prefs.edit();
		}
		switch(id)
		{
		case 0x3001:
		{
			String config = "server_url=http://dev.voicecloud.cn/index.htm,appid=" + appId;
			if (prefsEditor != null)
			{
				prefsEditor.putString(configKey, config);
				prefsEditor.commit();
				serverConfig = config;
			}
			break;
		}
		case 0x3002:
		{
			String config = "server_url=http://gz.voicecloud.cn/index.htm,appid=" + appId;
			if (prefsEditor != null)
			{
				prefsEditor.putString(configKey, config);
				prefsEditor.commit();
				serverConfig = config;
			}
			break;
		}
		case 0x3003:
		{
			String config = "server_url=http://bj.voicecloud.cn/index.htm,appid=" + appId;
			if (prefsEditor != null)
			{
				prefsEditor.putString(configKey, config);
				prefsEditor.commit();
				serverConfig = config;
			}
			break;
		}
		}
	}
	
	public static String getServerConfig(Context context)
	{
		// Only the first call reads the preferences. Later calls ignore the Context and return the
		// cached value.
		if (prefs == null)
		{
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			serverConfig = prefs.getString(configKey, serverConfig);
		}
		return serverConfig;		
	}
	
	public abstract void onBegin();

	public abstract void onEnd(); 
}
