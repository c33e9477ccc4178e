/*
 * Turns a parsed video-search command element into an Intent for VideoSearchActivity and a prompt
 * text. process reads the focus, action, Tag and object children, and the inner Object, Datetime
 * and Action classes pull text out of their child elements. It then derives one modifier and one
 * category from the category list, builds the info text and fills the Intent extras. The Intent
 * goes to showExitTips with a callback: onDo calls searchVideo, which starts the search and sends
 * a notify Intent to two services, and onCancel reports a cancel. All per-request data lives in
 * instance fields that process resets, so searchVideo sees whatever the latest process call left
 * there.
 */
package tv.yuyin.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.app.video.VideoSearchActivity;
import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

/**
 * Every request goes through process, which resets the shared fields below, so one instance
 * handles one command at a time; searchVideo, called only from the onDo callback, later reads
 * those same fields.
 */
public class Video extends AppBase {

	public static final String TAG = Video.class.getSimpleName();
	/**
	 * Context of the latest process call; searchVideo uses it to start the activity and the
	 * services.
	 */
	private Context context = null;
	/**
	 * Parsed object child of the command, or null when the element has none; inside this class the
	 * type Object is the inner class below, not java.lang.Object.
	 */
	private Object object = null;
	/**
	 * Parsed action child, or null; only its operation is copied into the Intent.
	 */
	private Action action = null;
	/**
	 * Search Intent built by process and read back by the onDo callback when the tip is confirmed.
	 */
	private Intent intent = null;
	/**
	 * Prompt text shown with the tip after 点播 and sent as the info extra.
	 */
	private String info = "";
	/**
	 * Holds at most one modifier word: the first category entry that is neither one of the six
	 * category words nor a generic broadcast word.
	 */
	private String modifiers = "";
	private String tag = "";
	/**
	 * Holds at most one category word: the first entry matching the six category words, or 比赛 when
	 * the focus is match.
	 */
	private String categorys = "";
	/**
	 * Text of the focus child; compared against epg for date handling and against match for the
	 * category.
	 */
	private String focus = "";
	private List<AppManager.SupportApp> mApps ;
	
	@SuppressLint("NewApi")
	public void process(Context mContext, Element element, List<AppManager.SupportApp> apps, AppManager.IRepeatDo doThing) {
		MyLog.logD(TAG, "---->video onbegin");

		// Resets per-request state so values from an earlier command never leak into this one;
		// focus and intent are not reset here because they are always overwritten below.
		this.context = mContext;
		object = null;
		action = null;
		info = "";
		tag = "";
		modifiers = "";
		categorys = "";
		this.mApps = apps;
		// Sets the core's video item scene to an empty string before handling the search.
		XiriCore.getInstance(mContext).setVideoItemScene("");

		// The focus child is read without a length check, so the element must contain one; item(0)
		// would otherwise be null and getTextContent would throw.
		Element focuselement = (Element) element.getElementsByTagName("focus")
				.item(0);
		focus = focuselement.getTextContent();

		// Only the first action, Tag and object child is read; getElementsByTagName matches
		// descendants at any depth, not just direct children.
		if (element.getElementsByTagName("action").getLength() > 0) {
			Element actionelement = (Element) element
					.getElementsByTagName("action").item(0);
			action = new Action(actionelement);
			MyLog.logD(TAG, "action=" + action.toString());
		}

		if (element.getElementsByTagName("Tag").getLength() > 0) {
			Element tagElement = (Element) element
					.getElementsByTagName("Tag").item(0);
			tag = (String) tagElement.getTextContent();
		}

		if (element.getElementsByTagName("object").getLength() > 0) {
			Element objectelement = (Element) element
					.getElementsByTagName("object").item(0);
			object = new Object(objectelement);

			if (object.categoryList != null && object.categoryList.size() > 0) {

				// Sorts each category entry into the category slot or the modifier slot; the empty
				// checks make each slot keep only the first value that qualifies. For example [动作,
				// 电影, 剧情] gives modifiers 动作 and categorys 电影, and 剧情 is dropped.
				for (String str : object.categoryList) {
					if (!str.equals("电影") && !str.equals("电视剧")
							&& !str.equals("节目") && !str.equals("综艺")
							&& !str.equals("动漫") && !str.equals("比赛")) {

						// generic words are neither categories nor modifiers
						if (!str.equals("电视") && !str.equals("转播")
								&& !str.equals("直播") && !str.equals("点播")
								&& !"影视".equals(str)
								&& "".equals(modifiers)) {
							modifiers += str;
						}
					} else if ("".equals(categorys)) {
						// 综艺 is stored as 节目, so both words lead to the same category extra.
						if ("综艺".equals(str)) {
							categorys += "节目";
						} else {
							categorys += str;
						}
					}
				}

			}
		}
		// A match focus overrides whatever category came from the list.
		if ("match".equals(focus)) {
			categorys = "比赛";
		}

		if (!TextUtils.isEmpty(tag)) {
			info += tag;
		}

		if (object != null) {
			if (object.categoryList != null && object.categoryList.size() > 0
					&& info.length() > 0) {
				info += "的";
			}
			if (object.personList != null && object.personList.size() > 0) {
				for (int i = 0; i < object.personList.size(); i++) {
					if (object.personList.size() > 1
							&& i == object.personList.size() - 1) {
						info += "和" + object.personList.get(i);
					} else {
						if (i > 0) {
							info += "、" + object.personList.get(i);
						} else {
							info += object.personList.get(i);
						}
					}
				}
			}
			info += "".equals(object.location) ? "" : object.location;

			if (!"".equals(object.name)) {
				info += modifiers.replaceAll(",", "");
				info += categorys.replaceAll(",", "");
				info += object.getStartDateTip();
				info += object.getStartTimeTip();
				if(!object.getTvChannelTip().isEmpty()){
					info += object.getTvChannelTip();
				}
				if(!object.getNameTip().isEmpty()){
					info += ( info.length() > 0 ? "的" : "" ) + object.getNameTip();
				}
			} else {
				info += object.getStartDateTip();
				info += object.getStartTimeTip();
				if(!object.getTvChannelTip().isEmpty()){
					info += object.getTvChannelTip();
				}
				if (!("".equals(modifiers) && "".equals(categorys)) && info.length()>0) {
					info += "的";
				}
				info += modifiers.replaceAll(",", "");
				info += categorys.replaceAll(",", "");
			}
			if ("".equals(categorys) && "".equals(modifiers)
					&& "".equals(object.name) && !"".equals(info)) {
				info += "的节目";
			}
			info = info.replace("的的", "的");
		} else {
			info = "节目";
		}

		if ("".equals(info)) {
			info = "节目";
		}

		// Builds the info text from tag, the first date_orig, persons, popularity, location,
		// modifier, category or 影视, name, season and episode, in that order.
		info = "";
		if (!TextUtils.isEmpty(tag)) {
			info += tag;
		}

		// datetimeList is only created when at least one datetime child exists, so it is never
		// empty here and get(0) has an entry.
		if (object != null && object.datetimeList != null)
			info += "".equals(object.datetimeList.get(0).date_orig) ? ""
					: object.datetimeList.get(0).date_orig;

		if (object != null && object.personList != null
				&& object.personList.size() > 0) {
			// Joins persons with 、 and puts 和 before the last one: [A, B, C] becomes A、B和C, [A, B]
			// becomes A和B, and a single name stands alone.
			for (int i = 0; i < object.personList.size(); i++) {
				if (object.personList.size() > 1
						&& i == object.personList.size() - 1) {
					info += "和" + object.personList.get(i);
				} else {
					if (i > 0) {
						info += "、" + object.personList.get(i);
					} else {
						info += object.personList.get(i);
					}
				}
			}
		}

		if (object != null) {

			// Popularity is followed by 的 so it reads as a qualifier of what comes after it.
			info += "".equals(object.popularity) ? "" : (object.popularity + "的");
			info += "".equals(object.location) ? "" : object.location;

			// When nothing precedes it the modifier is added bare; otherwise 的 links the prefix to
			// the modifier, or stands alone before the category when there is no modifier.
			if ("".equals(info)) {
				info += "".equals(modifiers) ? "" : ("" + modifiers.replaceAll("",
						""));
			} else {
				info += "".equals(modifiers) ? "的" : ("的" + modifiers.replaceAll(
						"", ""));
			}
			// With neither category nor name, the word 影视 fills the noun slot. Example: person A,
			// location L, no modifier, category 电影 and no name gives A, then AL, then AL的, then
			// AL的电影.
			info += ("".equals(categorys) && "".equals(object.name)) ? "影视"
					: categorys.replaceAll(",", "");
			info += "".equals(object.name) ? "" : object.name;
			// Collapses a doubled 的, as when popularity 热门 gives 热门的 and the modifier step appends
			// another 的, leaving 热门的.
			info = info.replace("的的", "的");
			// An empty or -1 season or episode counts as absent; otherwise it is wrapped as 第N季 or
			// 第N集, so season 2 and episode 5 add 第2季第5集.
			if (!"".equals(object.season) && !"-1".equals(object.season))
				info += "第".concat(object.season).concat("季");
			if (!"".equals(object.episode) && !"-1".equals(object.episode))
				info += "第".concat(object.episode).concat("集");
		}

		MyLog.logD(TAG, "begin execute");
		MyLog.logD(TAG, "----> item 3");
		// The Intent targets VideoSearchActivity; the categorys extra is the full category list,
		// while category is the single derived word.
		intent = new Intent(context, VideoSearchActivity.class);
		if (object != null && object.categoryList != null && object.categoryList.size() > 0) {
			intent.putStringArrayListExtra("categorys", object.categoryList);
		}

		intent.putExtra("appid", "iflytek");
		intent.putExtra("type", "ondemandsearch");
		intent.putExtra("tag", tag);
		if (object != null) {
			// person carries only the first name, personlist carries all of them.
			if (object.personList != null && object.personList.size() > 0) {
				intent.putStringArrayListExtra("personlist", object.personList);
				intent.putExtra("person", object.personList.get(0));
			}

			intent.putExtra("category", categorys);
			// For a 比赛 category with the 体育 modifier the modifier extra is left out, so the search
			// sees only the category.
			if ("比赛".equals(categorys)&&"体育".equals(modifiers)) {
			} else {
				intent.putExtra("modifier", modifiers);
			}
			// area carries the country text taken from the location child.
			intent.putExtra("area", object.location);
			intent.putExtra("name", object.name);
			intent.putExtra("season", object.season);
			// date_orig and time_orig come from the first datetime entry and are empty when there
			// is no datetime.
			intent.putExtra("date_orig", object.getStartDateTip());
			intent.putExtra("time_orig", object.getStartTimeTip());

			intent.putExtra("popularity", object.popularity);
			intent.putExtra("pkgname", "com.zbmv");
			// Same absent rule as in the info text: an empty or -1 episode adds no extra.
			if (!"".equals(object.episode) && !"-1".equals(object.episode)) {
				intent.putExtra("episode", object.episode);
			}

			intent.putExtra("info", info);

		} else {
			// Without an object only name is set, as an empty string.
			intent.putExtra("name", "");
		}

		if (object != null && object.datetimeList != null) {

			MyLog.logD("YEAR", "The object.datetimelist is "
					+ object.datetimeList.toString());

			// For EPG focus the range is a start and end day; without a second datetime entry
			// get(1) throws, the catch keeps the end empty, and it is then set to the day after
			// the start.
			if ("epg".equals(focus)) {

				String dateStringStart = "";
				String dateStingEnd = "";
				try {
					dateStringStart = object.datetimeList.get(0).date;
					dateStingEnd = object.datetimeList.get(1).date;
				} catch (Exception e) {
					// no end date given
				}

				try {
					if (TextUtils.isEmpty(dateStingEnd)) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						// Adds 24 hours in milliseconds to the parsed start day and reformats it
						// as yyyy-MM-dd to get the following day; if the start cannot be parsed,
						// the exception is swallowed and eendday is sent empty.
						long endtime = sdf.parse(dateStringStart).getTime()
								+ 1000 * 60 * 60 * 24;

						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(endtime);
						dateStingEnd = sdf.format(cal.getTime());
					}
				} catch (Exception e) {
					// do nothing
				}

				intent.putExtra("estartday", dateStringStart);
				intent.putExtra("eendday", dateStingEnd);
			} else {
				// Outside EPG focus, each date becomes startyear or endyear only when it is longer
				// than four characters, so a value of four characters or fewer is not sent.
				if (object.datetimeList.size() > 0
						&& object.datetimeList.get(0).date.length() > 4) {
					intent.putExtra("startyear", object.datetimeList.get(0).date);
				}

				if (object.datetimeList.size() > 1
						&& object.datetimeList.get(1).date.length() > 4) {
					String endyear = object.datetimeList.get(1).date;
					intent.putExtra("endyear", "" + endyear);
				}
			}

		}
		// operation is only added when an action child was present and parsed.
		if (action != null && action.operation != null) {
			intent.putExtra("operation", action.operation);
		}

		// Lets the Intent start an activity from a Context that need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The tip text is 点播 followed by info, and the work waits for the callback: onDo runs
		// searchVideo with the Intent held in the field, and onCancel reports a cancel for _video
		// to Collector.
		showExitTips(mContext, new IExecutor() {
			@Override
			public void onDo() {
				// Reads the intent field when the callback fires, not when it was created, so a
				// later process call replaces the Intent used here.
				searchVideo(Video.this.intent);
				MyLog.logD(TAG, "video item ");
			}

			@Override
			public void onCancel() {
				Collector.getInstance().reportNlpAction("_video", "global", "", "", "cancel");
			}
		}, "_VIDEO", "点播"+info, true, "点播"+info,2);

	}
	



	/**
	 * Holds the fields of an object element; every String field defaults to empty and every list
	 * stays null unless a matching child exists, which the null checks in process and in the
	 * getters rely on.
	 */
	public class Object {
		/**
		 * Filled with all actors, directors, dubbers and hosters, in that order, then only the
		 * first player.
		 */
		public ArrayList<String> personList;
		/**
		 * Filled with the first home_team, away_team and team, in that order, when present.
		 */
		public ArrayList<String> teamList;
		public ArrayList<String> categoryList;
		public List<Datetime> datetimeList;
		public String name = "";
		public String season = "";
		public String episode = "";
		public String tvchannel = "";
		public String popularity = "";
		public String location = "";
		public String time_func = "";
		public String definition = "";
		public String decade = "";
		public String channelid = "";

		public Object(Element objectelement) {

			// get the elements in personlist
			if (objectelement.getElementsByTagName("actor").getLength() > 0) {
				if (personList == null)
					personList = new ArrayList<String>();

				NodeList elementlist = objectelement
						.getElementsByTagName("actor");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element) elementlist.item(i);
					personList.add(element.getTextContent());
				}

			}
			if (objectelement.getElementsByTagName("director").getLength() > 0) {
				if (personList == null)
					personList = new ArrayList<String>();

				NodeList elementlist = objectelement
						.getElementsByTagName("director");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element) elementlist.item(i);
					personList.add(element.getTextContent());
				}
			}

			if (objectelement.getElementsByTagName("dubber").getLength() > 0) {
				if (personList == null)
					personList = new ArrayList<String>();

				NodeList elementlist = objectelement
						.getElementsByTagName("dubber");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element) elementlist.item(i);
					personList.add(element.getTextContent());
				}
			}
			if (objectelement.getElementsByTagName("hoster").getLength() > 0) {
				if (personList == null)
					personList = new ArrayList<String>();

				NodeList elementlist = objectelement
						.getElementsByTagName("hoster");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element) elementlist.item(i);
					personList.add(element.getTextContent());
				}
			}
			// Unlike the other person tags, only the first player is kept.
			if (objectelement.getElementsByTagName("player").getLength() > 0) {

				Element element = (Element) objectelement.getElementsByTagName(
						"player").item(0);
				if (personList == null)
					personList = new ArrayList<String>();
				personList.add(element.getTextContent());

			}

			// get the elements in teamlist
			if (objectelement.getElementsByTagName("home_team").getLength() > 0) {

				Element element = (Element) objectelement.getElementsByTagName(
						"home_team").item(0);
				if (teamList == null)
					teamList = new ArrayList<String>();
				teamList.add(element.getTextContent());

			}
			if (objectelement.getElementsByTagName("away_team").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"away_team").item(0);
				if (teamList == null)
					teamList = new ArrayList<String>();
				teamList.add(element.getTextContent());
			}

			if (objectelement.getElementsByTagName("team").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"team").item(0);
				if (teamList == null)
					teamList = new ArrayList<String>();
				teamList.add(element.getTextContent());

			}

			// get the elements in categorylist
			if (objectelement.getElementsByTagName("category").getLength() > 0) {
				// Every category child is kept in document order; process reads the whole list for
				// the modifier, the category and the categorys extra.
				categoryList = new ArrayList<String>();
				NodeList elementlist = objectelement
						.getElementsByTagName("category");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element) elementlist.item(i);
					categoryList.add(element.getTextContent());
				}
			}

			if (objectelement.getElementsByTagName("episode").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"episode").item(0);
				episode = element.getTextContent();
			}

			// name_orig takes precedence over name; name stays empty if neither exists.
			if (objectelement.getElementsByTagName("name_orig").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"name_orig").item(0);
				name = element.getTextContent();
			} else if (objectelement.getElementsByTagName("name").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"name").item(0);
				name = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("popularity").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"popularity").item(0);
				popularity = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("season").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"season").item(0);
				season = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("tvchannel").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("tvchannel").item(0);
				tvchannel = element.getTextContent();
			}

			// location is the text of the first country inside the first location child; a
			// location without a country leaves it empty.
			if (objectelement.getElementsByTagName("location").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"location").item(0);
				if (element.getElementsByTagName("country").getLength() > 0) {
					Element element2 = (Element) element
							.getElementsByTagName("country").item(0);
					location = element2.getTextContent();
				}
			}

			if (objectelement.getElementsByTagName("time_func").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"time_func").item(0);
				time_func = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("definition").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"definition").item(0);
				definition = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("decade").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"decade").item(0);
				decade = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("channel_id").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName(
						"channel_id").item(0);
				channelid = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("datetime").getLength() > 0) {

				// One Datetime per datetime child in document order; index 0 is treated as the
				// start and index 1 as the end throughout the class.
				datetimeList = new ArrayList<Datetime>();

				NodeList elementlist = objectelement
						.getElementsByTagName("datetime");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element) elementlist.item(i);
					datetimeList.add(new Datetime(element));
				}
			}

		}

		/**
		 * Same country lookup as the constructor does for location, wrapped in its own type.
		 */
		public class Location {
			public String country = "";

			public Location(Element element) {
				if (element.getElementsByTagName("country").getLength() > 0) {
					Element element2 = (Element) element
							.getElementsByTagName("country").item(0);
					country = element2.getTextContent();
				}
			}
		}

		/**
		 * Text of the first date, date_orig, time and time_orig children; any that are missing
		 * stay empty strings.
		 */
		public class Datetime {
			public String date = "";
			public String date_orig = "";
			public String time = "";
			public String time_orig = "";

			public Datetime(Element element) {
				if (element.getElementsByTagName("date").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName(
							"date").item(0);
					date = element2.getTextContent();
				}
				if (element.getElementsByTagName("date_orig").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName(
							"date_orig").item(0);
					date_orig = element2.getTextContent();
				}
				if (element.getElementsByTagName("time").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName(
							"time").item(0);
					time = element2.getTextContent();
				}
				if (element.getElementsByTagName("time_orig").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName(
							"time_orig").item(0);
					time_orig = element2.getTextContent();
				}
			}
		}

		/**
		 * 是否是跨天节目
		 */
		public boolean isDateDuration() {
			// True only with two or more entries, the start and end pair.
			return datetimeList != null && datetimeList.size() > 1;
		}

		/**
		 * Relies on datetimeList never being empty once created; returns the first date, or empty
		 * when there is no list.
		 */
		public String getStartDate() {
			return datetimeList != null
					&& datetimeList.get(0).date != null ? datetimeList.get(0).date
					: "";
		}

		public String getEndDate() {
			return datetimeList != null && datetimeList.size() >= 2
					&& datetimeList.get(1).date != null ? datetimeList.get(1).date
					: "";
		}

		/**
		 * Returns the date and time joined by a space; a missing time becomes midnight, so date D
		 * with an empty time gives D 00:00:00.
		 */
		public String getStartTime() {

			if (datetimeList != null && datetimeList.get(0) != null) {
				// 如果0000打头的，则解析不到时间
				if (datetimeList.get(0).date.startsWith("0000"))
					return "";

				if (datetimeList.get(0).time == null
						|| "".equals(datetimeList.get(0).time))
					return datetimeList.get(0).date + " 00:00:00";

				return datetimeList.get(0).date + " "
						+ datetimeList.get(0).time;
			}

			return "";
		}

		/**
		 * With an end entry, a missing, empty or 24:00:00 time rolls over to 00:00:00 on the day
		 * after the end date; otherwise the end date and time are joined.
		 */
		public String getEndTime() {

			if (datetimeList != null) {

				if (datetimeList.size() > 1) {
					// 如果0000打头的，则解析不到时间
					if (datetimeList.get(1).date.startsWith("0000"))
						return "";

					if (datetimeList.get(1).time == null
							|| datetimeList.get(1).time.equals("24:00:00")
							|| "".equals(datetimeList.get(1).time)) {
						SimpleDateFormat sDateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						try {
							// Parses getEndDate, which is the same second entry's date; a parse
							// failure is printed and the method falls through to return empty.
							Date date = sDateFormat1.parse(getEndDate());
							c.setTime(date);

							c.add(Calendar.DAY_OF_MONTH, 1);

							return sDateFormat1.format(c.getTime())
									+ " 00:00:00";
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						return datetimeList.get(1).date + " "
								+ datetimeList.get(1).time;
					}
				} else if (datetimeList.size() > 0) {

					// With only a start entry and no time, the end is midnight after the start
					// day, covering the whole day; with a time, the end equals getStartTime.
					if (datetimeList.get(0).time == null
							|| "".equals(datetimeList.get(0).time)) {
						SimpleDateFormat sDateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						try {
							Date date = sDateFormat1.parse(getStartDate());
							c.setTime(date);

							c.add(Calendar.DAY_OF_MONTH, 1);

							return sDateFormat1.format(c.getTime())
									+ " 00:00:00";
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						return getStartTime();
					}

				}

			}

			return "";
		}

		/**
		 * The Tip getters return the date_orig or time_orig text of the start entry at index 0 or
		 * the end entry at index 1, or empty when that entry is missing.
		 */
		public String getStartDateTip() {

			if (datetimeList != null && datetimeList.size() > 0) {
				return datetimeList.get(0).date_orig;
			}

			return "";
		}

		public String getStartTimeTip() {

			if (datetimeList != null && datetimeList.size() > 0) {
				return datetimeList.get(0).time_orig;
			}

			return "";
		}

		public String getEndDateTip() {

			if (datetimeList != null && datetimeList.size() > 1) {
				return datetimeList.get(1).date_orig;
			}

			return "";
		}

		public String getEndTimeTip() {

			if (datetimeList != null && datetimeList.size() > 1) {
				return datetimeList.get(1).time_orig;
			}

			return "";
		}
		
		/**
		 * Returns the channel unless its text is queried, in which case process adds no channel to
		 * its text.
		 */
		public String getTvChannelTip() {
			if(tvchannel != null && !"queried".equals(tvchannel)){
				return tvchannel;
			}
			return "";
		}
		
		public String getNameTip(){
			return name;
		}
	}

	/**
	 * Reads the first operation, queried and channel children; each stays empty when absent.
	 */
	private class Action {

		public String operation = "";
		public String queried = "";
		public String channel = "";

		public Action(Element element) {
			if (element.getElementsByTagName("operation").getLength() > 0) {
				Element operationelement = (Element) element
						.getElementsByTagName("operation").item(0);
				operation = operationelement.getTextContent();
			}
			if (element.getElementsByTagName("queried").getLength() > 0) {
				Element queriedelement = (Element) element
						.getElementsByTagName("queried").item(0);
				queried = queriedelement.getTextContent();
			}
			if (element.getElementsByTagName("channel").getLength() > 0) {
				Element channelelement = (Element) element
						.getElementsByTagName("channel").item(0);
				channel = channelelement.getTextContent();
			}
		}
	}

	/**
	 * Reads the first home_team, away_team, team, category, event, type and player child as plain
	 * strings, each empty when absent.
	 */
	public class MatchObject {
		public String home_team = "";
		public String away_team = "";
		public String team = "";
		public String category = "";
		public String event = "";
		public String type = "";
		public String player = "";

		public MatchObject(Element objectelement) {

			if (objectelement.getElementsByTagName("home_team").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("home_team").item(0);
				home_team = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("away_team").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("away_team").item(0);
				away_team = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("team").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("team").item(0);
				team = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("category").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("category").item(0);
				category = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("event").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("event").item(0);
				event = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("type").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("type").item(0);
				type = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("player").getLength() > 0) {
				Element element = (Element) objectelement
						.getElementsByTagName("player").item(0);
				player = element.getTextContent();
			}
		}
	}

	/**
	 * Starts the search through VideoSearchActivity.wantStart, then sends a second Intent with
	 * command _video and action EXECUTE that describes the same query.
	 */
	private void searchVideo(Intent intent) {
		VideoSearchActivity.wantStart(context, intent);

		// Built separately from the search Intent: it uses persons instead of personlist and sends
		// episode and season as numbers.
		Intent in = new Intent("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_video");
		in.putExtra("_action", "EXECUTE");

		if (object != null) {
			if (object.personList != null && object.personList.size() > 0) {
				in.putExtra("person", object.personList.get(0));
				in.putStringArrayListExtra("persons", object.personList);
			}
			in.putExtra("area", object.location);
			in.putExtra("category", categorys);
			// episode and season are sent as ints only when they parse; empty or non-numeric text
			// omits the extra, while -1 is sent as -1.
			try {
				in.putExtra("episode", Integer.parseInt(object.episode));
			} catch (Exception e) {
				// episode is not a number
			}

			in.putExtra("modifier", modifiers);

			in.putExtra("name", object.name);

			in.putExtra("popularity", object.popularity);
			try {
				in.putExtra("season", Integer.parseInt(object.season));

			} catch (Exception e) {
				// season is not a number
			}
			// Unlike process, start and end dates are sent only when both entries exist, with no
			// length or EPG checks.
			if (object.datetimeList != null && object.datetimeList.size() > 1) {
				in.putExtra("startyear", object.datetimeList.get(0).date);
				in.putExtra("endyear", object.datetimeList.get(1).date);
			}

		} else {
			in.putExtra("name", "");
		}

		// The same Intent is retargeted with setPackage and started as a service for each of the
		// two packages in turn.
		in.setPackage("com.iflytek.tv.yuyin");
		context.startService(in);

		in.setPackage("com.iflytek.xirifunctool");
		context.startService(in);
	}

	@Override
	public void process(Context mContext, Element root, List<AppManager.SupportApp> apps) {
	}

}
