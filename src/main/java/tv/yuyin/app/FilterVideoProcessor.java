/*
 * Turns a parsed voice-command element into a filtered video search and starts VideoService with
 * the filter as intent extras. The `object` child is read through ObjectInfo and the `action`
 * child through ActionInfo. The category words are reduced to one category and one modifier, and
 * both feed the intent and the tip text. The tip text str7 gains a prefix when an object is
 * present. A sort keycode can replace it just before it is shown with XiriManager.showTip.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriManager;
import tv.yuyin.home.VideoService;
import tv.yuyin.net.Logger;

public final class FilterVideoProcessor extends CommandHandler {

	/**
	 * Log tag used for every debug line of this handler.
	 */
	private final String tag;

	public FilterVideoProcessor() {
		super();
		this.tag = "FilterVideo";
	}

	@Override
	public void process(Context context, Element element, List rcsList) {

		Logger.debug(this.tag, "---->video onbegin");
		String str1 = "";
		String strTag = "";
		String strCategory = "";
		String strModifier = "";
		XiriManager.getInstance(context).setInputText("");
		// A `focus` element is required: without one, item(0) returns null and getTextContent
		// throws before any intent is sent.
		String strFocus = ((Element) element.getElementsByTagName("focus").item(0)).getTextContent();
		ActionInfo ai = null;
		if (element.getElementsByTagName("action").getLength() > 0) {
			Element actionObj = (Element) element.getElementsByTagName("action").item(0);
			ai = new ActionInfo(this, actionObj);
			Logger.debug(tag, "action=" + ai.toString());
		}

		if (element.getElementsByTagName("Tag").getLength() > 0) {
			strTag = ((Element) element.getElementsByTagName("Tag").item(0)).getTextContent();
		}
		ObjectInfo oi = null;
		if (element.getElementsByTagName("object").getLength() > 0) {
			Element obj = (Element) element.getElementsByTagName("object").item(0);
			oi = new ObjectInfo(this, obj);
			// Only the first word from the six recognised category words becomes strCategory, and
			// "综艺" is stored as "节目". Words from the second list are ignored. Any other word
			// becomes strModifier, but only the first such word. Example: ["综艺","喜剧","动漫"] gives
			// category "节目" and modifier "喜剧".
			if ((oi.categories != null) && (oi.categories.size() > 0))
				for (String category : (ArrayList<String>) oi.categories) {
					if ((category.equals("电影")) || (category.equals("电视剧")) || (category.equals("节目")) || (category.equals("综艺")) || (category.equals("动漫")) || (category.equals("比赛"))) {
						if ("".equals(strCategory)) {
							if ("综艺".equals(category))
								strCategory = strCategory + "节目";
							else
								strCategory = strCategory + category;
						}
					} else if ((category.equals("电视")) || (category.equals("转播")) || (category.equals("直播")) || (category.equals("点播")) || ("影视".equals(category)));
					else if ("".equals(strModifier))
						strModifier = strModifier + category;
				}
		}
		else {
			strCategory = "";
			strModifier = "";
			oi = null;
		}

		if (!TextUtils.isEmpty(strTag)) {
			str1 = "" + strTag;
		}
		else
			str1 = "";
		if (oi != null) {
			if ((oi.categories != null) && (oi.categories.size() > 0) && (str1.length() > 0))
				str1 = str1 + "的";
			if ((oi.persons != null) && (oi.persons.size() > 0)) {
				for (int i5 = 0; i5 < oi.persons.size(); ++i5)
					if ((oi.persons.size() > 1) && (i5 == oi.persons.size() - 1))
						str1 = str1 + "和" + ((String)oi.persons.get(i5));
					else if (i5 > 0)
						str1 = str1 + "、" + ((String)oi.persons.get(i5));
					else
						str1 = str1 + (String)oi.persons.get(i5);
			}

			str1 = str1 + ("".equals(oi.area) ? "" : oi.area);
			if (!"".equals(oi.name)) {
				str1 = str1 + strModifier.replaceAll(",", "");
				str1 = str1 + strCategory.replaceAll(",", "");
				str1 = str1 + oi.getDateOrig();
				str1 = str1 + oi.getTimeOrig();
				if (!oi.getTvchannel().isEmpty()) {
					str1 = str1 + oi.getTvchannel();
				}
				if (!oi.name.isEmpty())
					str1 = str1 + (str1.length() > 0 ? "的" : "") + oi.name;
			} else {
				str1 = str1 + oi.getDateOrig();
				str1 = str1 + oi.getTimeOrig();
				if (!oi.getTvchannel().isEmpty()) {
					str1 = str1 + oi.getTvchannel();
				}
				if ((!"".equals(strModifier)) || (!"".equals(strCategory))) {
					if (str1.length() > 0) {
						str1 = str1 + "的";
					}
				}
				str1 = str1 + strModifier.replaceAll(",", "");
				str1 = str1 + strCategory.replaceAll(",", "");

			}
			if (("".equals(strCategory)) && ("".equals(strModifier)) && ("".equals(oi.name)) && (!"".equals(str1)))
				str1 = str1 + "的节目";
			str1 = str1.replace("的的", "的");
		}
		else {
			str1 = "节目";
		}
		if ("".equals(str1)) {
			str1 = str1;
		}

		// str7 is the tip text, built in this order: Tag, first date, persons, popularity, area,
		// modifier, category, name, season, episode.
		String str7 = "";
		if (!TextUtils.isEmpty(strTag))
			str7 = "" + strTag;
		// ObjectInfo creates datetimes only when at least one datetime element exists, so a
		// non-null list always has an entry at index 0.
		if ((oi != null) && (oi.datetimes != null))
			str7 = str7 + ("".equals(((DateTimeInfo)oi.datetimes.get(0)).dateOrig) ? "" : ((DateTimeInfo)oi.datetimes.get(0)).dateOrig);
		int i5;
		if ((oi != null) && (oi.persons != null) && (oi.persons.size() > 0)) {
			// Persons are joined as a spoken list. Example: ["A","B","C"] gives "A、B和C", and a
			// single person is appended bare.
			for (i5 = 0; i5 < oi.persons.size(); ++i5)
				if ((oi.persons.size() > 1) && (i5 == oi.persons.size() - 1))
					str7 = str7 + "和" + ((String)oi.persons.get(i5));
				else if (i5 > 0)
					str7 = str7 + "、" + ((String)oi.persons.get(i5));
				else
					str7 = str7 + (String)oi.persons.get(i5);
		}
		if (oi != null) {
			str7 = str7 + ("".equals(oi.popularity) ? "" : oi.popularity + "的");
			str7 = str7 + ("".equals(oi.area) ? "" : oi.area);
			// With nothing collected yet, the modifier starts the text without a joiner; otherwise
			// "的" is appended even when the modifier is empty.
			if ("".equals(str7))
				str7 = "" + ("".equals(strModifier) ? "" : strModifier.replaceAll("", ""));
			else
				str7 = str7 + ("".equals(strModifier) ? "的" : "的" + strModifier.replaceAll("", ""));
			// "影视" is used only when both category and name are empty. Example: popularity "最新"
			// alone gives "最新的" then "最新的的影视", which the replace below collapses to "最新的影视".
			str7 = str7 + ("".equals(strCategory) && "".equals(oi.name) ? "影视" : strCategory.replaceAll(",", ""));
			str7 = str7 + ("".equals(oi.name) ? "" : oi.name);
			str7 = str7.replace("的的", "的");
			// Season and episode are treated as absent when empty or "-1".
			if (!("".equals(oi.season)) && (!"-1".equals(oi.season)))
				str7 = str7 + "第" + oi.season + "季";
			if (!("".equals(oi.episode)) && (!"-1".equals(oi.episode))) {
				str7 = str7 + "第" + oi.episode + "集";
			}
		}

		Logger.debug(tag, "begin execute");
		Intent serviceIntent = null;

		Logger.debug(tag, "----> item 3");
		serviceIntent = new Intent(context, VideoService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The categories list is passed unfiltered, alongside the reduced category and modifier.
		if ((oi != null) && (oi.categories != null) && (oi.categories.size() > 0)) {
			serviceIntent.putStringArrayListExtra("categorys", oi.categories);
		}
		serviceIntent.putExtra("appid", "iflytek");
		serviceIntent.putExtra("type", "ondemandsearch");
		serviceIntent.putExtra("tag", strTag);
		if (oi != null) {
			if ((oi.persons != null) && (oi.persons.size() > 0)) {
				serviceIntent.putStringArrayListExtra("personlist", oi.persons);
				serviceIntent.putExtra("person", (String)oi.persons.get(0));
			}
			serviceIntent.putExtra("category", strCategory);
			// The modifier extra is left out only for the pair category "比赛" with modifier "体育".
			if (("比赛".equals(strCategory)) && ("体育".equals(strModifier)));
			else
				serviceIntent.putExtra("modifier", strModifier);
			serviceIntent.putExtra("area", oi.area);
			serviceIntent.putExtra("name", oi.name);
			serviceIntent.putExtra("season", oi.season);
			serviceIntent.putExtra("date_orig", oi.getDateOrig());
			serviceIntent.putExtra("time_orig", oi.getTimeOrig());
			serviceIntent.putExtra("popularity", oi.popularity);
			serviceIntent.putExtra("pkgname", "com.zbmv");
			// The prefix is added only when an object exists, before the text is stored as the
			// info extra. With no object, the tip is just the Tag or empty.
			str7 = "筛选" + str7;
			if (!("".equals(oi.episode)) && (!"-1".equals(oi.episode)))
				serviceIntent.putExtra("episode", oi.episode);
			serviceIntent.putExtra("info", str7);
		} else {
			serviceIntent.putExtra("name", "");
		}

		if ((oi != null) && (oi.datetimes != null)) {
			Logger.debug("YEAR", "The object.datetimelist is " + oi.datetimes.toString());
			String strStartYear = "";
			String str10 = "";
			// For epg focus the first two datetimes give start and end day. If the second is
			// missing, the caught exception leaves the end empty, so it is set to one day
			// (86400000 ms) after the start in yyyy-MM-dd. If the start does not parse, the end
			// stays empty.
			if ("epg".equals(strFocus)) {
				try {
					strStartYear = ((DateTimeInfo)oi.datetimes.get(0)).date;
					str10 = ((DateTimeInfo)oi.datetimes.get(1)).date;
				}
				catch (Exception localException)
				{
				}
				try
				{
					if (TextUtils.isEmpty(str10)) {
						SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						long l1 = localSimpleDateFormat.parse(strStartYear).getTime();
						l1 = l1 + 86400000L;
						Calendar localCalendar = Calendar.getInstance();
						localCalendar.setTimeInMillis(l1);
						str10 = localSimpleDateFormat.format(localCalendar.getTime());
					}
				}
				catch (Exception localException) {
				}
				serviceIntent.putExtra("estartday", strStartYear);
				serviceIntent.putExtra("eendday", str10);
			} else {
				// Outside epg focus, start and end years are sent only when their date text is
				// longer than 4 characters.
				if ((oi.datetimes.size() > 0) && (((DateTimeInfo)oi.datetimes.get(0)).date.length() > 4)) {
					serviceIntent.putExtra("startyear", ((DateTimeInfo)oi.datetimes.get(0)).date);
				}
				if ((oi.datetimes.size() > 1) && (((DateTimeInfo)oi.datetimes.get(1)).date.length() > 4))
					serviceIntent.putExtra("endyear", "" + ((DateTimeInfo)oi.datetimes.get(1)).date);
			}


		}

		if ((ai != null) && (ai.operation != null))
			serviceIntent.putExtra("operation", ai.operation);
		if (oi != null) {
			// A recognised keycode overrides the popularity extra and replaces the tip with a
			// fixed sort phrase. The info extra was already stored and keeps the earlier text.
			if (oi.keycode.equals("KON00030")) {
				serviceIntent.putExtra("popularity", "最新");
				str7 = "时间排序";
			} else if (oi.keycode.equals("KON00031")) {
				serviceIntent.putExtra("popularity", "热门");
				str7 = "热度排序";
			} else if (oi.keycode.equals("KON00032")) {
				serviceIntent.putExtra("popularity", "好评");
				str7 = "评分排序";
			}
		}

		serviceIntent.setAction("tv.yuyin.start.filtervideo");
		context.startService(serviceIntent);
		// The tip is shown after the service start, so it reflects any keycode override.
		XiriManager.getInstance(context).showTip(str7, 2);
	}
}
