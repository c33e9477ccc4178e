/*
 * Turns a parsed voice-command result for live TV into an intent for a supported TV app. `process`
 * reads the `focus` element and takes one of two routes. A "cmd" focus dispatches on a keycode to
 * previous or next channel, opening live TV, or switching by number or channel id. Any other focus
 * parses the object into a `Channel` and switches by name or id, or opens live TV. Every action is
 * sent as a `com.iflytek.xiri2.app.NOTIFY` intent with `_command` `_tv_live` to one app's package,
 * through `executePlugin` or `startService`, and is then reported to `Collector`. Confirmation and
 * app-choice callbacks run later and read the `mContext`, `mApps`, `mNumber` and `mChannelId`
 * fields, so a newer `process` call changes what a pending callback will use.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;
import tv.yuyin.view.MultiSelectView;

public class TVLive extends AppBase {

	/**
	 * Number text from the latest "cmd" object. It is reset to "" before each keycode dispatch, so
	 * an empty value means the current command carried no `number` element.
	 */
	private String mNumber;

	/**
	 * Set at the start of every `process` call; deferred `onDo` callbacks use this field rather
	 * than the `context` parameter.
	 */
	private Context mContext;
	/**
	 * Candidate apps from the latest `process` call; callbacks pick `mApps.get(0)` or offer the
	 * whole list for selection.
	 */
	private List<AppManager.SupportApp> mApps;
	/**
	 * Channel id text from the latest "cmd" object, reset to "" alongside `mNumber`; used by the
	 * `KON00001` branch.
	 */
	private String mChannelId;

	/**
	 * Channel request parsed from an object element. `process` chooses its route by whether
	 * `namelist` is null and whether `id` is empty.
	 */
	private class Channel {

		public ArrayList<String> namelist = null;
		public String category = "";
		public String id = "";

		public Channel(Element element) {
			// `getElementsByTagName` matches descendants at any depth, so nested `name` elements
			// are collected too. `namelist` stays null when there are none, and callers depend on
			// that null.
			if (element.getElementsByTagName("name").getLength() > 0) {
				namelist = new ArrayList<String>();
				for (int i = 0; i < element.getElementsByTagName("name")
						.getLength(); i++) {
					Element categoryElement = (Element) element
							.getElementsByTagName("name").item(i);
					String tvchannel = categoryElement.getTextContent();
					namelist.add(tvchannel);
				}
			}
			// Only the first `category` and `channel_id` elements are kept; fields default to ""
			// when a tag is absent.
			if (element.getElementsByTagName("category").getLength() > 0) {
				Element categoryElement = (Element) element
						.getElementsByTagName("category").item(0);
				category = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("channel_id").getLength() > 0) {
				Element categoryElement = (Element) element
						.getElementsByTagName("channel_id").item(0);
				id = categoryElement.getTextContent();
			}
		}

	}

	/**
	 * Inside `TVLive`, the simple name `Object` refers to this nested class, not
	 * `java.lang.Object`. It holds program-query slots taken from an object element.
	 */
	private class Object {

		public class Location {

			public String country = "";

			public Location(Element element) {
				if (element.getElementsByTagName("country").getLength() > 0) {
					Element countryelement = (Element) element
							.getElementsByTagName("country").item(0);
					country = countryelement.getTextContent();
				}
			}
		}

		/**
		 * One date/time slot. Missing tags leave the fields at "" rather than null, which the
		 * getters below compare against.
		 */
		public class Datetime {

			public String date = "";
			public String date_orig = "";
			public String time = "";
			public String time_orig = "";

			public Datetime(Element element) {
				if (element.getElementsByTagName("date").getLength() > 0) {
					Element dateelement = (Element) element.getElementsByTagName("date")
							.item(0);
					date = dateelement.getTextContent();
				}
				if (element.getElementsByTagName("date_orig").getLength() > 0) {
					Element date_origelement = (Element) element
							.getElementsByTagName("date_orig").item(0);
					date_orig = date_origelement.getTextContent();
				}
				if (element.getElementsByTagName("time").getLength() > 0) {
					Element timeelement = (Element) element.getElementsByTagName("time")
							.item(0);
					time = timeelement.getTextContent();
				}
				if (element.getElementsByTagName("time_orig").getLength() > 0) {
					Element time_origelement = (Element) element
							.getElementsByTagName("time_orig").item(0);
					time_orig = time_origelement.getTextContent();
				}

			}

		}
		public String name = "";
		public String actor = "";
		public List<String> categoryList;
		public String director = "";
		public String season = "";
		public String episode = "";
		public List<Datetime> datetimeList;
		public String tvchannel = "";
		public String popularity = "";
		public String location = "";
		public String time_func = "";
		public String definition = "";
		public String decade = "";
		public String channelid = "";

		/**
		 * `actor` falls back in order: `actor`, then `hoster`, then `dubber`. A later tag is read
		 * only while `actor` is still "", so an `actor` element with empty text also falls
		 * through.
		 */
		public Object(Element element) {
			if (element.getElementsByTagName("actor").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"actor").item(0);
				actor = categoryElement.getTextContent();
			}
			if ("".equals(actor)&&element.getElementsByTagName("hoster").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"hoster").item(0);
				actor = categoryElement.getTextContent();
			}
			if ("".equals(actor)&&element.getElementsByTagName("dubber").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"dubber").item(0);
				actor = categoryElement.getTextContent();
			}
			// `categoryList` stays null when no `category` element exists; otherwise it keeps
			// every category in document order.
			if (element.getElementsByTagName("category").getLength() > 0) {
				categoryList = new ArrayList<String>();
				NodeList categoryElementlist = element
						.getElementsByTagName("category");
				for (int i = 0; i < categoryElementlist.getLength(); i++) {
					Element categoryElement = (Element) categoryElementlist.item(i);
					categoryList.add(categoryElement.getTextContent());
				}
			}
			if (element.getElementsByTagName("director").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"director").item(0);
				director = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("episode").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"episode").item(0);
				episode = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("name").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"name").item(0);
				name = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("popularity").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"popularity").item(0);
				popularity = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("season").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"season").item(0);
				season = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("tvchannel").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"tvchannel").item(0);
				tvchannel = categoryElement.getTextContent();
			}
			// Only the `country` of the first `location` element is kept; a `location` without
			// `country` leaves `location` as "".
			if (element.getElementsByTagName("location").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"location").item(0);
				if (categoryElement.getElementsByTagName("country").getLength() > 0) {
					Element countryelement = (Element) categoryElement
							.getElementsByTagName("country").item(0);
					location = countryelement.getTextContent();
				}
			}
			if (element.getElementsByTagName("time_func").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"time_func").item(0);
				time_func = categoryElement.getTextContent();
			}

			if (element.getElementsByTagName("definition").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"definition").item(0);
				definition = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("decade").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"decade").item(0);
				decade = categoryElement.getTextContent();
			}
			if (element.getElementsByTagName("channel_id").getLength() > 0) {
				Element categoryElement = (Element) element.getElementsByTagName(
						"channel_id").item(0);
				channelid = categoryElement.getTextContent();
			}
			// Entries keep document order. The accessors treat index 0 as the start and index 1 as
			// the end, and ignore any further entries.
			if (element.getElementsByTagName("datetime").getLength() > 0) {
				datetimeList = new ArrayList<Datetime>();
				NodeList categoryElementlist = element
						.getElementsByTagName("datetime");
				for (int i = 0; i < categoryElementlist.getLength(); i++) {
					Element categoryElement = (Element) categoryElementlist.item(i);
					datetimeList.add(new Datetime(categoryElement));
				}
			}

		}

		/**
		 * True only with at least two datetime entries, meaning both a start and an end slot
		 * exist.
		 */
		public boolean isDateDuration() {
			return (datetimeList!=null)&&(datetimeList.size() >= 2);
		}

		/**
		 * Returns the first entry's date, or "" when the list is null. It reads index 0 without a
		 * size check.
		 */
		public String getStartDate() {
			String startDate = datetimeList != null
					&&datetimeList.get(0).date != null ? datetimeList.get(0).date
					: "";
			return startDate;
		}

		/**
		 * The end date needs a second entry; with one or none it returns "".
		 */
		public String getEndDate() {
			if (datetimeList != null&&datetimeList.size()>= 2&&datetimeList.get(1).date != null) {
				return datetimeList.get(1).date;
			}
			return "";
		}

		/**
		 * Builds "date time" from the first entry. When the time is empty it uses "date 00:00:00".
		 * A date beginning with "0000" yields "".
		 */
		public String getStartTime() {
			if (datetimeList == null || datetimeList.get(0) == null) {
				return "";
			}
			if (datetimeList.get(0).date.startsWith("0000")) {
				return "";
			}
			if (datetimeList.get(0).time!=null&&!"".equals(datetimeList.get(0).time)) {
				return datetimeList.get(0).date + " "
						+ datetimeList.get(0).time;
			}
			return datetimeList.get(0).date + " " + "00:00:00";

		}

		/**
		 * Works out an end instant as "yyyy-MM-dd HH:mm:ss". With two or more entries it uses the
		 * second entry; with exactly one it derives the end from the start. A null list, an end
		 * date beginning with "0000", or an unparsable date yields "".
		 */
		public String getEndTime() {
			if (datetimeList == null) {
				return "";
			}
			else {
				if (datetimeList.size() > 1) {
					if (datetimeList.get(1).date.startsWith("0000")) {
						return "";
					}
					else if (datetimeList.get(1).time!=null&&!datetimeList.get(1).time.equals("24:00:00")&&!"".equals(datetimeList.get(1).time)) {
						return datetimeList.get(1).date + " "
								+ datetimeList.get(1).time;
					}

					// No usable end time: the end is midnight after the end date
					SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					try {
						// A `ParseException` from a malformed end date is printed and control
						// falls to the final `return ""`.
						Date date = sDateFormat1.parse(getEndDate());
						c.setTime(date);
						// `Calendar.add` rolls over month and year ends, so the last day of a
						// month moves to the first day of the next.
						c.add(Calendar.DATE,1);
						return  sDateFormat1.format(c.getTime())+ " " + "00:00:00";
					} catch (ParseException e) {
						e.printStackTrace();
					}
				
				} else if (datetimeList.size() > 0) {
					// With a single entry that has a time, the end equals the start instant.
					// Without a time, the end is midnight after the start date, mirroring the
					// two-entry rule.
					if (datetimeList.get(0).time!=null&&!"".equals(datetimeList.get(0).time)) {
						return getStartTime();
					}
					SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					try {
						Date date = sDateFormat1.parse(getStartDate());
						c.setTime(date);
						c.add(Calendar.DATE,1);
						return  sDateFormat1.format(c.getTime())+ " " + "00:00:00";
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			return "";
		}

		/**
		 * The `*Tip` getters return the unnormalised `date_orig`/`time_orig` text. Start tips need
		 * one entry and end tips need two, otherwise they return "".
		 */
		public String getStartDateTip() {
			if (datetimeList == null||datetimeList.size()<=0) {
				return "";
			}
			return datetimeList.get(0).date_orig;

		}

		public String getStartTimeTip() {
			if (datetimeList == null||datetimeList.size()<=0) {
				return "";
			}
			return datetimeList.get(0).time_orig;

		}

		public String getEndDateTip() {
			if (datetimeList == null||datetimeList.size()<=1) {
				return "";
			}
			return datetimeList.get(1).date_orig;

		}

		public String getEndTimeTip() {
			if (datetimeList == null||datetimeList.size()<=1) {
				return "";
			}
			return datetimeList.get(1).time_orig;

		}

		public String getTvChannelTip() {
			// A `tvchannel` value of "queried" is treated as having no channel to show and returns
			// "".
			if (tvchannel == null|| "queried".equals(tvchannel)) {
				return "";
			}
			return tvchannel;

		}

		public String getNameTip() {

			return name;

		}

	}

	/**
	 * Operation, `queried` and `channel` values from an action element, each "" when its tag is
	 * absent.
	 */
	private class Action {

		public String operation = "";
		public String queried = "";
		public String channel = "";

		public Action(Element element) {
			if (element.getElementsByTagName("operation").getLength() > 0) {
				Element operationelement = (Element) element.getElementsByTagName(
						"operation").item(0);
				operation = operationelement.getTextContent();
			}
			if (element.getElementsByTagName("queried").getLength() > 0) {
				Element queriedelement = (Element) element.getElementsByTagName(
						"queried").item(0);
				queried = queriedelement.getTextContent();
			}
			if (element.getElementsByTagName("channel").getLength() > 0) {
				Element channelelement = (Element) element.getElementsByTagName(
						"channel").item(0);
				channel = channelelement.getTextContent();
			}
		}

	}

	public static final String TAG = TVLive.class.getSimpleName();

	/**
	 * Entry point for one recognised live-TV command. `apps` may be null, which every branch
	 * reports as "noapp" feedback. Results are delivered to the chosen app as intents, either at
	 * once or after `showExitTips`/`showMultiSelect` confirm.
	 */
	@Override
	public void process(final Context context, Element nameX,
			List<AppManager.SupportApp> apps) {

		MyLog.logD(TAG, "process");

		mContext = context;
		mApps = apps;

		// The `focus` text decides between keycode commands ("cmd") and channel-name/id requests
		// (any other value).
		Element focuselement = (Element) nameX.getElementsByTagName("focus").item(
				0);
		String focus = focuselement.getTextContent();
		if ("cmd".equals(focus)) {
			if (nameX.getElementsByTagName("object").getLength() > 0) {
				Element objectelement = (Element) nameX.getElementsByTagName("object")
						.item(0);
				if (objectelement.getElementsByTagName("keycode").getLength() > 0) {
					Element keycodeElement = (Element) objectelement
							.getElementsByTagName("keycode").item(0);
					String keycode = keycodeElement.getTextContent();
					// Clearing both fields first keeps values from an earlier command out of this
					// one, because the deferred callbacks read the fields, not locals.
					mNumber = "";
					mChannelId = "";
					if (objectelement.getElementsByTagName("number").getLength() > 0) {
						Element numberElement = (Element) objectelement
								.getElementsByTagName("number").item(0);
						mNumber = numberElement.getTextContent();
					}
					if (objectelement.getElementsByTagName("channel_id").getLength() > 0) {
						Element channelIdElement = (Element) objectelement
								.getElementsByTagName("channel_id").item(0);
						mChannelId = channelIdElement.getTextContent();
					}

					// This keycode sends `PREVCHANNEL`. It goes out only while `isTVLive()`
					// reports live TV showing; otherwise feedback is given and still reported with
					// status "execute".
					if ("KON00046".equals(keycode)) {
						if (apps == null) {
							XiriCore.getInstance(context).feedBack(
									"没有可用的应用支持上一频道功能", 4);
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", "", "noapp");
						} else if (!XiriCore.getInstance(context).isTVLive()) {
							XiriCore.getInstance(context).feedBack(
									"该页面下不支持上一频道功能", 4);
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", "", "execute");
						} else {

							XiriCore.getInstance(context).feedBack(
									"切换到上一个频道", 2);
							Intent in = new Intent();
							in.setAction("com.iflytek.xiri2.app.NOTIFY");
							in.putExtra("_command", "_tv_live");
							in.putExtra("_action", "PREVCHANNEL");
							// Previous/next always target the first app in `apps`, with no
							// selection step even when several apps are available.
							in.setPackage(apps.get(0).pkgname);
							if (apps.get(0).isplugin) {
								apps.get(0).executePlugin(in);
							} else {
								context.startService(in);
							}
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", in.toUri(0), "execute");
						}

					}

					else if ("KON00047".equals(keycode)) {
						if (apps == null) {
							XiriCore.getInstance(context).feedBack(
									"没有可用的应用支持下一频道功能", 4);
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", "", "noapp");
						} else if (!XiriCore.getInstance(context).isTVLive()) {
							XiriCore.getInstance(context).feedBack(
									"该页面下不支持下一频道功能", 4);
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", "", "execute");
						} else {
							XiriCore.getInstance(context).feedBack(
									"切换到下一个频道", 2);
							Intent in = new Intent();
							in.setAction("com.iflytek.xiri2.app.NOTIFY");
							in.putExtra("_command", "_tv_live");
							in.putExtra("_action", "NEXTCHANNEL");
							in.setPackage(apps.get(0).pkgname);
							if (apps.get(0).isplugin) {
								apps.get(0).executePlugin(in);
							} else {
								context.startService(in);
							}
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", in.toUri(0), "execute");
						}

					}

					else if ("KON00129".equals(keycode)) {
						if ("".equals(mNumber)) {
							if (XiriCore.getInstance(context).isTVLive()) {
								XiriCore.getInstance(context).feedBack(
										"电视直播已打开", 4);
								Collector.getInstance().reportNlpAction("_tv_live",
										"global", "", "", "execute");

							} else if (apps == null) {
								XiriCore.getInstance(context).feedBack(
										"没有可用的直播应用.", 4);
								Collector.getInstance().reportNlpAction("_tv_live",
										"global", "", "", "noapp");
							} else if (apps.size() == 1) {

								showExitTips(context,
										new IExecutor() {

											@Override
											public void onDo() {
												openTvLive(mContext, mApps.get(0));
											}

											@Override
											public void onCancel() {
												Collector.getInstance().reportNlpAction(
														"_tv_live", "global", "", "",
														"cancel");

											}


										},
										"", "打开电视直播", true,
										"打开电视直播", 2);
							} else if (apps.size() > 1) {
								showExitTips(
										context,
										new IExecutor() {

											@Override
											public void onDo() {
												// For several apps, confirmation leads to
												// `showMultiSelect`, and the chosen app receives the
												// open intent.
												showMultiSelect(mContext,mApps,new MultiSelectView.IDoApp(){

													@Override
													public void onDo(AppManager.SupportApp app) {
														openTvLive(mContext, app);														
													}});
												
											}

											@Override
											public void onCancel() {
												Collector.getInstance().reportNlpAction(
														"_tv_live", "global", "", "",
														"cancel");

											}
										
										},
										"_Muli_SELECT", "打开电视直播", true,
										"打开电视直播", 2);
							}

						} else {
							// With a number present, `isTVLive()` is not checked; the switch is
							// offered whether or not live TV is already showing.
							if (apps == null) {
								XiriCore.getInstance(context).feedBack(
										"没有可用的直播应用.", 4);
								Collector.getInstance().reportNlpAction("_tv_live",
										"global", "", "", "noapp");
							} else if (apps.size() == 1) {

								showExitTips(
										context,
										new IExecutor() {
 
											@Override
											public void onDo() {
												// `mNumber` is parsed in base 10 when the user
												// confirms, not when the command arrives. For
												// example "12" sends `channelnumber` 12, while "12a"
												// throws and falls back to just opening live TV in
												// the same app.
												try {
													cgChannelByNum(mContext, mApps.get(0),
															Integer.parseInt(mNumber, 10));
												} catch (Exception e) {
													openTvLive(mContext, mApps.get(0));
												}
											}

											@Override
											public void onCancel() {
												Collector.getInstance().reportNlpAction(
														"_tv_live", "global", "", "",
														"cancel");

											}
										
										},
										"_TV_LIVE", "切换到" + mNumber + "频道", true,
										"切换到" + mNumber + "频道", 2);
							} else if (apps.size() > 1) {
								showExitTips(
										context,
										new IExecutor(){

											@Override
											public void onDo() {
												showMultiSelect(mContext,mApps,new MultiSelectView.IDoApp(){

													@Override
													public void onDo(AppManager.SupportApp app) {
														try {
															cgChannelByNum(mContext, app,
																	Integer.parseInt(mNumber, 10));
														} catch (Exception e) {
															openTvLive(mContext, app);
														}
													}});
												
											}

											@Override
											public void onCancel() {
												Collector.getInstance().reportNlpAction(
														"_tv_live", "global", "", "",
														"cancel");

											}
										
										},
										"_Muli_SELECT", "切换到" + mNumber + "频道", true,
										"切换到" + mNumber + "频道", 2);
							}
						}

					}
					else if ("KON00001".equals(keycode)) {
						if (apps == null) {
							XiriCore.getInstance(context).feedBack(
									"没有可用的直播应用.", 4);
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", "", "noapp");
						} else if (apps.size() == 1) {
							showExitTips(
									context,
									new IExecutor() {

										@Override
										public void onDo() {
											try {
												cgChannelByNum(mContext, mApps.get(0),
														Integer.parseInt(mChannelId, 10));
											} catch (Exception e) {
												openTvLive(mContext, mApps.get(0));
											}

										}

										@Override
										public void onCancel() {
											Collector.getInstance().reportNlpAction(
													"_tv_live", "global", "", "",
													"cancel");

										}
									
									},
									"_TV_LIVE", "切换到" + mChannelId + "频道", true,
									"切换到" + mChannelId + "频道", 2);
						} else if (apps.size() > 1) {
							showExitTips(
									context,
									new IExecutor() {

										@Override
										public void onDo() {
											showMultiSelect(mContext,mApps,new MultiSelectView.IDoApp(){

												@Override
												public void onDo(AppManager.SupportApp app) {
													try {
														cgChannelByNum(mContext, app,
																Integer.parseInt(mChannelId, 10));
													} catch (Exception e) {
														openTvLive(mContext, app);
													}
												}});
										}

										@Override
										public void onCancel() {
											Collector.getInstance().reportNlpAction(
													"_tv_live", "global", "", "",
													"cancel");

										}
									
									},
									"_Muli_SELECT", "切换到" + mChannelId + "频道", true,
									"切换到" + mChannelId + "频道", 2);
						}
					} 

				}
			}
		} else {
			// Non-cmd requests are driven by the `Channel` parsed from the first `object` element:
			// names first, then a numeric id, else open live TV.
			if (nameX.getElementsByTagName("object").getLength() > 0) {
				Element objectelement = (Element) nameX.getElementsByTagName("object")
						.item(0);
				// `final` so the anonymous callbacks can capture it; its names and id are read
				// when the user confirms.
				final Channel channel = new Channel(objectelement);
				if (channel.namelist!=null) {
					
					
						// If the channel currently playing is among the requested names, only
						// feedback is given and no intent is sent.
						if (channel.namelist.contains(XiriCore.getInstance(context).getTVLiveChannelname())) {
							XiriCore.getInstance(context).feedBack("已在播放"+XiriCore.getInstance(context).getTVLiveChannelname(), 4);
							Collector.getInstance().reportNlpAction("_tv_live",
									"global", "", "", "execute");
							
						} else {
					
					
					if (apps == null) {
						XiriCore.getInstance(context).feedBack("没有可用的直播应用.", 4);
						Collector.getInstance().reportNlpAction("_tv_live",
								"global", "", "", "noapp");
					} else if (apps.size() == 1) {
						showExitTips(
								context,
								new IExecutor() {

									@Override
									public void onDo() {
										// The app-specific channel name is resolved at confirm
										// time, so cached channel lists saved after the command
										// still count.
										String channelName = getAppChannelName(
												mApps.get(0).pkgname,
												channel.namelist);
										

										cgChannelByName(mContext, mApps.get(0),
												channelName);
									}

									@Override
									public void onCancel() {
										Collector.getInstance().reportNlpAction(
												"_tv_live", "global", "", "",
												"cancel");

									}
								
								},
								"_TV_LIVE", "切换到" + channel.namelist.get(0), true,
								"切换到" + channel.namelist.get(0), 2);
					} else if (apps.size() > 1) {
						showExitTips(
								context,
								new IExecutor() {

									@Override
									public void onDo() {
										showMultiSelect(mContext,mApps,new MultiSelectView.IDoApp(){

											@Override
											public void onDo(AppManager.SupportApp app) {
												
												MyLog.logD(TAG, "==>   getAppChannelName "
														+ System.currentTimeMillis());
												String channelName = getAppChannelName(
														app.pkgname,
														channel.namelist);
												MyLog.logD(TAG, "<==   getAppChannelName channelName="
														+ channelName + " "
														+ System.currentTimeMillis());

												cgChannelByName(mContext, app,
														channelName);												
											}});
										
									}

									@Override
									public void onCancel() {
										Collector.getInstance().reportNlpAction(
												"_tv_live", "global", "", "",
												"cancel");

									}
								
								},
								"_Muli_SELECT", "切换到" + channel.namelist.get(0), true,
								"切换到" + channel.namelist.get(0), 2);
					}
						}

				} else if (channel.namelist == null && !"".equals(channel.id)) {
					if (apps == null) {
						XiriCore.getInstance(context)
								.feedBack("没有可用的直播应用.", 4);
						Collector.getInstance().reportNlpAction("_tv_live",
								"global", "", "", "noapp");
					} else if (apps.size() == 1) {
						showExitTips(
								context,
								new IExecutor() {

									@Override
									public void onDo() {
										cgChannelByNum(
												mContext,
												mApps.get(0),
												Integer.parseInt(channel.id, 10));

									}

									@Override
									public void onCancel() {
										Collector.getInstance()
												.reportNlpAction("_tv_live",
														"global", "", "", "cancel");

									}

								},
								"_TV_LIVE", "切换到" + channel.id + "频道", true,
								"切换到" + channel.id + "频道", 2);
					} else if (apps.size() > 1) {
						showExitTips(
								context,
								new IExecutor() {

									@Override
									public void onDo() {
										showMultiSelect(mContext,mApps,new MultiSelectView.IDoApp(){

											@Override
											public void onDo(AppManager.SupportApp app) {
												cgChannelByNum(
														mContext,
														app,
														Integer.parseInt(
																channel.id, 10));												
											}
											
										});
										
									}

									@Override
									public void onCancel() {
										Collector.getInstance()
												.reportNlpAction("_tv_live",
														"global", "", "", "cancel");

									}

								},
								"_Muli_SELECT", "切换到" + channel.id + "频道", true,
								"切换到" + channel.id + "频道", 2);
					}
				} else {

					if (XiriCore.getInstance(context).isTVLive()) {
						XiriCore.getInstance(context).feedBack("电视直播已打开", 4);
						Collector.getInstance().reportNlpAction("_tv_live",
								"global", "", "", "execute");

					} else  if (apps == null) {
						XiriCore.getInstance(context).feedBack("没有可用的直播应用.", 4);
						Collector.getInstance().reportNlpAction("_tv_live",
								"global", "", "", "noapp");
					} else if (apps.size() == 1) {

						showExitTips(context,
								new IExecutor() {

									@Override
									public void onDo() {
										openTvLive(mContext, mApps.get(0));
									}

									@Override
									public void onCancel() {
										Collector.getInstance().reportNlpAction(
												"_tv_live", "global", "", "",
												"cancel");
									}

								}, "", "打开电视直播", true, "打开电视直播", 2);
					} else if (apps.size() > 1) {
						showExitTips(
								context,
								new IExecutor() {

									@Override
									public void onDo() {
										showMultiSelect(mContext,mApps,new MultiSelectView.IDoApp(){

											@Override
											public void onDo(AppManager.SupportApp app) {
												openTvLive(mContext, app);
											}
											
										});
									}

									@Override
									public void onCancel() {
										Collector.getInstance().reportNlpAction(
												"_tv_live", "global", "", "",
												"cancel");
									}

								},
								"_Muli_SELECT", "打开电视直播", true, "打开电视直播", 2);
					}
				}
			}
		}
	}
	
 
	// Returns the first requested channel name the app knows (cached list or asset file), else the first requested name
	private String getAppChannelName(String pkgname,ArrayList<String> channels) {
		// `start` times the lookup; each exit path logs the elapsed milliseconds.
		MyLog.logD(TAG, "getAppChannelName 1 pkgname=" + pkgname);
		long start = System.currentTimeMillis();
		MyLog.logD(TAG, "getAppChannelName 1 pkgname=" + pkgname);
		try {
			// The channel list is cached per package in a preferences file named
			// `tvlive_channellist_` plus the package, under the package as key, as JSON shaped
			// like `{"channel":[{"name":...}]}`.
			SharedPreferences sp = mContext.getSharedPreferences(
					"tvlive_channellist_" + pkgname, 5);
			String channeljson = sp.getString(pkgname, "");
			MyLog.logD(TAG, "getAppChannelName 2 channeljson=" + channeljson);
			// When a cached list exists, only it is searched; the bundled asset is consulted only
			// when the cache is empty.
			if (!"".equals(channeljson)) {
				JSONObject jo = new JSONObject(channeljson);
				JSONArray ja = jo.getJSONArray("channel");
				// The app's list order decides the winner among several aliases. For example,
				// requested [A, B] against an app list [B, A] returns B.
				for (int i = 0; i < ja.length(); i++) {
					if (channels.contains(ja
							.getJSONObject(i).getString("name"))) {
						long end = System.currentTimeMillis();
						MyLog.logD(TAG,
								"match from data time:" + (end - start));
						return ja.getJSONObject(i)
								.getString("name");
					}
				}
			} else {
				// The asset fallback reads a file named after the package under the `channel`
				// asset folder, one name per line.
				List<String> list = getAppchList(
						mContext, "channel" + File.separator
								+ pkgname);
				for (int i = 0; i < list.size(); i++) {
					 
					if (channels.contains(list.get(i))) {
						MyLog.logD(TAG, "match channel:" + list.get(i));
						long end = System.currentTimeMillis();
						MyLog.logD(TAG,
								"match from asset time:"
										+ (end - start));
						return list.get(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long end = System.currentTimeMillis();
		MyLog.logD(TAG, "match fail time:" + (end - start));
		// No match: send the first requested name unchanged. `channels` is non-empty because
		// `Channel` builds `namelist` only when at least one `name` element exists.
		return channels.get(0);
		 
	
	}

	/**
	 * Sends action `OPEN` to the app, through `executePlugin` for plugin apps or `startService`
	 * otherwise, then reports the intent URI.
	 */
	private void openTvLive(Context context, AppManager.SupportApp app) {

		Intent in = new Intent();
		in.setAction("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_action", "OPEN");
		in.putExtra("_command", "_tv_live");
		in.setPackage(app.pkgname);
		if (app.isplugin) {
			app.executePlugin(in);
		} else {
			context.startService(in);
		}
		Collector.getInstance().reportNlpAction("_tv_live", "global", "",
				in.toUri(0), "execute");
	}
 
	/**
	 * Same delivery as `openTvLive`, with action `CHANGECHANNELBYNUMBER` and an int extra
	 * `channelnumber`.
	 */
	private void cgChannelByNum(Context context, AppManager.SupportApp app, int num) {
		Intent in = new Intent();
		in.setAction("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_action", "CHANGECHANNELBYNUMBER");
		in.putExtra("_command", "_tv_live");
		in.putExtra("channelnumber", num);
		in.setPackage(app.pkgname);
		if (app.isplugin) {
			app.executePlugin(in);
		} else {
			context.startService(in);
		}
		Collector.getInstance().reportNlpAction("_tv_live", "global", "",
				in.toUri(0), "execute");

	}

 
	/**
	 * Same delivery, with action `CHANGECHANNELBYNAME` and the resolved name as the `channelname`
	 * extra.
	 */
	private void cgChannelByName(Context context, AppManager.SupportApp app,
			String channelName) {

		Intent in = new Intent();
		in.setAction("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_tv_live");
		in.putExtra("_action", "CHANGECHANNELBYNAME");
		in.putExtra("channelname", channelName);
		in.setPackage(app.pkgname);
		if (app.isplugin) {
			app.executePlugin(in);
		} else {
			context.startService(in);
		}
		Collector.getInstance().reportNlpAction("_tv_live", "global", "",
				in.toUri(0), "execute");

	}
 
	/**
	 * Reads an asset as UTF-8 lines into a list. A missing or unreadable asset prints the
	 * `IOException` and returns the lines read so far, an empty list if none.
	 */
	private List<String> getAppchList(Context context,String pkg) {
		List<String> list = new ArrayList<String>();
		try {
			InputStream in = context.getResources().getAssets().open(pkg);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String ch;
			while ((ch = reader.readLine()) != null) {
				// `TextUtils.isEmpty` drops only zero-length lines; lines of spaces are kept and
				// would have to match a requested name exactly.
				if(!TextUtils.isEmpty(ch)){
					list.add(ch);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list; 
	}
 
}
