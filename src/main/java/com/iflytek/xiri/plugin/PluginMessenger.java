/*
 * Routes plugin command intents to handlers by their "plugin_task" extra, using "package" as the
 * sender's name. Scene commits go to the plugin manager, while channel-list uploads and live-state
 * changes are rebuilt as new "tv.yuyin.app.CALL" service intents. Feedback requests go to
 * Feedback, and run-in-system requests hand the extras to SystemSignApkManager. Channel lists
 * arrive as JSON text and are parsed into ChannelItem objects before forwarding.
 */
package com.iflytek.xiri.plugin;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.control.EventManager;
import tv.yuyin.device2.SystemSignApkManager;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginMessenger {
	private static final String Tag = "PluginManager";
	private static final String CALLACTION = "tv.yuyin.app.CALL";

	/**
	 * Only the key code is forwarded, so the action and meta state of the event are not passed on;
	 * a null event does nothing.
	 */
	protected static void simuKeyEvent(KeyEvent event) {
		if (event != null) {
			EventManager.sendKey(event.getKeyCode());
		}
	}

	/**
	 * Does nothing when pluginMgr is null or the "package" extra is missing, and ignores any task
	 * value not matched below.
	 */
	protected static void onStartCommand(Intent intent, Context ctx, PluginManager pluginMgr) {
		if (pluginMgr != null) {
			String cmdType = intent.getStringExtra("plugin_task");
			String pName = intent.getStringExtra("package");
			if (pName == null) {
				return;
			}
			if ("com.iflytek.xiri2.topActivity.COMMIT".equals(cmdType)) {
				if (!intent.hasExtra("scene")) {
					MyLog.logD(Tag, "upload scene error, intent has no scene");
				} else {
					// The package and scene are copied onto the same intent under
					// underscore-prefixed keys before it is handed to upLoadScene.
					intent.putExtra("_package", pName);
					intent.putExtra("_scene", intent.getStringExtra("scene"));
					pluginMgr.upLoadScene(intent);
				}
			} else if ("xiri.plugin.action.upload.channellist".equals(cmdType)) {
				String chanlist = intent.getStringExtra("channellist");
				MyLog.logD(Tag, "list xiri recieve : \n" + chanlist);
				// A null result from a bad or missing list is passed on, and updateTVChannel then
				// sends nothing.
				ArrayList<ChannelItem> list = Chanllist_json2vector(chanlist);
				updateTVChannel(ctx, pName, list);
			} else if ("xiri.plugin.action.live.state.change".equals(cmdType)) {
				String channelName = intent.getStringExtra("channelname");
				// A missing "tvlive" extra counts as live.
				boolean tvlive = intent.getBooleanExtra("tvlive", true);
				notifyTVLiveStatus(ctx, pName, channelName, tvlive);
			} else if ("xiri.plugin.action.feedback".equals(cmdType)) {
				Feedback f = new Feedback(ctx);
				// begin runs for every feedback request, but feedback is sent only when
				// "feed_type" is present.
				f.begin(intent);
				int type = intent.getIntExtra("feed_type", -1);
				String text = intent.getStringExtra("feed_text");
				if (type != -1) {
					f.feedback(text, type);
				}
			} else if ("xiri.plugin.action.run.insys".equals(cmdType)) {
				MyLog.logD(Tag, intent.toUri(0));
				SystemSignApkManager.getInstance(ctx).sendAction(intent.getExtras(), "RUNINSYSTEM");
			}
		}
	}

	/**
	 * Expects an array of objects whose "cachehours" is an integer in text form; one bad entry,
	 * such as cachehours "abc", makes the whole list null.
	 */
	private static ArrayList<ChannelItem> Chanllist_json2vector(String json) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		if (json == null) {
			MyLog.logE(Tag, "channel list is null");
			return null;
		}
		try {
			JSONArray jarray = new JSONArray(json);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject itemJson = (JSONObject) jarray.get(i);
				ChannelItem item = new ChannelItem();
				item.name = itemJson.getString("channelname");
				item.cachehours = Integer.valueOf(itemJson.getString("cachehours"));
				item.number = itemJson.getString("number");
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.logE(Tag, "channel list's json format is error:\n" + json);
		} catch (java.lang.ClassCastException e) {
			e.printStackTrace();
			MyLog.logE(Tag, "channel list's json format is error:\n" + json);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLog.logE(Tag, "channel list's json format is error:\n" + json);
		}
		return null;
	}

	private static void updateTVChannel(Context ctx, String pName, ArrayList<ChannelItem> channelList) {
		// An empty list is dropped just like a null one, so no upload happens.
		if ((channelList != null) && (ctx != null) && (pName != null) && (channelList.size() != 0)) {
			Intent in = new Intent(CALLACTION);
			in.putExtra("_action", "UPLOAD"); // 上报参数.
			in.putExtra("_type", "tv_live"); // 类型参数，这里填tv_live表示直播节目
												// channellist表示频道列表
			in.putExtra("channellist", channelList); // 频道列表，这里是列表
			in.putExtra("packagename", pName);
			ctx.startService(in);
		}
	}

	private static void notifyTVLiveStatus(Context ctx, String pName, String channelName, Boolean live) {
		if ((channelName != null) && (ctx != null) && (pName != null)) {
			MyLog.logD(Tag, "notifyLiveStatus channelName=" + channelName);
			Intent in = new Intent(CALLACTION);
			in.putExtra("_action", "REPORTSTATUS");
			in.putExtra("_type", "tv_live");
			in.putExtra("channelname", channelName);
			in.putExtra("packagename", pName);
			in.putExtra("tvlive", live); // true表示台本台正在直播状态
											// false为非直播状态
			ctx.startService(in);
		} else {
			// Bad parameters are only logged, and no intent is sent.
			MyLog.logD(Tag, "notifyLiveStatus param error.");
		}
	}

}
