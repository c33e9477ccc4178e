/*
 * Routes a parsed voice query, given as an XML Element, to a channel schedule, channel search,
 * video schedule, live program or program search. handleCommand reads the keycode, action and
 * object elements, splits the categories into a parent category and a modifier, and builds an
 * answer text before choosing a branch. Each branch has three outcomes: an intent sent to the
 * first entry of apps, an OSD for a single candidate or a picker for several, or, with neither
 * list, an app recommendation whose listener finishes the job. Callbacks such as
 * ChannelEpgCallback read the static context later, so it has to be set before any dispatch.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class VoiceSearchHandler extends ActionHandler {
	/**
	 * Shared by all instances and the callbacks. Each handleCommand call that passes the opening
	 * check overwrites it, so a callback that runs after a newer command sees the newer context.
	 */
	static Context context;

	/**
	 * Entries of candidates, backApps and apps are cast to ExtendCommand. A non-null apps list
	 * means an intent is sent. Otherwise a non-null candidates list means an OSD or a picker.
	 * backApps only feeds isBackApp.
	 */
	@SuppressWarnings("unchecked")
	public final void handleCommand(Context context, Element json, List candidates, List backApps, List apps) {
		// On the tested dispatch channel, the request is refused when both package checks fail.
		// This return happens before context is stored, so the static field keeps its previous
		// value.
		if("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context)) && !AppUtil.isPackageInstalled(context, "") && !AppUtil.isPackageInstalled(context, "")){
			XiriCore.getInstance(context).showResult("没有可用的应用", 4);
			return;
		}
		// Must be set before any dispatch below, because showChannelEpg, the recommend helpers and
		// the callbacks read this static field rather than the parameter.
		VoiceSearchHandler.context = context;
		
		// Text of the first keycode element, or empty when the tag is absent. An empty value later
		// sends the request to the channel schedule.
		String keyCode = json.getElementsByTagName("keycode").getLength() > 0 ? ((Element) json.getElementsByTagName("keycode").item(0)).getTextContent() : "";
		
		OperationInfo action = null;
		// Only the first action element is used. Without one, action stays null, and each later
		// test of action checks for null first.
		if (json.getElementsByTagName("action").getLength() > 0) {
			Element element = (Element) json.getElementsByTagName("action").item(0);
			action = new OperationInfo(element);
			Logger.debug("", "action=" + action.toString());
		}
		
		ShowInfo show = null;
		String father_category = "";
		String modifier = "";
		// Without an object element, show stays null and father_category and modifier stay empty.
		if (json.getElementsByTagName("object").getLength() > 0) {
			Element element = (Element) json.getElementsByTagName("object").item(0);
			show = new ShowInfo(element);
			if (show.categories != null && show.categories.size() > 0) {
				// split the recognised categories into a parent category and a modifier
				for (String cate : show.categories) {
					// father_category takes a value only while it is still empty, so at most the
					// first matching category is kept. The else branch likewise appends to
					// modifier only while modifier is empty.
					if (cate.equals("") || cate.equals("") || cate.equals("") 
							|| cate.equals("") || cate.equals("") || cate.equals("")) {
						if ("".equals(father_category)) {
							if ("".equals(cate)) {
								modifier += "";
								continue;
							}
							father_category += cate;
						}
					} else if (!cate.equals("") && !cate.equals("") && !cate.equals("") 
							&& !cate.equals("") && !"".equals(cate) && "".equals(modifier)) {
						modifier += cate;
					}
				}
			}
		}
		
		// A focus of tvchannel takes the channel branch. That branch returns in every case and
		// uses only the first category, both as its label and as its intent extra.
		if("tvchannel".equals(((Element) json.getElementsByTagName("focus").item(0)).getTextContent())){
			// Concatenation with a string turns the first category into a String; a null entry
			// would become the text null.
			String category_tmp = show.categories.get(0) + "";
			// This is the dispatch order every branch follows: with apps, an intent goes to
			// apps[0]; otherwise, with candidates, an on-screen answer is shown plus an OSD or a
			// picker; otherwise the recommendation path runs.
			if (apps == null) {
				if (candidates != null) {
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("" + category_tmp, 2);
					if (candidates != null && candidates.size() == 1) {
						// With exactly one candidate, the OSD opens with it as the command. With
						// more, the list and a ChannelSearchAppListener go to showMultiSelect.
						ChannelSearchOsdView.getInstance(VoiceSearchHandler.context).showChannel(show, false, (ExtendCommand) candidates.get(0));
					} else {
						showMultiSelect(VoiceSearchHandler.context, candidates, new ChannelSearchAppListener(this, show));
					}
				} else {
					// When isNoBlockedAppInstalled holds and the dispatch channel is not the
					// tested one, the user is told no app is available and nothing is recommended.
					if (SystemSignApkManager.getInstance(VoiceSearchHandler.context).isNoBlockedAppInstalled()
							&& !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用查看" + category_tmp, 4);
						return;
					} 
					
					// Each recommendation path resets XiriCore first. The tested channel uses
					// requestRecommendAlt with ChannelSearchCallback. Other channels that pass the
					// next check use requestRecommend with ChannelSearchAction.
					if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommendAlt("" + category_tmp, new ChannelSearchCallback(this, show));
					} else if (!"".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))
							&& !"".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommend("" + category_tmp, new ChannelSearchAction(this, show));
					} else {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("暂不支持该功能", 4);
					}
				}
			} else {
				// The intent goes only to the first app's package. It carries action CHANNELEPG,
				// the first category, the request token, the app's command source and this
				// package's name, and is started as a service.
				Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
				intent.putExtra("_action", "CHANNELEPG");
				intent.putExtra("category", show.categories.get(0));
				intent.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
				intent.putExtra("_token", XiriCore.getInstance(VoiceSearchHandler.context).getRequestToken());
				intent.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
				intent.putExtra("pkgname", VoiceSearchHandler.context.getPackageName());
				VoiceSearchHandler.context.startService(intent);
				Collector.getInstance();
				intent.toUri(0);
				Collector.noop();
			}
			return;
		}

		// position collects the spoken description of the query. It then becomes answerTTS, the
		// text shown and passed to each OSD, callback and recommendation below.
		String position = "";
		String answerTTS = "";
		if (show != null) {
			if (show.categories != null && show.categories.size() > 0 && "".length() > 0) {
				position += ("" + "");
			}
			// For a named show, the parts are appended in this order: channel if any, original
			// date text, original time text, modifier and parent category with commas removed,
			// then the name. For example, a modifier of a,b contributes ab.
			if (!"".equals(show.name)) {
				position = !show.getTvchannel().isEmpty() ? position + show.getTvchannel() : position;
				position += show.getFirstDateOrig();
				position += show.getFirstTimeOrig();
				position = position + modifier.replaceAll(",", "");
				position += father_category.replaceAll(",", "");
				if (!show.name.isEmpty()) {
					position += (position.length() > 0 ? "" : "") + show.name;
				}
			} else {
				position = !show.getTvchannel().isEmpty() ? position + show.getTvchannel() : position;
				position += show.getFirstDateOrig();
				position += show.getFirstTimeOrig();
				position += "".equals(show.director) ? "" : show.director;
				position += "".equals(show.actor) ? "" : show.actor;
				position += "".equals(show.country) ? "" : show.country;

				if ((!"".equals(modifier) || !"".equals(father_category)) && (position.length() > 0)) {
					position += "";
				}
				position = position + modifier.replaceAll(",", "");
				position += father_category.replaceAll(",", "");

			}

			answerTTS = position;

			if ("".equals(father_category) && "".equals(modifier) && "".equals(show.name) && !"".equals(position)) {
				answerTTS += "";
			}
			// Each occurrence of the doubled character pair is deleted outright rather than
			// reduced to a single character.
			answerTTS = answerTTS.replace("的的", "");

		}

		if ("".equals(answerTTS)) {
			answerTTS = "";
		}
		// Only reached when focus is not tvchannel. Without an object there is nothing to search,
		// so a not-found result ends the request.
		if (show == null) {
			XiriCore.getInstance(VoiceSearchHandler.context).showResult("没有您要查询的节目", 4);
			return;
		} 
		// Requests that carried no keycode go to the channel schedule instead of a search.
		if ("".equals(keyCode)){
			showChannelEpg(show, apps, candidates, backApps);
			return;
		} else if (show != null && show.categories != null && show.categories.contains("") && show.categories.size() == 1){
			showChannelEpg(show, apps, candidates, backApps);
			return;
		}

		if (action != null) {
			Logger.debug("", "action=" + action.toString());
		}

		// Start and end come from the first two date-time entries. A missing list or entry throws,
		// and the value stays empty.
		String starttime = "";
		try {
			starttime = show.datetimes.get(0).date;
		} catch (Exception e) {

		}
		String endtime = "";
		try {
			endtime = show.datetimes.get(1).date;
		} catch (Exception e) {

		}
		long s = 0L;
		// With no second entry, the end is the day after the start: the start is parsed as
		// yyyy-MM-dd and advanced by 86,400,000 ms. A start that is empty or in another format
		// fails to parse, which leaves s at 0 and endtime empty.
		try {
			if (endtime.isEmpty()) {
				SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd");
				s = sft.parse(starttime).getTime();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(s + 1 * 24 * 60 * 60 * 1000);

				endtime = sft.format(c.getTime());

			}
		} catch (Exception e) {

		}

		Logger.debug("", "The starttime is " + starttime + " endtime is " + endtime + " starttttt " + s);
		// This is the video schedule branch. Because && binds tighter than ||, either a time query
		// about a named show or a named show that also has date-times or a channel is enough to
		// enter it.
		if ((show != null && ((action != null && "query".equals(action.operation) && "time".equals(action.queried) && !"".equals(show.name)) || ("".equals(show.name) == false && (show.datetimes != null || "".equals(show.tvchannel) == false))))) {
			// answer is used for the on-screen result and the recommendation, while the OSD and
			// callbacks get answerTTS alone.
			if (apps == null) {
				String answer;
				if (TextUtils.isEmpty(show.getFirstDateTime()) && TextUtils.isEmpty(show.tvchannel)) {
					answer = "" + answerTTS + "";
				} else {
					answer = "" + answerTTS;
				}
				if (candidates != null) {
					XiriCore.getInstance(VoiceSearchHandler.context).showResult(answer, 2);
					if (candidates != null && candidates.size() == 1) {
						// isBackApp reports whether the candidate's package appears in backApps,
						// and the flag is passed on to the OSD.
						boolean isBackApp = isBackApp(backApps, (ExtendCommand) candidates.get(0));
						VideoEpgOsdView.getInstance(VoiceSearchHandler.context).show(show, answerTTS, (ExtendCommand) candidates.get(0), false, isBackApp);
					} else {
						showMultiSelect(VoiceSearchHandler.context, candidates, new VideoEpgCallback(this, backApps, show, answerTTS));
					}
				} else {
					if (SystemSignApkManager.getInstance(VoiceSearchHandler.context).isNoBlockedAppInstalled()
							&& !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用查看" + answerTTS, 4);
						return;
					} 
					
					// This uses the same recommendation split as the channel branch:
					// VideoEpgSearchAction on the tested channel, VideoMovieEpgAction otherwise.
					String channel = DeviceInfo.getDispatchChannel(VoiceSearchHandler.context);
					if ("iflytek-tcl".equals(channel)) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommendAlt(answer, new VideoEpgSearchAction(this, show, answerTTS));
					} else if (!"".equals(channel)
							&& !"".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommend(answer, new VideoMovieEpgAction(this, show, answerTTS));
					} else {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用", 4);
					}
				}

			} else {
				// The schedule intent for the first app carries the show name, the channel, and
				// the first and second date-times as start and end.
				Intent epgS = new Intent("com.iflytek.xiri2.app.NOTIFY");
				epgS.putExtra("_action", "");
				epgS.putExtra("name", show.name);
				epgS.putExtra("channelname", show.tvchannel);
				epgS.putExtra("starttime", show.getFirstDateTime());
				epgS.putExtra("endtime", show.getSecondDateTime());
				epgS.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
				epgS.putExtra("_token", XiriCore.getInstance(VoiceSearchHandler.context).getRequestToken());
				epgS.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
				epgS.putExtra("pkgname", VoiceSearchHandler.context.getPackageName());
				VoiceSearchHandler.context.startService(epgS);
				Collector.getInstance();
				epgS.toUri(0);
				Collector.noop();
			}
		} else if ((action != null && "query".equals(action.operation) && ("tvchannel".equals(action.queried) || show == null || (show.datetimes != null && "".equals(show.datetimes.get(0).timeOrig)))) 
				|| (show.categories != null && show.categories.contains(""))) {
			Logger.debug("", "showLiveProgram");
			if (apps == null) {
				if (candidates != null) {
					// The prefixed text is both shown and used for recommendation. The OSD and
					// callbacks get the bare answerTTS, plus parent category and modifier as
					// separate arguments.
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("查看正在直播的" + answerTTS, 2);
					if (candidates != null && candidates.size() == 1) {
						// Unlike the video and search OSDs, the live OSD gets no isBackApp flag.
						ProgramLiveSearchOsdView.getInstance(VoiceSearchHandler.context).show(show, false, father_category, modifier, answerTTS,
								(ExtendCommand) candidates.get(0));
					} else {
						showMultiSelect(VoiceSearchHandler.context, candidates, new ProgramLiveSearchCallback(this, show, father_category, modifier, answerTTS));
					}
				} else {
					if (SystemSignApkManager.getInstance(VoiceSearchHandler.context).isNoBlockedAppInstalled()
							&& !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用查看" + answerTTS, 4);
							return;
					} 
					
					String channel = DeviceInfo.getDispatchChannel(VoiceSearchHandler.context);
					if ("iflytek-tcl".equals(channel)) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommendAlt("查看正在直播的" + answerTTS, new ProgramLiveSearchAction(this, show, father_category, modifier, answerTTS));
					}else if (!"".equals(channel)
							&& !"".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommend("查看正在直播的" + answerTTS, new ProgramLiveMovieAction(this, show, father_category, modifier, answerTTS));
					} else {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用", 4);
					}
				}
			} else {
				// In the live intent, person is the actor, or the director when the actor is
				// empty. Parent category and modifier travel as separate extras.
				Intent epgS = new Intent("com.iflytek.xiri2.app.NOTIFY");
				epgS.putExtra("_action", "LIVEPROGRAM");
				if (!"".equals(show.actor)) {
					epgS.putExtra("person", show.actor);
				} else {
					epgS.putExtra("person", show.director);
				}

				epgS.putExtra("area", show.country);
				epgS.putExtra("category", father_category);
				epgS.putExtra("episode", show.episode);
				epgS.putExtra("modifier", modifier);
				epgS.putExtra("name", show.name);
				epgS.putExtra("popularity", show.popularity);
				epgS.putExtra("channelname", show.tvchannel);
				epgS.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
				epgS.putExtra("_token", XiriCore.getInstance(VoiceSearchHandler.context).getRequestToken());
				epgS.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
				epgS.putExtra("pkgname", VoiceSearchHandler.context.getPackageName());
				VoiceSearchHandler.context.startService(epgS);
				Collector.getInstance();
				epgS.toUri(0);
				Collector.noop();
			}
		} else if (action != null && "query".equals(action.operation) && show != null && show.categories == null) {
			Logger.debug("", "");

			showChannelEpg(show, apps, candidates, backApps);
			
		}

		else {
			// The default branch is a general program search. It is dispatched like the others,
			// with ProgramSearchCallback, ProgramSearchAction or ProgramSearchDefaultAction.
			if (apps == null) {
				if (candidates != null) {
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("" + answerTTS, 2);
					if (candidates != null && candidates.size() == 1) {
						boolean isBackApp = isBackApp(backApps, (ExtendCommand) candidates.get(0));
						// As in the video branch, the single-candidate search OSD receives the
						// isBackApp flag.
						ProgramSearchOsdView.getInstance(VoiceSearchHandler.context).showSearch(show, false, father_category, modifier, answerTTS,
								(ExtendCommand) candidates.get(0), isBackApp);
					} else {
						showMultiSelect(VoiceSearchHandler.context, candidates, new ProgramSearchCallback(this, backApps, show, father_category, modifier, answerTTS));
					}
				} else {
					if (SystemSignApkManager.getInstance(VoiceSearchHandler.context).isNoBlockedAppInstalled()
							&& !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用查看" + answerTTS, 4);
							return;
					} 
					
					String channel = DeviceInfo.getDispatchChannel(VoiceSearchHandler.context);
					if ("iflytek-tcl".equals(channel)) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommendAlt("" + answerTTS, new ProgramSearchAction(this, show, father_category, modifier, answerTTS));
					} else if (!"".equals(channel)
							&& !"".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
						XiriCore.getInstance(VoiceSearchHandler.context).reset();
						requestRecommend("" + answerTTS, new ProgramSearchDefaultAction(this, show, father_category, modifier, answerTTS));
					} else {
						XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用", 4);
					}
				}

			} else {
				// The search intent carries the same extras as the live intent, plus the first and
				// second date-times as start and end.
				Intent epgS = new Intent("com.iflytek.xiri2.app.NOTIFY");
				epgS.putExtra("_action", "EPGSEARCH");
				if (!"".equals(show.actor)) {
					epgS.putExtra("person", show.actor);
				} else {
					epgS.putExtra("person", show.director);
				}

				epgS.putExtra("area", show.country);
				epgS.putExtra("category", father_category);
				epgS.putExtra("episode", show.episode);
				epgS.putExtra("modifier", modifier);
				epgS.putExtra("name", show.name);
				epgS.putExtra("popularity", show.popularity);
				epgS.putExtra("channelname", show.tvchannel);
				epgS.putExtra("starttime", show.getFirstDateTime());
				epgS.putExtra("endtime", show.getSecondDateTime());
				epgS.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
				epgS.putExtra("_token", XiriCore.getInstance(VoiceSearchHandler.context).getRequestToken());
				epgS.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
				epgS.putExtra("pkgname", VoiceSearchHandler.context.getPackageName());
				VoiceSearchHandler.context.startService(epgS);
				Collector.getInstance();
				epgS.toUri(0);
				Collector.noop();
			}
		}

	}
	/**
	 * Scans apps for an entry whose targetPackage equals the command's and returns true at the
	 * first match. A null list or no match gives false. Only packages are compared, so two
	 * commands for the same package count as a match.
	 */
	static boolean isBackApp(List apps, ExtendCommand command) {
		boolean isBack = false;
		if (apps != null) {
			for (int j = 0; j < apps.size(); j++) {
				if (((ExtendCommand) apps.get(j)).targetPackage.equals(command.targetPackage)) {
					isBack = true;
					Logger.debug("", "isback app 2");
					return isBack;
				}
			}
			Logger.debug("", "isback app 3");
		} else {
			Logger.debug("", "isback app 1");
		}
		return isBack;
	}
	@SuppressWarnings("unchecked")
	private void showChannelEpg(ShowInfo show, List apps, List candidates, List backApps) {
		if (apps == null) {
			if (candidates != null) {
				if (TextUtils.isEmpty(show.tvchannel)) {
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("请指定频道来查询节目单！如“中央一台的节目单”", 4);
				} else {
					// The label prefers the original time text and falls back to the original date
					// text. For example, no time text and a date text D give the channel followed
					// by D.
					String time_tmep = show.getFirstTimeOrig();
					String time_tmep1 = TextUtils.isEmpty(time_tmep) ? show.getFirstDateOrig() : time_tmep;
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("" + show.tvchannel + time_tmep1 + "", 2);
					
					if (candidates != null && candidates.size() == 1) {
						boolean isBackApp = isBackApp(backApps, (ExtendCommand) candidates.get(0));
						ChannelEpgOsdView.getInstance(VoiceSearchHandler.context).bindChannel(show, false, (ExtendCommand) candidates.get(0), isBackApp);
					} else {
						Logger.debug("", "showChannelEpg apps == null");
						showMultiSelect(VoiceSearchHandler.context, candidates, new ChannelEpgAppListener(this, backApps, show));
					}
				}

			} else {
				if (SystemSignApkManager.getInstance(VoiceSearchHandler.context).isNoBlockedAppInstalled()
						&& !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用", 4);
						return;
				} 
				
				String answer;
				// Without a channel the answer stays empty, but the recommendation still runs. On
				// the tested channel, ChannelEpgCallback then prompts for a channel.
				if (TextUtils.isEmpty(show.tvchannel)) {
					answer = "";
				} else {
					String time = show.getFirstTimeOrig();
					String time_ = TextUtils.isEmpty(time) ? show.getFirstDateOrig() : time;
					answer = "" + show.tvchannel + time_ + "";
				}
				String channel = DeviceInfo.getDispatchChannel(VoiceSearchHandler.context);
				if ("iflytek-tcl".equals(channel)) {
					XiriCore.getInstance(VoiceSearchHandler.context).reset();
					requestRecommendAlt(answer, new ChannelEpgCallback(this, show));
				} else if (!"".equals(channel)
						&& !"".equals(DeviceInfo.getDispatchChannel(VoiceSearchHandler.context))) {
					XiriCore.getInstance(VoiceSearchHandler.context).reset();
					requestRecommend(answer, new ChannelScheduleAction(this, show));
				} else {
					XiriCore.getInstance(VoiceSearchHandler.context).showResult("沒有可用的应用", 4);
				}
			}

		} else {
			// The schedule intent for the first app carries the channel and the first and second
			// date-times. Unlike the search intents, it sends no name or category.
			Intent epgS = new Intent("com.iflytek.xiri2.app.NOTIFY");
			epgS.putExtra("_action", "CHANNELEPG");
			epgS.putExtra("channelname", show.tvchannel);
			epgS.putExtra("starttime", show.getFirstDateTime());
			epgS.putExtra("endtime", show.getSecondDateTime());
			epgS.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
			epgS.putExtra("_token", XiriCore.getInstance(VoiceSearchHandler.context).getRequestToken());
			epgS.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
			epgS.putExtra("pkgname", VoiceSearchHandler.context.getPackageName());
			VoiceSearchHandler.context.startService(epgS);
			Collector.getInstance();
			epgS.toUri(0);
			Collector.noop();
		}
	}
	
	/**
	 * Hands the answer text and the listener to AppRecommender.installApp through the static
	 * context, so it must run after handleCommand has stored that context.
	 */
	private static void requestRecommendAlt(String answerText, OnDoneListener listener) {
		AppRecommender.getInstance(VoiceSearchHandler.context).installApp(answerText, "", "", "", listener, "");
	}

	/**
	 * Called for dispatch channels other than the tested one. It makes the same installApp call,
	 * so the listener passed in decides what follows.
	 */
	private static void requestRecommend(String answerText, OnDoneListener listener) {
		AppRecommender.getInstance(VoiceSearchHandler.context).installApp(answerText, "", "", "", listener, "");
	}
	
	
	@Override
	public final void process(Context context, Element json, List apps) {
	}
}
