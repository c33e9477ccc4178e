/*
 * String constants shared by the plugin side and the host: intent actions, the task-type values
 * that PluginMessenger.onStartCommand compares against the "plugin_task" extra, extra keys for
 * those intents, and ability flags passed to plugins.
 */
package tv.yuyin.plugin;

public class PluginProtocal {
	protected static final String ACTION_ALL_NOTIFY = "com.iflytek.xiri2.app.NOTIFY";
	public static final String ACTION_PLUGIN_TASK   = "com.iflytek.xiri.plugin.TASK";
	
	/**
	 * Extra whose value selects a branch in onStartCommand; ACTION_UPLODA_SCENE,
	 * ACTION_UPLODA_CHLIST, ACTION_LIVE_STATE, ACTION_FEEDBACK and ACTION_RUN_IN_SYS are compared
	 * against this value.
	 */
	public static final String KEY_PLUGIN_TASK_TYPE = "plugin_task";
	
	protected static final String ACTION_UPLODA_SCENE = "com.iflytek.xiri2.topActivity.COMMIT";
	protected static final String ACTION_UPLODA_CHLIST = "xiri.plugin.action.upload.channellist";
	protected static final String ACTION_LIVE_STATE  = "xiri.plugin.action.live.state.change";
	protected static final String ACTION_FEEDBACK     = "xiri.plugin.action.feedback";
	protected static final String ACTION_RUN_IN_SYS  = "xiri.plugin.action.run.insys";
	protected static final String ACTION_SCENE_QUERY   = "com.iflytek.xiri2.topActivity.QUERY";
	protected static final String ACTION_SCENE_EXECUTE = "com.iflytek.xiri2.scenes.EXECUTE";
	protected static final String ACTION_CALL_ONINIT = "com.iflytek.xiri.plugin.onInit";
	
	protected static final String KEY_CHANNEL_LIST = "channellist";
	protected static final String KEY_PACKAGE_NAME = "package";
	/**
	 * Also the field name json2Channellist reads for each channel, as are the values of
	 * KEY_CHANNEL_CACHE and KEY_CHANNEL_NUM; the parser uses the literals, so renaming one side
	 * alone breaks parsing.
	 */
	public static final String KEY_CHANNEL_NAME = "channelname";
	protected static final String KEY_TVLIVE_STATE = "tvlive";
	protected static final String KEY_FEED_TYPE   = "feed_type";
	protected static final String KEY_FEED_TEXT   = "feed_text";
	public static final String KEY_CHANNEL_CACHE = "cachehours";
	public static final String KEY_CHANNEL_NUM = "number";
	protected static final String KEY_SCENE        = "scene";
	
	public static final String KEY_SESSION        = "sessionid";
	
	
	
	/**
	 * Bundle key that SimplePluginManager sets to true when it calls a plugin's setAbility after a
	 * successful init.
	 */
	protected static final String ABL_RUN_IN_SYS = "can_in_sys";
	
	protected static final int version = 1;
	
}
