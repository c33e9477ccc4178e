/*
 * Turns one parsed voice result for video into either a VideoService search or a hand-off to a
 * video app. onBegin reads the focus, action, Tag and object elements into per-request fields and
 * composes resultText for the prompt. It then picks a path: on one dispatch channel, when neither
 * package check passes, it offers the candidate apps through VideoSingleItemCallback or
 * MultiSelectCallback; otherwise it prepares videoIntent and offers SearchCallback. The callbacks
 * keep a reference to this handler and read its fields only when confirmed, so a later onBegin
 * replaces what a pending callback will send. dispatchToApp delivers the request in the style that
 * the chosen command names.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.home.VideoService;
import tv.yuyin.home.search.SearchActivity;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public class VideoHandler extends ActionHandler{
	public static final String TAG = VideoHandler.class.getSimpleName();
	
	/**
	 * Set by onBegin and used by dispatchToApp and the callbacks, so onBegin must run before them.
	 */
	Context context;
	/**
	 * Null until onBegin takes a search path; SearchCallback starts it on confirmation.
	 */
	Intent videoIntent = null;
	/**
	 * Null when the result has no object element; readers check for null before use.
	 */
	MediaInfo mediaInfo;
	/**
	 * Null when there is no action element.
	 */
	VideoActionInfo action;
	/**
	 * Prompt text passed to showExitTips and sent as the info, title and prompt extras.
	 */
	String resultText = "";
	/**
	 * modifier and category are both split out of mediaInfo.categories in onBegin.
	 */
	String modifier = "";
	private String tag = "";
	String category = "";
	/**
	 * Raw list; VideoSingleItemCallback casts its first element to ExtendCommand.
	 */
	List candidates;
	/**
	 * Text of the focus element; "match" clears category, and an empty value selects day-range
	 * extras over year extras.
	 */
	private String focus = "";
	
	/**
	 * Must run before any callback it creates is confirmed, because those callbacks read the
	 * fields set here.
	 */
	public final void onBegin(Context context, Element father, List candidates) {
		Logger.d(TAG, "---->video onbegin");
		this.context = context;
		// Per-request fields are reset first so that nothing from the previous result leaks into
		// this one.
		this.mediaInfo = null;
		this.action = null;
		this.resultText = "";
		this.tag = "";
		this.modifier = "";
		this.category = "";
		this.candidates = candidates;
		
		// The item branch of dispatchToApp later sets the pending scene to the chosen package.
		XiriCore.getInstance(this.context).setPendingScene("");
		
		// father must contain a focus element; otherwise item(0) returns null and getTextContent
		// throws NullPointerException.
		Element elementfocus = (Element) father.getElementsByTagName("focus").item(0);
		focus = elementfocus.getTextContent();
		if (father.getElementsByTagName("action").getLength() > 0) {
			Element elementaction = (Element) father.getElementsByTagName("action").item(0);
			this.action = new VideoActionInfo(this, elementaction);
			// VideoActionInfo does not override toString, so this logs the default object text.
			Logger.d(TAG, "action=" + action.toString());
		}
		if (father.getElementsByTagName("Tag").getLength() > 0) {
			Element elementTag = (Element) father.getElementsByTagName("Tag").item(0);
			this.tag = elementTag.getTextContent();
		}
		
		if (father.getElementsByTagName("object").getLength() > 0) {
			Element elementobject = (Element) father.getElementsByTagName("object").item(0);
			// MediaInfo parses the object element, and its categories feed the modifier and
			// category split below.
			this.mediaInfo = new MediaInfo(this, elementobject);
			if ((this.mediaInfo.categories != null)
					&& (this.mediaInfo.categories.size() > 0)) {
				// Appends happen only while the target field is still empty and only with a
				// non-empty value, so modifier and category each end up holding at most one
				// category.
				for (String category : this.mediaInfo.categories) {
					if (!category.equals("") && !category.equals("") && !category.equals("") && !category.equals("") && !category.equals("") && !category.equals("") && !category.equals("")) {
						if (!category.equals("") && !category.equals("") && !category.equals("") && !category.equals("") && !"".equals(category) && "".equals(modifier)) {
							modifier += category;
						}
						continue;
					}
					if ("".equals(this.category)) {
						if(("").equals(category)) {
							this.category += "";
						} else {
							this.category += category;
						}
					}
				}
			}
		}
		
		if ("match".equals(focus)) {
			this.category = "";
		}
		
		if (!TextUtils.isEmpty(tag)) {
			this.resultText += tag;
		}
		
		if (this.mediaInfo != null) {
			
			if (this.mediaInfo.categories != null && this.mediaInfo.categories.size()>0 && resultText.length() > 0) {
				resultText += "";
			}
			
			if (this.mediaInfo.people != null && this.mediaInfo.people.size() > 0) {
				for (int i = 0; i < this.mediaInfo.people.size(); i++) {
					if (this.mediaInfo.people.size() > 1 && i == this.mediaInfo.people.size() - 1) {
						resultText += (""+this.mediaInfo.people.get(i));
					} else if (i > 0) {
						resultText += ("" + this.mediaInfo.people.get(i));
					} else {
						resultText += this.mediaInfo.people.get(i);
					}
				}
			}
			
			resultText += ("".equals(this.mediaInfo.country)? "": ("" + this.mediaInfo.country));

			if (!"".equals(mediaInfo.name)) {
				resultText += (modifier.replaceAll(",", ""));
				resultText += (category.replaceAll(",", ""));
				resultText += mediaInfo.getDateOrig();
				resultText += mediaInfo.getTimeOrig();
				if(!(mediaInfo.getChannel()).isEmpty()) {
					resultText += mediaInfo.getChannel();
				}
				
				if (!mediaInfo.name.isEmpty()) {
					resultText += (resultText.length() > 0 ? "" : "") + mediaInfo.name;
				}
				
			}else{
				resultText += mediaInfo.getDateOrig();
				resultText += mediaInfo.getTimeOrig();
				if(!(mediaInfo.getChannel()).isEmpty()) {
					resultText += mediaInfo.getChannel();
				}
				if(("".equals(modifier) && "".equals(category)) != true && (resultText.length() > 0)) {
					resultText += "";
				}
				
				resultText += (modifier.replaceAll(",", ""));
				resultText += (category.replaceAll(",", ""));
			}
			

			if("".equals(category) &&
			   "".equals(modifier) &&
			   "".equals(mediaInfo.name) &&
			   ("".equals(resultText) != true)){
				resultText += "";
			}

			resultText = resultText.replace("\u7684\u7684", "");
		}else{
			resultText = "";
		}
		
		if("".equals(resultText)){
			resultText = "";
		}
		
		// The prompt text is built here in this order: tag, first date text, people, popularity,
		// country, modifier, category, name, then season and episode.
		resultText = "";
		if (!TextUtils.isEmpty(tag)) {
			resultText += tag;
		}		
		
		// A non-null datetimes list must have at least one entry, or get(0) throws
		// IndexOutOfBoundsException.
		if (mediaInfo != null && mediaInfo.datetimes != null) {
			resultText += ("".equals(mediaInfo.datetimes.get(0).dateOrig)? "" : mediaInfo.datetimes.get(0).dateOrig);
		}
		
		if (mediaInfo != null && mediaInfo.people != null && mediaInfo.people.size() > 0) {
			for (int i = 0; i < this.mediaInfo.people.size(); i++) {
				if (this.mediaInfo.people.size() > 1 && i == this.mediaInfo.people.size() - 1) {
					resultText += ("" + this.mediaInfo.people.get(i));
				} else if (i > 0) {
					resultText += ("" + this.mediaInfo.people.get(i));
				} else {
					resultText += this.mediaInfo.people.get(i);
				}
			}
		}

		if (mediaInfo != null ) {
			resultText += ("".equals(mediaInfo.popularity)? "" : ("" + mediaInfo.popularity));
			resultText += ("".equals(mediaInfo.country)? "": mediaInfo.country);
			if ("".equals(resultText)) {
				resultText += ("".equals(modifier)? "" : ("" + modifier.replaceAll("", "")));
			} else {	
				resultText += ("".equals(modifier)? "" : ("" + modifier.replaceAll("", "")));
			}		
			// category is added unless both it and name are empty, and commas are removed from it.
			resultText += ("".equals(category) && "".equals(mediaInfo.name)? "" : category.replaceAll(",", ""));
			resultText += ("".equals(mediaInfo.name)? "" : mediaInfo.name);

			resultText = resultText.replace("\u7684\u7684", "");
			// Season and episode are added only when set; the code treats "-1" the same as an
			// empty value.
			if (!"".equals(mediaInfo.season) && !"-1".equals(mediaInfo.season)) {
				resultText += ("" + mediaInfo.season + "");
			}
			if (!"".equals(mediaInfo.episode) && !"-1".equals(mediaInfo.episode)) {
				resultText += ("" + mediaInfo.episode + "");
			}
		}
		
		Logger.d(TAG, "begin execute");
		
		Logger.d(TAG, "----> item 3");
		// On this dispatch channel, with neither package installed, the request goes to the
		// candidate apps; every other case searches through VideoService.
		if("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context))) {

			if(!(AppUtil.isPackageInstalled(context, "")) &&
			   !(AppUtil.isPackageInstalled(context, ""))) {
				Logger.d(TAG, "in tcl video");
				// With no candidates, only a message is shown and no callback is created, so
				// nothing is dispatched.
				if (candidates == null || candidates.size() == 0) {
					XiriCore.getInstance(context).showResult("没有可用的影视应用.", 4);
				} else if (candidates.size() == 1) {

					// With one candidate, an empty prompt falls back to the category text.
					if (TextUtils.isEmpty(resultText)) {
						resultText = category;
					}
					
					showExitTips(context, new VideoSingleItemCallback(this), "_VIDEO", ""+resultText, true, "" + resultText, 2);
				} else {
					// With two or more candidates, confirmation goes to MultiSelectCallback, which
					// shows the candidates for choosing.
					showExitTips(context, new MultiSelectCallback(this), "_VIDEO", ""+resultText, true, ""+resultText, 2);
				}	
			} else {
					// Builds the same VideoService intent as the path for other channels below.
					videoIntent = new Intent(context, VideoService.class);
					videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The raw category list travels as categorys, alongside the split category and
					// modifier.
					if (mediaInfo != null && mediaInfo.categories != null && mediaInfo.categories.size() > 0) {
						videoIntent.putStringArrayListExtra("categorys", mediaInfo.categories);
					}
					// appid is fixed here, while the item branch of dispatchToApp uses the
					// command's value.
					videoIntent.putExtra("appid", "iflytek");
					videoIntent.putExtra("type", "ondemandsearch");
					videoIntent.putExtra("tag", tag);
					

					if (mediaInfo != null) {
						if (mediaInfo.people != null && mediaInfo.people.size() > 0) {
							videoIntent.putStringArrayListExtra("personlist", mediaInfo.people);
							videoIntent.putExtra("person", mediaInfo.people.get(0));
						}
						if (mediaInfo.teams != null && mediaInfo.teams.size() > 0) {
							videoIntent.putStringArrayListExtra("teamlist", mediaInfo.teams);
						}
						// category goes out even when empty, for example after a match focus.
						videoIntent.putExtra("category", category);
						if(!"".equals(category) || !"".equals(modifier)){
							videoIntent.putExtra("modifier", modifier);
						}
						videoIntent.putExtra("area", mediaInfo.country);
						videoIntent.putExtra("name", mediaInfo.name);
						videoIntent.putExtra("keyword", mediaInfo.keyword);
						videoIntent.putExtra("season", mediaInfo.season);
						videoIntent.putExtra("date_orig", mediaInfo.getDateOrig());
						videoIntent.putExtra("time_orig", mediaInfo.getTimeOrig());
						videoIntent.putExtra("popularity", mediaInfo.popularity);
						videoIntent.putExtra("pkgname", "");
						if (!"".equals(mediaInfo.episode) && !"-1".equals(mediaInfo.episode)) {
							videoIntent.putExtra("episode", mediaInfo.episode);
						}
						videoIntent.putExtra("info", resultText);
					} else {
						videoIntent.putExtra("name", "");
					}
					
					if (mediaInfo != null && mediaInfo.datetimes != null) {
						Logger.d("YEAR", "The object.datetimelist is " + mediaInfo.datetimes.toString());
						// An empty focus sends a day range (estartday/eendday); any other focus
						// sends year bounds instead.
						if("".equals(focus)) {
							String startday = "";
							String endday = "";
							try {
								// A missing second entry throws after startday is set, leaving
								// endday empty; an empty list leaves both empty.
								startday = mediaInfo.datetimes.get(0).date;
								endday = mediaInfo.datetimes.get(1).date;
							} catch(Exception e) {
								
							}
							
							try {
								if(TextUtils.isEmpty(endday)){//没有结束日期时默认加一天
									SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
									long from = sdr.parse(startday).getTime();
									// 24 * 60 * 60 * 1000 is 86,400,000 ms, so a start parsed as
									// yyyy-MM-dd midnight yields the next calendar day as endday.
									// An unparsable startday throws, is swallowed and leaves
									// endday empty.
									long to = from + 24 * 60 * 60 * 1000;
									Calendar c = Calendar.getInstance();
									c.setTimeInMillis(to);
									endday = sdr.format(c.getTime());
								}
							} catch(Exception e) {
								
							}
							videoIntent.putExtra("estartday", startday);
							videoIntent.putExtra("eendday", endday);
						} else {
							if (mediaInfo.datetimes.size() > 0) {
								// Only dates longer than four characters are sent, so a bare
								// four-character value is dropped.
								if (mediaInfo.datetimes.get(0).date.length() > 4) {
									videoIntent.putExtra("startyear", mediaInfo.datetimes.get(0).date);
								}
							}
							if (mediaInfo.datetimes.size() > 1) {
								if (mediaInfo.datetimes.get(1).date.length() > 4) {
									String endyear = mediaInfo.datetimes.get(1).date;
									videoIntent.putExtra("endyear", "" + endyear);
								}
							}
						}
					}
					
					if (action != null && action.operation != null) {
						videoIntent.putExtra("operation", action.operation);
					}
					// The explicit VideoService component picks the target, and the action string
					// travels with it.
					videoIntent.setAction("tv.yuyin.start.search.video");
					

					// videoIntent is not started here; SearchCallback.onConfirm starts it once the
					// user confirms.
					showExitTips(context, new SearchCallback(this), "_VIDEO", "" + resultText, true, "" + resultText, 2);
			}

		} else {
			// Same intent construction as the channel path above; keep both in step when changing
			// extras.
			videoIntent = new Intent(context, VideoService.class);
			videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mediaInfo != null && mediaInfo.categories != null && mediaInfo.categories.size() > 0) {
				videoIntent.putStringArrayListExtra("categorys", mediaInfo.categories);
			}
			videoIntent.putExtra("appid", "iflytek");
			videoIntent.putExtra("type", "ondemandsearch");
			videoIntent.putExtra("tag", tag);
			

			if (mediaInfo != null) {
				if (mediaInfo.people != null && mediaInfo.people.size() > 0) {
					videoIntent.putStringArrayListExtra("personlist", mediaInfo.people);
					videoIntent.putExtra("person", mediaInfo.people.get(0));
				}
				if (mediaInfo.teams != null && mediaInfo.teams.size() > 0) {
					videoIntent.putStringArrayListExtra("teamlist", mediaInfo.teams);
				}
				videoIntent.putExtra("category", category);
				if(!"".equals(category) || !"".equals(modifier)){
					videoIntent.putExtra("modifier", modifier);
				}
				videoIntent.putExtra("area", mediaInfo.country);
				videoIntent.putExtra("name", mediaInfo.name);
				videoIntent.putExtra("keyword", mediaInfo.keyword);
				videoIntent.putExtra("season", mediaInfo.season);
				videoIntent.putExtra("date_orig", mediaInfo.getDateOrig());
				videoIntent.putExtra("time_orig", mediaInfo.getTimeOrig());
				videoIntent.putExtra("popularity", mediaInfo.popularity);
				videoIntent.putExtra("pkgname", "");
				if (!"".equals(mediaInfo.episode) && !"-1".equals(mediaInfo.episode)) {
					videoIntent.putExtra("episode", mediaInfo.episode);
				}
				videoIntent.putExtra("info", resultText);
			} else {
				videoIntent.putExtra("name", "");
			}
			
			if (mediaInfo != null && mediaInfo.datetimes != null) {
				Logger.d("YEAR", "The object.datetimelist is " + mediaInfo.datetimes.toString());
				// Same day-range versus year choice as above, keyed on an empty focus.
				if("".equals(focus)) {
					String startday = "";
					String endday = "";
					try {
						startday = mediaInfo.datetimes.get(0).date;
						endday = mediaInfo.datetimes.get(1).date;
					} catch(Exception e) {
						
					}
					
					try {
						if(TextUtils.isEmpty(endday)){//没有结束日期时默认加一天
							SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
							long from = sdr.parse(startday).getTime();
							long to = from + 24 * 60 * 60 * 1000;
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(to);
							endday = sdr.format(c.getTime());
						}
					} catch(Exception e) {
						
					}
					videoIntent.putExtra("estartday", startday);
					videoIntent.putExtra("eendday", endday);
				} else {
					if (mediaInfo.datetimes.size() > 0) {
						if (mediaInfo.datetimes.get(0).date.length() > 4) {
							videoIntent.putExtra("startyear", mediaInfo.datetimes.get(0).date);
						}
					}
					if (mediaInfo.datetimes.size() > 1) {
						if (mediaInfo.datetimes.get(1).date.length() > 4) {
							String endyear = mediaInfo.datetimes.get(1).date;
							videoIntent.putExtra("endyear", "" + endyear);
						}
					}
				}
			}
			
			if (action != null && action.operation != null) {
				videoIntent.putExtra("operation", action.operation);
			}
			videoIntent.setAction("tv.yuyin.start.search.video");
			showExitTips(context, new SearchCallback(this), "_VIDEO", "" + resultText, true, "" + resultText, 2);			
		}
		
		
	}
	
	//按所选应用的接入方式（intent、search、item、text）把影视请求交给它
	void dispatchToApp(ExtendCommand command) {
		// commandExtra chooses the delivery style. "intent" sends fields to the app's service,
		// "search" sends a query URL, "item" opens SearchActivity here, and "text" sends one
		// space-separated string. Any other value sends nothing.
		if ("intent".equals(command.commandExtra)) {
			Log.d(TAG, "video intent ");
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("_command", "_video");
			intent.putExtra("_action", "EXECUTE");
			// With no mediaInfo, the intent carries only the command and action.
			if (mediaInfo != null) {
				if (mediaInfo.people != null && mediaInfo.people.size() > 0) {
					intent.putExtra("person", mediaInfo.people.get(0));
					intent.putStringArrayListExtra("persons", mediaInfo.people);
				}
				if (mediaInfo.country != "") {
					intent.putExtra("area", mediaInfo.country);
				}
				if (category != "") {
					intent.putExtra("category", category);
				}
				try {
					if (mediaInfo.episode != "") {
						// A non-numeric episode or season throws and is swallowed, leaving that
						// extra out.
						intent.putExtra("episode", Integer.parseInt(mediaInfo.episode));
					}
				} catch (Exception e) {
					
				}
				if (modifier != "") {
					intent.putExtra("modifier", modifier);
				}
				if (mediaInfo.name != "") {
					intent.putExtra("name", mediaInfo.name);
				}
				if (mediaInfo.popularity != "") {
					intent.putExtra("popularity", mediaInfo.popularity);
				}
				try {
					if (mediaInfo.season != "") {
						intent.putExtra("season", Integer.parseInt(mediaInfo.season));	
					}
				} catch (Exception e) {
					
				}
				// Years go out only as a pair, when at least two datetimes exist.
				if (mediaInfo.datetimes != null && mediaInfo.datetimes.size() > 1) {
					intent.putExtra("startyear", mediaInfo.datetimes.get(0).date);
					intent.putExtra("endyear", mediaInfo.datetimes.get(1).date);
				}
			}
			// The explicit package limits delivery to the chosen app's service.
			intent.setPackage(command.targetPackage);
			context.startService(intent);
			Collector.begin();
			intent.toUri(0);
			Collector.end();
		} else if ("search".equals(command.commandExtra)) {
			Log.d(TAG, "video search ");
			// The server base comes from a system property with a fallback, and commandValue
			// becomes appid.
			String url = System.getProperty("tv.yuyin.videosearch.server", "http://videosearch.example") + "/v3/videosearch/?appid=" + command.commandValue;
			if (mediaInfo != null && mediaInfo.people != null && mediaInfo.people.size() > 0) {
				for (String person : mediaInfo.people) {
					// One person parameter is added per person, each URL-encoded.
					url = url + "&person=" + URLEncoder.encode(person);
				}
			}
			if (action != null && action.operation != null && ("query".equals(action.operation) || "search".equals(action.operation))) {
				url = url + "&nolucky=1";
			}
			String startyear = "";
			String endyear = "";
			// Both dates are read only when at least two datetimes exist. Each is kept only when
			// longer than four characters, so one can be sent without the other.
			if (mediaInfo != null && mediaInfo.datetimes != null && mediaInfo.datetimes.size() > 1) {
				if (mediaInfo.datetimes.get(0).date.length() > 4) {
					startyear = mediaInfo.datetimes.get(0).date;
				}
				if (mediaInfo.datetimes.get(1).date.length() > 4) {
					endyear = mediaInfo.datetimes.get(1).date;
				}
			}
			String searchUrl;
			if (mediaInfo != null) {
				// Text fields are URL-encoded; startyear, endyear, season and episode are appended
				// as they are.
				searchUrl = url + "&category=" + URLEncoder.encode(category) + "&modifier=" + URLEncoder.encode(modifier)
						+ "&area=" + URLEncoder.encode(mediaInfo.country) + "&sort=" + URLEncoder.encode(mediaInfo.popularity) + "&name="
						+ URLEncoder.encode(mediaInfo.name) + "&startyear=" + startyear + "&endyear=" + endyear + "&season=" + mediaInfo.season;
				searchUrl = searchUrl + "&episode=" + mediaInfo.episode;
			} else {
				searchUrl = url + "&name=";
			}
			// Device version, uuid and encoded model are appended, ending with a trailing &.
			searchUrl = searchUrl + "&xiriver=" + DeviceInfo.getVersionName(context) + "&uuid=" + DeviceInfo.getUuid(context)
					+ "&model=" + URLEncoder.encode(Build.MODEL) + "&";
			Logger.d(TAG, "video search  url=" + searchUrl);
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("_command", "_video");
			intent.putExtra("_action", "SEARCH");
			intent.putExtra("url", searchUrl);
			// The prompt text serves as both title and prompt.
			intent.putExtra("title", resultText);
			intent.putExtra("prompt", resultText);
			intent.setPackage(command.targetPackage);
			context.startService(intent);
			Collector.begin();
			intent.toUri(0);
			Collector.end();
		} else if ("item".equals(command.commandExtra)) {
			Log.d(TAG, "----> item 3");
			// Unlike the other branches, this starts an activity of this app, passing the chosen
			// app's appid and package as extras.
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("appid", command.commandValue);
			intent.putExtra("type", "ondemandsearch");
			if (mediaInfo != null) {
				if (mediaInfo.people != null && mediaInfo.people.size() > 0) {
					intent.putStringArrayListExtra("personlist", mediaInfo.people);
					intent.putExtra("person", mediaInfo.people.get(0));
				}
				intent.putExtra("category", category);
				if (!"".equals(category) || !"".equals(modifier)) {
					intent.putExtra("modifier", modifier);
				}
				intent.putExtra("area", mediaInfo.country);
				intent.putExtra("name", mediaInfo.name);
				intent.putExtra("season", mediaInfo.season);
				intent.putExtra("date_orig", mediaInfo.getDateOrig());
				intent.putExtra("time_orig", mediaInfo.getTimeOrig());
				intent.putExtra("popularity", mediaInfo.popularity);
				intent.putExtra("pkgname", command.targetPackage);
				intent.putExtra("isplugin", command.enabled);
				// The pending scene is set only when mediaInfo is present.
				XiriCore.getInstance(context).setPendingScene(command.targetPackage);
				if (!"".equals(mediaInfo.episode) && !"-1".equals(mediaInfo.episode)) {
					intent.putExtra("episode", mediaInfo.episode);
				}
				// info carries the composed prompt text.
				intent.putExtra("info", resultText);
			} else {
				intent.putExtra("name", "");
			}
			if (mediaInfo != null && mediaInfo.datetimes != null) {
				Logger.d("YEAR", "The object.datetimelist is " + mediaInfo.datetimes.toString());
				// Each year is checked on its own here, so one datetime is enough to send
				// startyear.
				if (mediaInfo.datetimes.size() > 0 && mediaInfo.datetimes.get(0).date.length() > 4) {
					intent.putExtra("startyear", mediaInfo.datetimes.get(0).date);
				}
				if (mediaInfo.datetimes.size() > 1 && mediaInfo.datetimes.get(1).date.length() > 4) {
					intent.putExtra("endyear", "" + mediaInfo.datetimes.get(1).date);
				}
			}
			if (action != null && action.operation != null) {
				intent.putExtra("operation", action.operation);
			}
			// NEW_TASK is needed to start an activity from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Collector.begin();
			intent.toUri(0);
			Collector.end();
			Log.d(TAG, "video item ");
		} else if ("text".equals(command.commandExtra)) {
			Log.d(TAG, "video text ");
			// Each part is followed by a space; for example, name "N", people ["A","B"] and
			// category "C" give "N A B C ".
			String text = "";
			if (mediaInfo != null) {
				if (!"".equals(mediaInfo.name)) {
					text = mediaInfo.name + " ";
				}
				if (mediaInfo.people != null && mediaInfo.people.size() > 0) {
					for (String person : mediaInfo.people) {
						text = text + person + " ";
					}
				}
				if (!"".equals(category)) {
					text = text + category + " ";
				}
				if (!"".equals(modifier)) {
					text = text + modifier + " ";
				}
				if (!"".equals(mediaInfo.country)) {
					text = text + mediaInfo.country + " ";
				}
				if (!"".equals(mediaInfo.popularity)) {
					text = text + mediaInfo.popularity + " ";
				}
				if (!"".equals(mediaInfo.getDateOrig())) {
					text = text + mediaInfo.getDateOrig() + " ";
				}
				if (!"".equals(mediaInfo.getTimeOrig())) {
					text = text + mediaInfo.getTimeOrig() + " ";
				}
				try {
					if (mediaInfo.episode != "") {
						text = text + "" + Integer.parseInt(mediaInfo.episode) + "";
					}
				} catch (Exception e) {
					
				}
			}
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("_command", "_video");
			intent.putExtra("_action", "EXECUTE");
			intent.putExtra("text", text);
			intent.setPackage(command.targetPackage);
			context.startService(intent);
			Collector.begin();
			intent.toUri(0);
			Collector.end();
		}
	}

	/**
	 * Does nothing; this handler does its work in onBegin.
	 */
	@Override
	public void process(Context ctx, Element element, List cmds) {
		
	}
}
