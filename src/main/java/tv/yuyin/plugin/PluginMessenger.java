/*
 * Routes each plugin task intent by its task type. A scene upload goes to PluginManager. A channel
 * list is parsed from JSON into ChannelItem objects and sent on as a service call. A live-state
 * change also becomes a service call. Feedback goes to XiriCore, and a run-in-system request goes
 * to SystemSignApkManager. onStartCommand is the only caller of the private helpers, and
 * json2Channellist feeds updateTVChannel, which silently drops a null or empty list.
 */
package tv.yuyin.plugin;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.utility.MyLog;

/**
 * 该静态类实现从插件到xiri的各类消息传递
 *
 */
public class PluginMessenger {
	private static final String Tag = "PluginManager";
	/**
	 * Action shared by the service intents of updateTVChannel and notifyTVLiveStatus; the receiver
	 * tells them apart by the "_action" extra ("UPLOAD" or "REPORTSTATUS"), and both carry "_type"
	 * "tv_live".
	 */
	private static final String CALLACTION = "tv.yuyin.app.CALL";
	
	
	
	protected static void simuKeyEvent(KeyEvent event) {
	}

	
	/**
	 * Returns with no effect when pluginMgr is null or the package extra is missing, even for task
	 * types that never use pluginMgr; a task type matching no branch is ignored without a log.
	 */
	protected static void onStartCommand(Intent intent, Context ctx , PluginManager pluginMgr)
	{
		if (pluginMgr == null) return;
		
		String cmdType = intent.getStringExtra(PluginProtocal.KEY_PLUGIN_TASK_TYPE);
		String pName = intent.getStringExtra(PluginProtocal.KEY_PACKAGE_NAME);
		if (pName == null)
			return;
		
		if (PluginProtocal.ACTION_UPLODA_SCENE.equals(cmdType)) {
			if(!intent.hasExtra(PluginProtocal.KEY_SCENE)) {
				MyLog.logD(Tag, "upload scene error, intent has no scene");
			} else {
				// Package and scene are copied into "_package" and "_scene" on the same incoming
				// intent, so upLoadScene receives the original extras plus these two keys.
				intent.putExtra("_package", pName);
				intent.putExtra("_scene", intent.getStringExtra(PluginProtocal.KEY_SCENE));
				pluginMgr.upLoadScene(intent);
			}
		} else if (PluginProtocal.ACTION_UPLODA_CHLIST.equals(cmdType)){
			String chanlist = intent.getStringExtra(PluginProtocal.KEY_CHANNEL_LIST);
			MyLog.logD(Tag, "list xiri recieve : \n" + chanlist);
			ArrayList<ChannelItem> list = json2Channellist(chanlist);
			updateTVChannel(ctx, pName, list); 
		} else if (PluginProtocal.ACTION_LIVE_STATE.equals(cmdType)) {
			String channelName = intent.getStringExtra(PluginProtocal.KEY_CHANNEL_NAME);
			// A missing live-state extra counts as live (true).
			boolean tvlive = intent.getBooleanExtra(PluginProtocal.KEY_TVLIVE_STATE, true);
			
			notifyTVLiveStatus(ctx, pName, channelName, tvlive);
		} else if (PluginProtocal.ACTION_FEEDBACK.equals(cmdType)){
			// -1 marks a missing feed type, and then no feedback is sent; the text itself may
			// still be null.
			int type = intent.getIntExtra(PluginProtocal.KEY_FEED_TYPE, -1);
			String text = intent.getStringExtra(PluginProtocal.KEY_FEED_TEXT);
			if(type != -1)
			    XiriCore.getInstance(ctx).feedBack(text, type);
		} else if (PluginProtocal.ACTION_RUN_IN_SYS.equals(cmdType)) {
			MyLog.logD(Tag, intent.toUri(0));
			// The whole extras bundle, including the task type and package keys, is forwarded
			// under the "RUNINSYSTEM" tag.
			SystemSignApkManager.getInstance(ctx).sendAction(intent.getExtras(), "RUNINSYSTEM");
		}
		
	}
	
	
	
	/**
	 * Expects a JSON array of objects, each with "channelname", "cachehours" and "number"; e.g.
	 * [{"channelname":"A","cachehours":"2","number":"1"}] gives one item with cachehours 2, and
	 * "[]" gives an empty list. Null input or any malformed element returns null, so one bad item
	 * discards the whole list.
	 */
	private static ArrayList<ChannelItem> json2Channellist(String json) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		if (json == null) {
			MyLog.logE(Tag, "channel list is null");
			return null;
		}
		try {
			JSONArray jarray = new JSONArray(json);
			for (int i = 0; i < jarray.length(); i++) {
				// A non-object element throws ClassCastException, which is caught below.
				JSONObject itemJson = (JSONObject) jarray.get(i);
				ChannelItem item = new ChannelItem();
				item.name = itemJson.getString("channelname");
				// A cachehours value that is not an integer, such as "abc", throws
				// NumberFormatException.
				item.cachehours = Integer.valueOf(itemJson.getString("cachehours"));
				item.number = itemJson.getString("number");
				
				list.add(item);
			}
			return list;
			
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.logE(Tag, "channel list's json format is error:\n" + json);
		} catch (ClassCastException e) {
			e.printStackTrace();
			MyLog.logE(Tag, "channel list's json format is error:\n" + json);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLog.logE(Tag, "channel list's json format is error:\n" + json);
		}
		return null;
	}
	
	
	private static void updateTVChannel(Context ctx, String pName, ArrayList<ChannelItem> channelList) {
		// An empty list yields no service call, so an upload of "[]" is dropped here.
		if (channelList == null || ctx == null || pName == null || (channelList.size() == 0))
			return;
		Intent in = new Intent(CALLACTION);
		in.putExtra("_action", "UPLOAD");
		in.putExtra("_type", "tv_live");
		in.putExtra(PluginProtocal.KEY_CHANNEL_LIST, channelList);
		in.putExtra(PluginProtocal.KEY_PACKAGE_NAME, pName);
		
		ctx.startService(in);
	}
	
	
	/**
	 * @param ctx context
	 * @param pName app's name
	 * @param channelName 正在播放频道的名称
	 * @param live 直播状态
	 */
	private static void notifyTVLiveStatus(Context ctx, String pName, String channelName, Boolean live) {
		// A channel name is required even when reporting that live playback stopped.
		if (channelName == null || ctx == null || pName == null) {
			MyLog.logD(Tag, "notifyLiveStatus param error.");
			return;	
	    }
		MyLog.logD(Tag, "notifyLiveStatus channelName=" + channelName);
		Intent in = new Intent(CALLACTION);
		in.putExtra("_action", "REPORTSTATUS");
		in.putExtra("_type", "tv_live");
		in.putExtra(PluginProtocal.KEY_CHANNEL_NAME, channelName);
		in.putExtra(PluginProtocal.KEY_PACKAGE_NAME, pName);
		// Because live is a Boolean object, Java picks the Serializable overload, but the stored
		// value is still a Boolean, so getBooleanExtra reads it back.
		in.putExtra(PluginProtocal.KEY_TVLIVE_STATE, live);
        ctx.startService(in);
		

	}
	
	
	
	
	

}
