/*
 * Reads one program element of a parsed XML reply into string fields, a category list and a list
 * of DateTimeInfo, each taken from the first matching descendant tag. The getters then turn the
 * datetime list into a start date, a start time and an end value: index 0 is read as the start and
 * index 1 as the end. getEndDateTime depends on getSecondDate and fills in midnight when the
 * second entry has no usable time.
 */
package tv.yuyin.app;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class TvBackProgramInfo {
	public String name;
	public String actor;
	public String director;
	public String episode;
	public String season;
	public String tvchannel;
	public String country;
	public String popularity;
	public String timeFunc;
	public String definition;
	public String channelId;
	public String decade;
	public List<String> categories;
	public List<DateTimeInfo> datetimes;
	final TvBackCommandProcessor owner;

	/**
	 * Every string field starts empty, so a missing tag leaves "" rather than null; categories and
	 * datetimes stay null when none of their tags exist. getElementsByTagName searches descendants
	 * at any depth, so the first name tag found may sit inside a nested child.
	 */
	public TvBackProgramInfo(TvBackCommandProcessor owner, Element element) {
		this.owner = owner;
		name = "";
		actor = "";
		director = "";
		season = "";
		episode = "";
		tvchannel = "";
		popularity = "";
		country = "";
		timeFunc = "";
		definition = "";
		decade = "";
		channelId = "";

		if (element.getElementsByTagName("actor").getLength() > 0) {
			actor = ((Element) element.getElementsByTagName("actor").item(0)).getTextContent();
		}
		// actor falls back to hoster, then to dubber, only while it is still empty; an actor tag
		// with empty text also lets the fallback run.
		if (("".equals(actor)) && (element.getElementsByTagName("hoster").getLength() > 0)) {
			actor = ((Element) element.getElementsByTagName("hoster").item(0)).getTextContent();
		}
		if (("".equals(actor)) && (element.getElementsByTagName("dubber").getLength() > 0)) {
			actor = ((Element) element.getElementsByTagName("dubber").item(0)).getTextContent();
		}
		NodeList nodes;
		if (element.getElementsByTagName("category").getLength() > 0) {
			categories = new ArrayList();
			nodes = element.getElementsByTagName("category");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element categoryElement = (Element) nodes.item(i);
				categories.add(categoryElement.getTextContent());
			}
		}
		Element locationElement;
		if (element.getElementsByTagName("director").getLength() > 0) {
			director = ((Element) element.getElementsByTagName("director").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("episode").getLength() > 0) {
			episode = ((Element) element.getElementsByTagName("episode").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("name").getLength() > 0) {
			name = ((Element) element.getElementsByTagName("name").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("popularity").getLength() > 0) {
			popularity = ((Element) element.getElementsByTagName("popularity").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("season").getLength() > 0) {
			season = ((Element) element.getElementsByTagName("season").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("tvchannel").getLength() > 0) {
			tvchannel = ((Element) element.getElementsByTagName("tvchannel").item(0)).getTextContent();
		}
		// country is read only from inside the first location element; a country tag elsewhere is
		// ignored.
		if (element.getElementsByTagName("location").getLength() > 0) {
			locationElement = (Element) element.getElementsByTagName("location").item(0);
			if (locationElement.getElementsByTagName("country").getLength() > 0) {
				country = ((Element) locationElement.getElementsByTagName("country").item(0)).getTextContent();
			}
		}
		if (element.getElementsByTagName("time_func").getLength() > 0) {
			timeFunc = ((Element) element.getElementsByTagName("time_func").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("definition").getLength() > 0) {
			definition = ((Element) element.getElementsByTagName("definition").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("decade").getLength() > 0) {
			decade = ((Element) element.getElementsByTagName("decade").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("channel_id").getLength() > 0) {
			channelId = ((Element) element.getElementsByTagName("channel_id").item(0)).getTextContent();
		}

		// Each datetime tag becomes a DateTimeInfo in document order, so the list is never created
		// empty.
		if (element.getElementsByTagName("datetime").getLength() > 0) {
			datetimes = new ArrayList();
			nodes = element.getElementsByTagName("datetime");
			for (int j = 0; j < nodes.getLength(); j++) {
				Element datetimeElement = (Element) nodes.item(j);
				datetimes.add(new DateTimeInfo(this, datetimeElement));
			}
		}
	}

	/**
	 * Returns "" when datetimes is null, holds fewer than two entries, or the second date starts
	 * with 0000. Otherwise the second date D and time T give "D T", unless the time is missing,
	 * empty or 24:00:00.
	 */
	public final String getEndDateTime() {
		String str = "";
		if (datetimes == null)
			return str;
		else if (datetimes.size() > 1) {
			if (datetimes.get(1).date.startsWith("0000"))
				return str;
			else if ((datetimes.get(1).time == null)
					|| (datetimes.get(1).time.equals("24:00:00"))
					|| ("".equals(datetimes.get(1).time))) {
				// no usable end time: the end is midnight after the second date
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Calendar.add rolls past the end of the month or year, so the last day of a month
				// maps to the first day of the next, always written with time 00:00:00.
				Calendar calendar = Calendar.getInstance();
				try {
					calendar.setTime(simpleDateFormat.parse(getSecondDate()));
					calendar.add(Calendar.DATE, 1);
					return simpleDateFormat.format(calendar.getTime()) + " 00:00:00";
				} catch (ParseException e) {
					return str;
				}
			} else {
				str = datetimes.get(1).date + " " + datetimes.get(1).time;
			}
		}
		return str;
	}

	/**
	 * Reads index 0 without a size check, which holds because the constructor only creates
	 * datetimes when at least one datetime tag exists.
	 */
	public final String getFirstDate() {
		String str = "";
		if ((datetimes != null) && (datetimes.get(0).date != null)) {
			str = datetimes.get(0).date;
		}
		return str;
	}

	/**
	 * Returns the first entry's time, or "" when datetimes is null or that time is empty.
	 */
	public final String getFirstTime() {
		String str = "";
		if ((datetimes != null) && (datetimes.get(0) != null)) {
			if (!TextUtils.isEmpty(datetimes.get(0).time)) {
				str = datetimes.get(0).time;
			}
		}
		return str;
	}

	/**
	 * Unlike the first-entry getters this checks the size, so a single datetime gives "";
	 * getEndDateTime parses this value as yyyy-MM-dd.
	 */
	public final String getSecondDate() {
		String str = "";
		if ((datetimes != null) && (datetimes.size() >= 2) && (datetimes.get(1).date != null)) {
			str = datetimes.get(1).date;
		}
		return str;
	}
}
