/*
 * Handles a parsed voice command about TV programme guides. dispatch reads the keycode, action,
 * object and focus elements from the XML, builds a ProgramDetail and a phrase (epgModifier)
 * describing the request, then picks a route. Most routes end in the same four-way choice. If
 * focuses is non-null, a NOTIFY service Intent goes to the first focused entry's package.
 * Otherwise one candidate app opens an OSD view directly and several open a selection list; with
 * no apps, a message is shown when the plugin config is empty outside the iflytek-tcl channel, and
 * a recommendation search runs in every other case. dispatch stores its context in the static
 * appContext, which showChannelEpg and the listener and callback classes read, so dispatch must
 * run before any of them fire.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;
import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.app.recommend.RecommendListener;
import tv.yuyin.app.recommend.RecommendManager;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

public final class VoiceEpgDispatcher extends CommandHandler {
	/**
	 * Within this class it is assigned only in dispatch, to the last context that passed the
	 * channel check; the listener and callback classes read it later, when they fire.
	 */
	static Context appContext;

	/**
	 * focuses, apps and backApps may each be null, and their nullness picks the route: a non-null
	 * focuses list always wins, apps feeds the OSD views and selection lists, and backApps is only
	 * consulted through isBackApp.
	 */
	public final void dispatch(Context context, Element xmlElement, List focuses, List apps, List backApps) {
		// The whole flow runs unless ChannelUtil reports the iflytek-tcl channel and both
		// DisplayUtil checks fail; in that case only the message in the final else is shown.
		if (!"iflytek-tcl".equals(ChannelUtil.getChannel(context))
				|| DisplayUtil.isAvailable(context, "")
				|| DisplayUtil.isAvailable(context, "")) {
			VoiceEpgDispatcher.appContext = context;
			String mKeycode = "";
			VoiceCommandInfo mActionObj = null;
			ProgramDetail mProgramObj = null;
			// Each lookup takes only the first matching element; a missing keycode leaves mKeycode
			// empty, which later sends the request straight to showChannelEpg.
			if (xmlElement.getElementsByTagName("keycode").getLength() > 0) {
				mKeycode = ((Element) xmlElement.getElementsByTagName("keycode")
						.item(0)).getTextContent();
			}

			// When present, the action element becomes mActionObj, whose operation and queried
			// fields choose among the programme routes below.
			if (xmlElement.getElementsByTagName("action").getLength() > 0) {
				Element elementAction = (Element) xmlElement
						.getElementsByTagName("action").item(0);
				mActionObj = new VoiceCommandInfo(elementAction);
				Logger.debug("",
						"action=" + ((VoiceCommandInfo) mActionObj).toString());
			}
			Logger.debug("", "---->   1");
			String programCategory = "";
			String programModifier = "";
			// Without an object element mProgramObj stays null; the tvchannel branch dereferences
			// it, while the other branch reports the missing programme.
			if (xmlElement.getElementsByTagName("object").getLength() > 0) {
				Element elementProgram = (Element) xmlElement
						.getElementsByTagName("object").item(0);
				mProgramObj = new ProgramDetail(elementProgram);
				Logger.debug("", "---->   2 "
						+ ((ProgramDetail) mProgramObj).toString());
				// Trace for categories [a, b]: a is non-empty and programModifier is still empty,
				// so programModifier becomes a; b fails the empty-modifier test and is dropped.
				// Only the first non-empty category is kept, and it lands in programModifier.
				if (mProgramObj.categories != null
						&& ((ProgramDetail) mProgramObj).categories.size() > 0) {
					Logger.debug("", "---->   3");
					for (int i = 0; i < ((ProgramDetail) mProgramObj).categories.size(); i++) {
						String mString = (String) ((ProgramDetail) mProgramObj).categories
								.get(i);
						// 判断是否修饰词语
						if (!mString.equals("") && !mString.equals("")
								&& !mString.equals("") && !mString.equals("")
								&& !mString.equals("") && !mString.equals("")) {
							if (!mString.equals("")
									&& !mString.equals("")
									&& !mString.equals("")
									&& !mString.equals("")
									&& !"".equals(mString)
									&& "".equals(programModifier)) {
								programModifier += mString;
							}
						} else if ("".equals(programCategory)) {
							if ("".equals(mString)) {
								programModifier += "";
								continue;
							}
							programCategory += mString;
						}
					}
				}
			}
			// The command must carry a focus element: item(0) returns null when there is none, and
			// getTextContent would then throw.
			Element mElement = (Element) xmlElement.getElementsByTagName(
					"focus").item(0);
			String mFocus = mElement.getTextContent();
			if ("tvchannel".equals(mFocus)) {
				// This branch needs a parsed object with at least one category; the first category
				// is taken as the channel name.
				String channelName = mProgramObj.categories.get(0) + "";
				if (focuses == null) {
					if (apps != null) {
						XiriManager.getInstance(appContext).showMessage(
								channelName + "", 2);
						// A single candidate opens the channel search view directly; two or more
						// go through showMultiSelect with a listener that carries the programme.
						if (apps.size() == 1)
							ChannelSearchOsdView.getInstance(appContext).show(
									mProgramObj, false, (CommandInfo) apps.get(0));
						else
							showMultiSelect(appContext, apps, new ChannelSearchSelectListener(
									this, mProgramObj));
					} else if (PluginConfig.getInstance(appContext).isEmpty() && !"iflytek-tcl".equals(ChannelUtil.getChannel(VoiceEpgDispatcher.appContext))) {
						XiriManager.getInstance(appContext).showMessage("\u6c92\u6709\u53ef\u7528\u7684\u5e94\u7528\u67e5\u770b" + channelName, 4);
					} else {
						// The overlay is dismissed before the recommendation search starts; the
						// iflytek-tcl channel gets its own listener class.
						XiriManager.getInstance(appContext).dismiss();
						if ("iflytek-tcl".equals(ChannelUtil.getChannel(appContext))) {
							searchRecommendTcl(
									"" + channelName,
									new ChannelSearchCallback(this, mProgramObj));
						} else {
							searchRecommend(
									"" + channelName,
									new ChannelSearchRecommendAction(this, mProgramObj));
						}
					}
				} else if (focuses != null) {
					Intent it = new Intent("com.iflytek.xiri2.app.NOTIFY");
					it.putExtra("_action", "CHANNELEPG");
					it.putExtra("category",
							(String) mProgramObj.categories.get(0));
					it.setPackage(((CommandInfo) focuses.get(0)).packageName);
					it.putExtra("_token",
							XiriManager.getInstance(appContext).getToken());
					it.putExtra("_command",
							((CommandInfo) focuses.get(0)).command);
					it.putExtra("pkgname", appContext.getPackageName());
					appContext.startService(it);
					EventTracker.start();
					it.toUri(0);
					EventTracker.end();
				}
			} else {
				// epgModifier is a phrase built by plain concatenation of the parsed parts; it is
				// used in messages, as the search keyword and as an argument to the views and
				// listeners.
				String epgModifier = "";
				if (mProgramObj != null) {
					if (mProgramObj.categories != null
							&& ((ProgramDetail) mProgramObj).categories.size() > 0
							&& "".length() > 0) {
						epgModifier = epgModifier + "" + "";
					}
					// When a programme name is present, the phrase is channel, first original
					// date, first original time, modifier and category with commas removed, and
					// then the name last.
					if (!"".equals(mProgramObj.name)) {
						// 查询EPG信息中有明确的节目名
						if (!mProgramObj.getTvChannel().isEmpty()) {
							epgModifier += mProgramObj.getTvChannel();
						}
						epgModifier += mProgramObj.getFirstDateOrig();
						epgModifier += mProgramObj.getFirstTimeOrig();
						epgModifier += programModifier.replaceAll(",", "");
						epgModifier += programCategory.replaceAll(",", "");
						if (!mProgramObj.name.isEmpty()) {
							epgModifier += (epgModifier.length() > 0 ? "" : "")
									+ mProgramObj.name;
						}

					} else {
						// 查询EPG信息中没有明确的节目名
						if (!mProgramObj.getTvChannel().isEmpty()) {
							epgModifier += mProgramObj.getTvChannel();
						}
						epgModifier += mProgramObj.getFirstDateOrig();
						epgModifier += mProgramObj.getFirstTimeOrig();

						epgModifier += ("".equals(mProgramObj.director) ? ""
								: mProgramObj.director);
						epgModifier += ("".equals(mProgramObj.actor) ? ""
								: mProgramObj.actor);
						epgModifier += ("".equals(mProgramObj.country) ? ""
								: mProgramObj.country);
						if (!"".equals(programModifier)
								|| !"".equals(programCategory)) {
							if (epgModifier.length() > 0) {
								epgModifier += "";
							}
						}
						epgModifier += programModifier.replaceAll(",", "");
						epgModifier += programCategory.replaceAll(",", "");
					}
					epgModifier = ("".equals(programCategory)
							&& "".equals(programModifier)
							&& "".equals(mProgramObj.name) && !"".equals(epgModifier)) ? epgModifier + "" : epgModifier;
					// String.replace removes every occurrence of this doubled pair from the
					// assembled phrase, not only the first.
					epgModifier = epgModifier.replace("\u7684\u7684", "");
				}
				if ("".equals(epgModifier)) {
					epgModifier = "";
				}

				// Route order matters: a missing object ends here, an empty keycode goes to the
				// channel EPG view, and so does a category list holding only the empty string. The
				// programme routes below are tried only after these.
				if (mProgramObj == null) {
					XiriManager.getInstance(appContext).showMessage(
							"\u6ca1\u6709\u60a8\u8981\u67e5\u8be2\u7684\u8282\u76ee", 4);
				} else if ("".equals(mKeycode)) {
					showChannelEpg(mProgramObj, focuses, apps, backApps);
				} else if (mProgramObj != null
						&& mProgramObj.categories != null
						&& ((ProgramDetail) mProgramObj).categories
								.contains("")
						&& ((ProgramDetail) mProgramObj).categories.size() == 1) {
					showChannelEpg(mProgramObj, focuses, apps, backApps);
				} else {
					// 区分单节目时间和单节目频道和多节目单
					if (mActionObj != null) {
						Logger.debug("", "action="
								+ ((VoiceCommandInfo) mActionObj).toString());
					}
					// The start date is the first dateTimes entry's date and the end date is the
					// second's. A null list or too few entries throws inside the try and leaves
					// the value empty.
					String mStartDate = "";
					try {
						mStartDate = ((ProgramDateTime) mProgramObj.dateTimes
								.get(0)).date;
					} catch (Exception e) {
					}

					String mEndDate = "";
					try {
						mEndDate = ((ProgramDateTime) mProgramObj.dateTimes
								.get(1)).date;
					} catch (Exception e) {
					}
					// With no end date, the end is the start plus 1000*24*60*60 = 86,400,000 ms
					// (24 hours), which still fits in an int, and it is formatted back as
					// yyyy-MM-dd. An empty or unparsable start throws, leaving the end empty and
					// day at 0.
					long day = 0L;
					try {
						if (mEndDate.isEmpty()) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							day = sdf.parse(mStartDate).getTime();
							Calendar calEndTime = Calendar.getInstance();
							calEndTime.setTimeInMillis(day
									+ 1000 * 24 * 60 * 60);
							mEndDate = sdf.format(calEndTime.getTime());
						}
					} catch (Exception e) {
					}
					Logger.debug("", "The starttime is " + mStartDate
							+ " endtime is " + mEndDate + " starttttt "
							+ day);
					// && binds tighter than ||. The test is therefore true for a time query with a
					// name set, or for a name set together with either a dateTimes list or a
					// channel. Both halves require a non-empty name.
					if (mProgramObj != null
							&& (mActionObj != null
									&& "query".equals(mActionObj.operation)
									&& "time".equals(mActionObj.queried)
									&& !"".equals(mProgramObj.name)
									|| !"".equals(mProgramObj.name)
									&& (mProgramObj.dateTimes != null || !"".equals(mProgramObj.tvChannel)))) {
						if (focuses == null) {
							String tipMessage;
							if (TextUtils.isEmpty(mProgramObj.getFirstDateTime())
									&& TextUtils.isEmpty(mProgramObj.tvChannel)) {
								tipMessage = "" + epgModifier + "";
							} else {
								tipMessage = "" + epgModifier;
							}
							// tipMessage is the text shown while the view opens, and it is also
							// the recommendation keyword; epgModifier itself goes to the view or
							// listener.
							if (apps != null) {
								XiriManager.getInstance(appContext).showMessage(tipMessage, 2);
								if (apps.size() == 1) {
									// isBack tells the view whether the single app's package
									// appears in backApps.
									boolean isBack = isBackApp(backApps, (CommandInfo) apps.get(0));
									VideoEpgOsdView.getInstance(appContext).show(mProgramObj,
											epgModifier, (CommandInfo) apps.get(0), false, isBack);
								} else {
									showMultiSelect(appContext, apps,
											new VideoEpgSelectListener(this, backApps, mProgramObj, epgModifier));
								}
							} else if (PluginConfig.getInstance(appContext).isEmpty() && !"iflytek-tcl".equals(ChannelUtil.getChannel(VoiceEpgDispatcher.appContext))) {
								XiriManager.getInstance(appContext).showMessage(
										"\u6c92\u6709\u53ef\u7528\u7684\u5e94\u7528\u67e5\u770b" + epgModifier, 4);
							} else {
								XiriManager.getInstance(appContext).dismiss();
								if ("iflytek-tcl".equals(ChannelUtil.getChannel(appContext))) {
									searchRecommendTcl(tipMessage,
											new VideoEpgCallback(this, mProgramObj, epgModifier));
								} else {
									searchRecommend(tipMessage,
											new VideoEpgRecommendAction(this, mProgramObj, epgModifier));
								}
							}
						} else {
							// The focused app receives the name, the channel, the values of
							// getFirstDateTime and getNextDateTime, and an _action extra that is
							// the empty string.
							Intent it = new Intent("com.iflytek.xiri2.app.NOTIFY");
							it.putExtra("_action", "");
							it.putExtra("name", mProgramObj.name);
							it.putExtra("channelname", mProgramObj.tvChannel);
							it.putExtra("starttime", mProgramObj.getFirstDateTime());
							it.putExtra("endtime", mProgramObj.getNextDateTime());
							it.setPackage(((CommandInfo) focuses.get(0)).packageName);
							it.putExtra("_token",
									XiriManager.getInstance(appContext).getToken());
							it.putExtra("_command",
									((CommandInfo) focuses.get(0)).command);
							it.putExtra("pkgname", appContext.getPackageName());
							appContext.startService(it);
							EventTracker.start();
							it.toUri(0);
							EventTracker.end();
						}
					} else if (mActionObj != null
							&& "query".equals(((VoiceCommandInfo) mActionObj).operation)
							&& ("tvchannel".equals(((VoiceCommandInfo) mActionObj).queried)
									|| mProgramObj == null
									|| ((ProgramDetail) mProgramObj).dateTimes != null
									&& "".equals(((ProgramDateTime) mProgramObj.dateTimes.get(0)).timeOrig))
							|| ((ProgramDetail) mProgramObj).categories != null && ((ProgramDetail) mProgramObj).categories
							.contains("")) {
						Logger.debug("", "showLiveProgram");
						// keywords is the phrase reused for the live-programme message, the search
						// keyword and the view.
						String keywords = epgModifier;
						if (focuses != null) {
							Intent it = new Intent(
									"com.iflytek.xiri2.app.NOTIFY");
							it.putExtra("_action", "LIVEPROGRAM");
							// person carries the actor, falling back to the director when no actor
							// is given; the same rule applies in the EPGSEARCH intent.
							if (!"".equals(((ProgramDetail) mProgramObj).actor)) {
								it.putExtra("person",
										((ProgramDetail) mProgramObj).actor);
							} else {
								it.putExtra("person",
										((ProgramDetail) mProgramObj).director);
							}
							it.putExtra("area",
									((ProgramDetail) mProgramObj).country);
							it.putExtra("category", programCategory);
							it.putExtra("episode",
									((ProgramDetail) mProgramObj).episode);
							it.putExtra("modifier", programModifier);
							it.putExtra("name",
									((ProgramDetail) mProgramObj).name);
							it.putExtra("popularity",
									((ProgramDetail) mProgramObj).popularity);
							it.putExtra("channelname",
									((ProgramDetail) mProgramObj).tvChannel);
							it.setPackage(((CommandInfo) focuses.get(0)).packageName);
							it.putExtra(
									"_token",
									XiriManager.getInstance(appContext)
											.getToken());
							it.putExtra("_command",
									((CommandInfo) focuses.get(0)).command);
							it.putExtra("pkgname", appContext.getPackageName());
							appContext.startService(it);
							EventTracker.start();
							it.toUri(0);
							EventTracker.end();
						} else if (apps != null) {
							XiriManager.getInstance(appContext)
									.showMessage(
											"\u67e5\u770b\u6b63\u5728\u76f4\u64ad\u7684"
													+ keywords,
											2);
							// The same split as above: one app opens the live-programme view
							// directly, and several go through a selection listener holding
							// category, modifier and keywords.
							if (apps.size() == 1)
								ProgramLiveSearchOsdView.getInstance(
										appContext).show(mProgramObj, false,
										programCategory, programModifier,
										keywords, (CommandInfo) apps.get(0));
							else {
								showMultiSelect(
										appContext,
										apps,
										new ProgramLiveSelectListener(this, mProgramObj,
												programCategory,
												programModifier, keywords));
							}
						} else if (PluginConfig.getInstance(appContext).isEmpty() && !"iflytek-tcl".equals(ChannelUtil.getChannel(VoiceEpgDispatcher.appContext))) {
							XiriManager.getInstance(appContext)
									.showMessage(
											"\u6c92\u6709\u53ef\u7528\u7684\u5e94\u7528\u67e5\u770b" + keywords,
											4);
						} else {
							XiriManager.getInstance(appContext).dismiss();
							// Both channel variants prefix the same text to keywords; they differ
							// only in the listener class passed on.
							if ("iflytek-tcl".equals(ChannelUtil.getChannel(appContext))) {
								searchRecommendTcl(
										"\u67e5\u770b\u6b63\u5728\u76f4\u64ad\u7684" + keywords,
										new ProgramLiveSearchRecommendAction(this, mProgramObj,
												programCategory,
												programModifier, keywords));
							} else {
								searchRecommend(
										"\u67e5\u770b\u6b63\u5728\u76f4\u64ad\u7684"
												+ keywords,
										new ProgramLiveZbmvRecommendAction(this, mProgramObj,
												programCategory,
												programModifier, keywords));
							}
						}
					} else if (mActionObj != null
							&& "query".equals(((VoiceCommandInfo) mActionObj).operation)
							&& mProgramObj != null
							&& ((ProgramDetail) mProgramObj).categories == null) {
						Logger.debug("", "");
						showChannelEpg(mProgramObj, focuses, apps, backApps);
					} else if (focuses == null) {
						if (apps != null) {
							XiriManager
									.getInstance(appContext)
									.showMessage(
											"" + epgModifier, 2);
							if (apps.size() == 1) {
								ProgramSearchOsdView view = ProgramSearchOsdView.getInstance(appContext);
								boolean isBack = isBackApp(backApps, (CommandInfo) apps.get(0));
								view.show(mProgramObj, false,
										programCategory, programModifier,
										epgModifier, (CommandInfo) apps.get(0),
										isBack);
							} else {
								showMultiSelect(
										appContext,
										apps,
										new ProgramSearchSelectListener(this, backApps,
												mProgramObj, programCategory,
												programModifier, epgModifier));
							}
						} else if (PluginConfig.getInstance(appContext)
								.isEmpty() && !"iflytek-tcl".equals(ChannelUtil.getChannel(VoiceEpgDispatcher.appContext))) {
							XiriManager.getInstance(appContext)
									.showMessage(
											"\u6c92\u6709\u53ef\u7528\u7684\u5e94\u7528\u67e5\u770b" + epgModifier, 4);
						} else {
							XiriManager.getInstance(appContext).dismiss();
							if ("iflytek-tcl".equals(ChannelUtil.getChannel(appContext))) {
								searchRecommendTcl(
										"" + epgModifier,
										new ProgramSearchRecommendAction(this,
												 mProgramObj,
												programCategory,
												programModifier,
												epgModifier));
							} else {
								searchRecommend(
										""
												+ epgModifier,
										new ProgramSearchRecommendActionCopy(this,  mProgramObj,
												programCategory,
												programModifier,
												epgModifier));
							}
						}
					} else if (focuses != null) {
						Intent it = new Intent("com.iflytek.xiri2.app.NOTIFY");
						it.putExtra("_action", "EPGSEARCH");
						if (!"".equals(((ProgramDetail) mProgramObj).actor)) {
							it.putExtra("person",
									((ProgramDetail) mProgramObj).actor);
						} else {
							it.putExtra("person",
									((ProgramDetail) mProgramObj).director);
						}
						it.putExtra("area",
								((ProgramDetail) mProgramObj).country);
						it.putExtra("category", programCategory);
						it.putExtra("episode",
								((ProgramDetail) mProgramObj).episode);
						it.putExtra("modifier", programModifier);
						it.putExtra("name", ((ProgramDetail) mProgramObj).name);
						it.putExtra("popularity",
								((ProgramDetail) mProgramObj).popularity);
						it.putExtra("channelname",
								((ProgramDetail) mProgramObj).tvChannel);
						it.putExtra("starttime",
								((ProgramDetail) mProgramObj).getFirstDateTime());
						it.putExtra("endtime",
								((ProgramDetail) mProgramObj).getNextDateTime());
						it.setPackage(((CommandInfo) focuses.get(0)).packageName);
						it.putExtra("_token",
								XiriManager.getInstance(appContext)
										.getToken());
						it.putExtra("_command",
								((CommandInfo) focuses.get(0)).command);
						it.putExtra("pkgname", appContext.getPackageName());
						appContext.startService(it);
						EventTracker.start();
						it.toUri(0);
						EventTracker.end();
					}
				}
			}
		} else {
			// Reached only when the channel check at the top fails; no XML is read.
			XiriManager.getInstance(context).showMessage(
					"暂不支持该功能",4);
		}
	}

	/**
	 * Opens the guide for one channel using the same order as dispatch: focuses first, then apps,
	 * then the plugin check, then a recommendation search. A non-null focuses list always sends
	 * the CHANNELEPG intent.
	 */
	private void showChannelEpg(ProgramDetail mProgramObj, List focuses,
			List apps, List backApps) {
		if (focuses == null) {
			if (apps != null) {
				// Without a channel the guide cannot be opened, so only a prompt is shown.
				if (TextUtils.isEmpty(mProgramObj.tvChannel)) {
					XiriManager.getInstance(appContext)
							.showMessage("\u8bf7\u6307\u5b9a\u9891\u9053\u6765\u67e5\u8be2\u8282\u76ee\u5355\uff01\u5982\u201c\u4e2d\u592e\u4e00\u53f0\u7684\u8282\u76ee\u5355\u201d",
									4);
				} else {
					// The message uses the original time text when there is one, otherwise the
					// original date text.
					String dateTime = mProgramObj.getFirstTimeOrig();
					String paramDate = TextUtils.isEmpty(dateTime) ? mProgramObj
							.getFirstDateOrig() : dateTime;
					XiriManager.getInstance(appContext).showMessage(
							"" + mProgramObj.tvChannel + paramDate + "", 2);
					if (apps.size() == 1) {
						boolean isBack = isBackApp(backApps, (CommandInfo) apps.get(0));
						ChannelEpgOsdView.getInstance(appContext).show(mProgramObj,
								false, (CommandInfo) apps.get(0), isBack);
					} else {
						Logger.debug("", "showChannelEpg apps == null");
						// backApps is passed into the listener's apps field, and its onSelect
						// checks the chosen app against it with isBackApp.
						showMultiSelect(appContext, apps, new ChannelEpgSelectListener(this, backApps,
								mProgramObj));
					}
				}
			} else if (PluginConfig.getInstance(appContext).isEmpty() && !"iflytek-tcl".equals(ChannelUtil.getChannel(VoiceEpgDispatcher.appContext))) {
				XiriManager.getInstance(appContext).showMessage(
						"\u6c92\u6709\u53ef\u7528\u7684\u5e94\u7528", 4);
			} else {
				XiriManager.getInstance(appContext).dismiss();
				// subMsg stays empty when there is no channel, and DefaultChannelEpgCallback then
				// shows the prompt instead of the guide.
				String subMsg = "";
				if (!TextUtils.isEmpty(mProgramObj.tvChannel)) {
					String dateTime = mProgramObj.getFirstTimeOrig();
					String paramDate = TextUtils.isEmpty(dateTime) ? mProgramObj
							.getFirstDateOrig() : dateTime;
					subMsg = "" + mProgramObj.tvChannel + paramDate
							+ "";
				}
				if ("iflytek-tcl".equals(ChannelUtil.getChannel(appContext))) {
					searchRecommendTcl(subMsg, new ChannelEpgCallback(this, mProgramObj));
				} else {
					searchRecommend(subMsg, new DefaultChannelEpgCallback(this, mProgramObj));
				}

			}
		} else if (focuses != null) {
			// Unlike the tvchannel branch of dispatch, this intent sends channelname and the start
			// and end values rather than a category.
			Intent it = new Intent("com.iflytek.xiri2.app.NOTIFY");
			it.putExtra("_action", "CHANNELEPG");
			it.putExtra("channelname", mProgramObj.tvChannel);
			it.putExtra("starttime", mProgramObj.getFirstDateTime());
			it.putExtra("endtime", mProgramObj.getNextDateTime());
			it.setPackage(((CommandInfo) focuses.get(0)).packageName);
			it.putExtra("_token",
					XiriManager.getInstance(appContext).getToken());
			it.putExtra("_command", ((CommandInfo) focuses.get(0)).command);
			it.putExtra("pkgname", appContext.getPackageName());
			appContext.startService(it);
			EventTracker.start();
			it.toUri(0);
			EventTracker.end();
		}
	}

	@Override
	public final void process(Context value, Element element, List params) {
	}

	/**
	 * Returns true at the first backApps entry whose packageName equals the given one. A null list
	 * gives false, and an empty list falls through to false. Each entry needs a non-null
	 * packageName, because equals is called on it.
	 */
	static boolean isBackApp(List backApps, CommandInfo apps) {
		if (backApps == null) {
			Logger.debug("", "isback app 1");
			return false;
		}
		for (int i = 0; i < backApps.size(); ++i) {
			if (!((CommandInfo) backApps.get(i)).packageName
					.equals(apps.packageName))
				continue;
			Logger.debug("", "isback app 2");
			return true;
		}
		Logger.debug("", "isback app 3");
		return false;
	}

	/**
	 * Starts a RecommendManager search for keyword with the given listener, leaving the other four
	 * string arguments empty.
	 */
	private static void searchRecommend(String keyword, RecommendListener listener) {
		RecommendManager.getInstance(appContext).recommend(keyword, "", "", "", listener, "");
	}

	/**
	 * Used for the iflytek-tcl channel; it issues the same RecommendManager call with the same
	 * arguments.
	 */
	private static void searchRecommendTcl(String keyword, RecommendListener listener) {
		RecommendManager.getInstance(appContext).recommend(keyword, "", "", "", listener, "");
	}
}
