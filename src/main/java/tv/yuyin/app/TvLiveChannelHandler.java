/*
 * Handles a parsed live-TV voice command held in a DOM element and turns it into an on-screen
 * message, an app install recommendation, an exit tip carrying a follow-up action, or a NOTIFY
 * intent to a live-TV app. process reads the "focus" tag: "cmd" focus reads keycode, number and
 * channel_id from the "object" tag, while any other focus builds a ChannelInfo of channel names or
 * an id. The channels list of ExtendCommand targets decides the outcome: null means no app, and
 * its size chooses between a direct action and a multi-select one. process stores context,
 * channels, channelId and channelNumber in fields that getAppChannelName, recommendLiveApp and the
 * action objects built with this handler see later, so process must run before them. The static
 * senders all build the same kind of intent, consume XiriCore.firstRecognizerType through
 * mapKeyMode, and record a Collector span.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 *  处理电视直播相关
 */
public class TvLiveChannelHandler extends ActionHandler {

	public static final String TAG = TvLiveChannelHandler.class.getSimpleName();
	
	/**
	 * Set by process after the dispatch-channel gate and read by getAppChannelName and
	 * recommendLiveApp, which fail if it is still null.
	 */
	Context context;
	/**
	 * Raw list whose entries are cast to ExtendCommand; null means no live-TV app is available,
	 * one entry leads to a direct action, and more than one leads to a "_Muli_SELECT" tip.
	 */
	List channels;
	/**
	 * This field and channelNumber are reset to "" at the start of every "cmd" request and keep
	 * their values until the next one.
	 */
	String channelId;
	String channelNumber;

	/**
	 * Static entry to the private lookup; the handler must already have gone through process so
	 * that its context field is set.
	 */
	static String matchAppChannelName(TvLiveChannelHandler handler, String pkgname, ArrayList<String> names) {
		return handler.getAppChannelName(pkgname, names);
	}

	/**
	 * Sends the OPEN action to command.targetPackage, through command.dispatchIntent when the
	 * command is enabled and through context.startService otherwise.
	 */
	static void openTvLive(Context context, ExtendCommand command) {
		final Intent intent = new Intent();
		intent.setAction("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_action", "OPEN");
		intent.putExtra("_command", "_tv_live");
		// Reads the global recognizer type and then clears it to -1, so a later intent reports 0
		// unless the type is set again; for example, 4369 is sent as 2 here and the next call
		// sends 0.
		intent.putExtra("_source", mapKeyMode(XiriCore.firstRecognizerType));
		XiriCore.firstRecognizerType = -1;
		intent.setPackage(command.targetPackage);
		if (command.enabled) {
			command.dispatchIntent(intent);
		} else {
			context.startService(intent);
		}
		// The begin/end pair brackets the toUri call, and the URI string it returns is discarded.
		Collector.begin();
		intent.toUri(0);
		Collector.end();
	}

	/**
	 * Same flow as openTvLive, with the CHANGECHANNELBYNUMBER action and the number as an int
	 * "channelnumber" extra.
	 */
	static void changeChannelByNumber(Context context, ExtendCommand command, int number) {
		final Intent intent = new Intent();
		intent.setAction("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_action", "CHANGECHANNELBYNUMBER");
		intent.putExtra("_command", "_tv_live");
		intent.putExtra("_source", mapKeyMode(XiriCore.firstRecognizerType));
		XiriCore.firstRecognizerType = -1;
		intent.putExtra("channelnumber", number);
		intent.setPackage(command.targetPackage);
		if (command.enabled) {
			command.dispatchIntent(intent);
		} else {
			context.startService(intent);
		}
		Collector.begin();
		intent.toUri(0);
		Collector.end();
	}

	/** Switches to the channel number, or just opens live TV when the number is missing or not decimal. */
	static void changeChannelOrOpen(Context context, ExtendCommand command, String number) {
		// For example, "12" switches to 12 and "-3" is sent as -3, while null, "CCTV" or " 5"
		// throws, so live TV is opened instead.
		try {
			changeChannelByNumber(context, command, Integer.parseInt(number, 10));
		} catch (Exception e) {
			openTvLive(context, command);
		}
	}

	/**
	 * Sends CHANGECHANNELBYNAME with the name in the "channelname" extra; the routing is the same
	 * as in the other senders, except for an empty target package.
	 */
	static void changeChannelByName(Context context, ExtendCommand command, String channelName) {
		final Intent intent = new Intent();
		intent.setAction("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_command", "_tv_live");
		intent.putExtra("_action", "CHANGECHANNELBYNAME");
		intent.putExtra("channelname", channelName);
		intent.putExtra("_source", mapKeyMode(XiriCore.firstRecognizerType));
		XiriCore.firstRecognizerType = -1;
		intent.setPackage(command.targetPackage);
		// An empty target package forces the startService route; the flag is written back on the
		// shared command object, so later sends that use the same command also go that way.
		if ("".equals(command.targetPackage)) {
			command.enabled = false;
		}
		if ("".equals(command.targetPackage)) {
			command.enabled = false;
			Logger.d(TAG, "" + command.enabled);
		}
		if (command.enabled) {
			command.dispatchIntent(intent);
		} else {
			context.startService(intent);
		}
		Collector.begin();
		intent.toUri(0);
		Collector.end();
	}

	/**
	 * Entry point for each recognized live-TV command; the suppression covers deprecated APIs used
	 * in this handler.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void process(Context context, Element e, List channels) {
		Logger.d(TAG, "process");
		
		// On one dispatch channel this gate returns when neither package check succeeds, before
		// the fields are assigned, so they keep the values of an earlier request.
		if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context))
				&& !AppUtil.isPackageInstalled(context, "") && !AppUtil.isPackageInstalled(context, "")) {
			
			XiriCore.getInstance(context).showResult("暂不支持直播功能", 4);
			return;
		}
		
		this.context = context;
		this.channels = channels;
		
		// Expects at least one "focus" tag; if none is present, item(0) returns null and reading
		// its text throws.
		NodeList nl = e.getElementsByTagName("focus");
		Element element = (Element) nl.item(0);
		final String focus = element.getTextContent();
		// Every request that gets past the gate is counted, whichever branch handles it
		// afterwards.
		UsageTracker.getInstance(this.context).track();
		if ("cmd".equals(focus)) {
			if (e.getElementsByTagName("object").getLength() > 0) {
				Element el = (Element) e.getElementsByTagName("object").item(0);
				if (el.getElementsByTagName("keycode").getLength() > 0) {
					final String keycode = ((Element) el.getElementsByTagName("keycode").item(0)).getTextContent();
					// Both values reset to "" so that a number or id from a previous command
					// cannot leak into this one when the tag is absent.
					channelNumber = "";
					channelId = "";
					if(el.getElementsByTagName("number").getLength() > 0){
						channelNumber = ((Element) el.getElementsByTagName("number").item(0)).getTextContent();
					}
					if(el.getElementsByTagName("channel_id").getLength() > 0){
						channelId = ((Element) el.getElementsByTagName("channel_id").item(0)).getTextContent();
					}
					
					// Previous-channel branch; each keycode branch below follows the same pattern:
					// with no apps it reports or recommends, and otherwise it acts only when the
					// state allows it.
					if("".equals(keycode)){
						if(channels == null){
							
							// No-app fallback: if a blocked-app check passes outside the special
							// dispatch channel, a message is shown; if both dispatch-channel tests
							// pass, an install is recommended; otherwise a "no live app" message
							// is shown.
							if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
								XiriCore.getInstance(context).showResult("没有可用的应用支持上一频道功能",
										4);
							}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
									&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
								recommendLiveApp();
							} else {
								XiriCore.getInstance(this.context).showResult(
										"没有可用的直播应用", 4);
							}
							// An empty Collector span is still recorded on the no-app path.
							Collector.begin();
							Collector.end();
							
						}else{
							
							// Previous and next channel only make sense while live TV is in the
							// foreground, so any other page just gets a message.
							if (!XiriCore.getInstance(context).isTvLive()) {
								
								XiriCore.getInstance(context).showResult("该页面下不支持上一频道功能",
										4);
								Collector.begin();
								Collector.end();
								
							}else{
								
								XiriCore.getInstance(context).showResult("切换到上一个频道", 2);
								
								final Intent intent = new Intent();
								intent.setAction("com.iflytek.xiri2.app.NOTIFY");
								intent.putExtra("_command", "_tv_live");
								intent.putExtra("_action", "PREVCHANNEL");
								intent.putExtra("_source", mapKeyMode(XiriCore.firstRecognizerType));
								XiriCore.firstRecognizerType = -1;
								// Only the first entry is used as the target, whatever the list
								// size, so the list needs at least one element here.
								intent.setPackage(((ExtendCommand)channels.get(0)).targetPackage);
								if (((ExtendCommand) channels.get(0)).enabled) {
									((ExtendCommand) channels.get(0)).dispatchIntent(intent);
								} else {
									context.startService(intent);
								}
								Collector.begin();
								intent.toUri(0);
								Collector.end();
							}
						}
					}else if("".equals(keycode)){
						if(channels == null){
							
							if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
								XiriCore.getInstance(context).showResult("没有可用的应用支持下一频道功能",
										4);
							}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
									&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
								recommendLiveApp();
							} else {
								XiriCore.getInstance(this.context).showResult(
										"没有可用的直播应用", 4);
							}
							Collector.begin();
							Collector.end();
							
						}else{
							
							if (!XiriCore.getInstance(context).isTvLive()) {
								
								XiriCore.getInstance(context).showResult("该页面下不支持下一频道功能",
										4);
								Collector.begin();
								Collector.end();
								
							}else{
								
								XiriCore.getInstance(context).showResult("切换到下一个频道", 2);
								
								final Intent intent = new Intent();
								intent.setAction("com.iflytek.xiri2.app.NOTIFY");
								intent.putExtra("_command", "_tv_live");
								intent.putExtra("_action", "NEXTCHANNEL");
								intent.putExtra("_source", mapKeyMode(XiriCore.firstRecognizerType));
								XiriCore.firstRecognizerType = -1;
								intent.setPackage(((ExtendCommand)channels.get(0)).targetPackage);
								if (((ExtendCommand) channels.get(0)).enabled) {
									((ExtendCommand) channels.get(0)).dispatchIntent(intent);
								} else {
									context.startService(intent);
								}
								Collector.begin();
								intent.toUri(0);
								Collector.end();
							}
						}
					}else if("".equals(keycode)){
						if("".equals(channelNumber)){
							if(XiriCore.getInstance(context).isTvLive()){
								XiriCore.getInstance(context).showResult("电视直播已打开",
										4);
								Collector.begin();
								Collector.end();
							}else{
								if(channels == null){
									
									if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
										XiriCore.getInstance(context).showResult("没有可用的直播应用",
												4);
									}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
											&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
										recommendLiveApp();
									} else {
										XiriCore.getInstance(this.context).showResult(
												"没有可用的直播应用", 4);
									}
									Collector.begin();
									Collector.end();
									
								}else if(channels.size() == 1){
									showExitTips(context, new PlayCurrentChannelAction(this), "",
											"打开电视直播", true, "打开电视直播", 2);
								}else if(channels.size() > 1){
									showExitTips(context, new SelectAndPlayZbsyAction(this), "_Muli_SELECT",
											"打开电视直播", true, "打开电视直播", 2);
								}
							}
						}else{
							if(channels == null){
								
								if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
									XiriCore.getInstance(context).showResult("没有可用的直播应用",
											4);
								}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
										&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
									recommendLiveApp();
								} else {
									XiriCore.getInstance(this.context).showResult(
											"没有可用的直播应用", 4);
								}
								Collector.begin();
								Collector.end();
								
							}else if(channels.size() == 1){
								// The tip text is the raw number string taken from the "number"
								// tag.
								showExitTips(context, new PlayWithFallbackAction(this), "_TV_LIVE",
										""+channelNumber+"", true, ""+channelNumber+"", 2);
							}else if(channels.size() > 1){
								showExitTips(context, new SelectAndSwitchAction(this), "_Muli_SELECT",
										""+channelNumber+"", true, ""+channelNumber+"", 2);
							}
						}
					}else if("".equals(keycode)){
						if(channels == null){
							
							if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
								XiriCore.getInstance(context).showResult("没有可用的直播应用",
										4);
							}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
									&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
								recommendLiveApp();
							} else {
								XiriCore.getInstance(this.context).showResult(
										"没有可用的直播应用", 4);
							}
							Collector.begin();
							Collector.end();
							
						}else if(channels.size() == 1){
							showExitTips(context, new SwitchNumberAction(this), "_TV_LIVE",
									""+channelId+"", true, ""+channelId+"", 2);
						}else if(channels.size() > 1){
							showExitTips(context, new SelectAndSwitchNumberAction(this), "_Muli_SELECT",
									""+channelId+"", true, ""+channelId+"", 2);
						}
					}else if("".equals(keycode)){
						if(channels == null){
							
							if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
								XiriCore.getInstance(context).showResult("没有可用的应用支持换台功能",
										4);
							}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
									&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
								recommendLiveApp();
							} else {
								XiriCore.getInstance(this.context).showResult(
										"没有可用的直播应用", 4);
							}
							Collector.begin();
							Collector.end();
							
						}else{
							
							if (!XiriCore.getInstance(context).isTvLive()) {
								
								XiriCore.getInstance(context).showResult("该页面下不支持换台功能",
										4);
								Collector.begin();
								Collector.end();
								
							}else{
								
								XiriCore.getInstance(context).showResult("切换到下一个频道", 2);
								
								final Intent intent = new Intent();
								intent.setAction("com.iflytek.xiri2.app.NOTIFY");
								intent.putExtra("_command", "_tv_live");
								intent.putExtra("_action", "NEXTCHANNEL");
								intent.putExtra("_source", mapKeyMode(XiriCore.firstRecognizerType));
								XiriCore.firstRecognizerType = -1;
								intent.setPackage(((ExtendCommand)channels.get(0)).targetPackage);
								if (((ExtendCommand) channels.get(0)).enabled) {
									((ExtendCommand) channels.get(0)).dispatchIntent(intent);
								} else {
									context.startService(intent);
								}
								Collector.begin();
								intent.toUri(0);
								Collector.end();
							}
						}
					}
				}
			}
			
		}else{
			// Non-cmd focus: ChannelInfo extracts either a names list or a channelId from the
			// object element.
			if (e.getElementsByTagName("object").getLength() > 0) {
				Element el = (Element) e.getElementsByTagName("object").item(0);
				ChannelInfo result = new ChannelInfo(this, el);
				// When the first name matches one of the compared values, the list is cut down to
				// that single name; for example, [a, b, c] with a matching becomes [a].
				if(result.names != null && result.names.size() > 0 && (((String) result.names.get(0)).equals("") || ((String) result.names.get(0)).equals(""))){
					String channelName = (String) result.names.get(0);
					result.names.clear();
					result.names.add(channelName);
					Logger.d(TAG, "channelname = " + (String) result.names.get(0));
				}
				if (result.names != null) {
					
					// If the channel playing now is among the requested names, only its name is
					// shown and no intent is sent.
					if(result.names.contains(XiriCore.getInstance(context).getTvLiveChannel())){
						
						XiriCore.getInstance(context).showResult(
								"" +  XiriCore.getInstance(context).getTvLiveChannel(), 4);
						Collector.begin();
						Collector.end();
						
					}else{
						
						if(channels == null){
							
							if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
								XiriCore.getInstance(context).showResult(
										"没有可用的直播应用", 4);
							}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
									&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
								// Resolves the requested names against the stored or asset channel
								// list; if nothing matches, it falls back to the first name, and
								// the result is handed to the install callback action.
								String ch = getAppChannelName("", result.names);
								Logger.d(TAG, "recommend getAppChannelName channelName=" + ch);
								if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
										&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
									// XiriCore is reset before the install prompt, and the
									// dispatch channel decides which switching action runs after
									// the install.
									XiriCore.getInstance(this.context).reset();
									if ("iflytek-tcl".equals(DeviceInfo
											.getDispatchChannel(this.context))) {
										AppRecommender.getInstance(this.context)
												.installApp(
														"",
														"",
														"",
														"",
														new SwitchZbsyChannelAction(this, ch), "");
									} else {
										AppRecommender.getInstance(this.context)
												.installApp(
														"",
														"",
														"",
														"",
														new SwitchZbmvChannelAction(this, ch), "");
									}
								} else {
									XiriCore.getInstance(this.context).showResult(
											"没有可用的直播应用", 4);
								}
							} else {
								XiriCore.getInstance(this.context).showResult(
										"没有可用的直播应用", 4);
							}
							Collector.begin();
							Collector.end();
							
						}else if(channels.size() == 1){
							showExitTips(context, new SwitchByNameAction(this, result), "_TV_LIVE",
									""+(String) result.names.get(0), true, ""+(String) result.names.get(0), 2);
						}else if(channels.size() > 1){
									showExitTips(context, new SelectAndSwitchByNameAction(this, result), "_Muli_SELECT",
											""+(String) result.names.get(0), true, ""+(String) result.names.get(0), 2);
						}
						
					}
					
				}else if(result.names == null && !"".equals(result.channelId)){
					
					if(channels == null){
						
						if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
							XiriCore.getInstance(context).showResult(
									"没有可用的直播应用", 4);
						}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
								&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
							// Falls back to 10 when the id is not decimal; for example, "7" gives
							// 7 and "abc" leaves 10.
							int num = 10;
							try {
								num = Integer.parseInt(result.channelId, 10);
							} catch (Exception ex) {
							}
							if(!"".equals(DeviceInfo.getDispatchChannel(this.context)) && !"".equals(DeviceInfo.getDispatchChannel(this.context))){
								XiriCore.getInstance(this.context).reset();
								if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
									AppRecommender
											.getInstance(this.context)
											.installApp("", "", "",
													"",
													new SwitchZbsyChannelNumberAction(this, num), "");
								} else {
									AppRecommender
											.getInstance(this.context)
											.installApp("", "", "",
													"",
													new SwitchZbmvChannelNumberAction(this, num), "");
								}
							}else{
								XiriCore.getInstance(this.context).showResult(
										"没有可用的直播应用", 4);
							}
						} else {
							XiriCore.getInstance(this.context).showResult(
									"没有可用的直播应用", 4);
						}
						Collector.begin();
						Collector.end();
						
					}else if(channels.size() == 1){
						showExitTips(context, new SwitchNumberDirectAction(this, result), "_TV_LIVE",
								""+result.channelId+"", true, ""+result.channelId+"", 2);
					}else if(channels.size() > 1){
						showExitTips(context, new SelectChannelAction(this, result), "_Muli_SELECT",
								""+result.channelId+"", true, ""+result.channelId+"", 2);
					}
					
				}else{
					
					if(XiriCore.getInstance(context).isTvLive()){
						XiriCore.getInstance(context).showResult(
								"电视直播已打开", 4);
						Collector.begin();
						Collector.end();
					}else if( channels == null || channels.size() == 0){
						
						if(SystemSignApkManager.getInstance(this.context).isNoBlockedAppInstalled() && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))){
							XiriCore.getInstance(context).showResult(
									"没有可用的直播应用", 4);
						}else if (!"".equals(DeviceInfo.getDispatchChannel(this.context))
								&& !"".equals(DeviceInfo.getDispatchChannel(this.context))) {
							recommendLiveApp();
						} else {
							XiriCore.getInstance(this.context).showResult(
									"没有可用的直播应用", 4);
						}
						Collector.begin();
						Collector.end();
						
					}else if(channels.size() == 1){
						showExitTips(context, new PlayFirstAction(this), "",
								"打开电视直播", true, "打开电视直播", 2);
					}else if(channels.size() > 1){
						showExitTips(context, new SelectAndPlayAction(this), "_Muli_SELECT",
								"打开电视直播", true, "打开电视直播", 2);
					}
					
				}
			}
		}
	}

	/**
	 * Finds a stored JSON list in preferences named "tvlive_channellist_" plus the package, under
	 * key pkgname, with shape {"channel":[{"name":...}]}; if nothing is stored, it reads the asset
	 * file channel/<name> line by line. The first list entry that appears in names wins, so list
	 * order beats the order of names: asset [X, Y] with names [Y, X] gives X. Bad JSON or any
	 * other failure is printed and falls through to names.get(0), which needs a non-null,
	 * non-empty names list.
	 */
	private String getAppChannelName(String pkgname, ArrayList<String> names) {
		Logger.d(TAG, "getAppChannelName 1 pkgname=" + pkgname);
		long timestamp1 = System.currentTimeMillis();
		Logger.d(TAG, "getAppChannelName 1 pkgname=" + pkgname);
		SharedPreferences sp = null;
		try {
			// MODE_MULTI_PROCESS makes the read see writes made by another process to the same
			// preferences file.
			sp = context.getSharedPreferences("tvlive_channellist_" + pkgname,
					Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
			String channeljson = sp.getString(pkgname, "");
			Logger.d(TAG, "getAppChannelName 2 channeljson=" + channeljson);
			if("".equals(channeljson)){
				String name = pkgname;
				if("".equals(pkgname))
					name = "";
				// A missing asset produces an empty list, because readAssetLines catches the
				// IOException, so the loop matches nothing.
				List<String> allchannels = readAssetLines(this.context, "channel"+File.separator+name);
				for(int i=0; i<allchannels.size(); i++){
					if (names.contains(allchannels.get(i))) {
						Logger.d(TAG, "match channel:"+allchannels.get(i));
						long timestamp2 = System.currentTimeMillis();
						Logger.d(TAG, "match from asset time:"+(timestamp2-timestamp1));
						return allchannels.get(i);
					}
				}
			}else{
				JSONObject jsonobj = new JSONObject(channeljson);
				JSONArray channels = jsonobj.getJSONArray("channel");
				for(int i=0; i<channels.length(); i++){
					if(names.contains(channels.getJSONObject(i).getString("name"))){
						long timestamp2 = System.currentTimeMillis();
						Logger.d(TAG, "match from data time:"+(timestamp2-timestamp1));
						return channels.getJSONObject(i).getString("name");
					}
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		long timestamp2 = System.currentTimeMillis();
		Logger.d(TAG, "match fail time:"+(timestamp2-timestamp1));
		
			return names.get(0);
	}

	/**
	 * 从 assets 读取频道列表，跳过空行
	 */
	private static List<String> readAssetLines(Context context, String name) {
		List<String> lines = new ArrayList<String>();

		BufferedReader reader = null;
		try {
			InputStream open = context.getResources().getAssets().open(name);
			reader = new BufferedReader(new InputStreamReader(open, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					lines.add(line);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Anything other than the two known recognizer codes, including the -1 reset value, maps to
	 * source 0.
	 */
	static int mapKeyMode(int firstRecognizerType){
		if(firstRecognizerType == 4369)
			return 2;
		else if(firstRecognizerType == 13107)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Needs the context field set by process; it resets XiriCore and then asks AppRecommender to
	 * install a live app, attaching an open action chosen by dispatch channel, or shows a "no live
	 * app" message when the channel tests fail.
	 */
	private void recommendLiveApp(){
		if(!"".equals(DeviceInfo.getDispatchChannel(context)) && !"".equals(DeviceInfo.getDispatchChannel(context))){
			XiriCore.getInstance(context).reset();
			if("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context))){
				AppRecommender.getInstance(context).installApp("", "", "", "", 
						new OpenZbsyAppAction(this), "");
			}else{
				AppRecommender.getInstance(context).installApp("", "", "", "", 
						new OpenZbmvAppAction(this), "");
			}
		}else{
			XiriCore.getInstance(context).showResult("没有可用的直播应用",
					4);
		}
	}
}
