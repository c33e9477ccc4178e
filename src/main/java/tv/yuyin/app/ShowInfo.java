/*
 * Parses a show description element into public fields, defaulting strings to empty and leaving
 * categories and datetimes null when no such elements exist. Each field takes the text of the
 * first matching descendant. Actor falls back to hoster and then dubber, and tvchannel falls back
 * to the channel XiriCore reports for live or playback TV. The getters derive range bounds from
 * the datetimes list: first and second dates, full date-time strings with midnight defaults and a
 * one-day extension, the original date and time text, and a channel with the literal queried
 * removed.
 */
package tv.yuyin.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.util.Logger;

public final class ShowInfo {
  public String           actor;
  public List<String>     categories;
  public String           director;
  public String           episode;
  public String           name;
  public String           popularity;
  public String           season;
  public List<ShowDateTime> datetimes;
  public String           tvchannel;
  public String           country;
  public String           timeFunc;
  public String           definition;
  public String           decade;
  public String           channelId;

  public ShowInfo(final Element root) {
    this.actor = "";
    this.director = "";
    this.season = "";
    this.episode = "";
    this.name = "";
    this.popularity = "";
    this.tvchannel = "";
    this.country = "";
    this.timeFunc = "";
    this.definition = "";
    this.decade = "";
    this.channelId = "";

    // actor
    if (root.getElementsByTagName("actor").getLength() > 0) {
	// Actor, hoster and dubber are tried in that order, and each later one is read only while
	// actor is still empty, so the first non-empty of the three wins.
	this.actor = ((Element) (root.getElementsByTagName("actor").item(0)))
		.getTextContent();
    }

    // hoster
    if ("".equals(this.actor)
	    && (root.getElementsByTagName("hoster").getLength() > 0)) {
	this.actor = ((Element) (root.getElementsByTagName("hoster").item(0)))
		.getTextContent();
    }

    // dubber
    if ("".equals(this.actor)
	    && (root.getElementsByTagName("dubber").getLength() > 0)) {
	this.actor = ((Element) (root.getElementsByTagName("dubber").item(0)))
		.getTextContent();
    }

    // category
    if (root.getElementsByTagName("category").getLength() > 0) {
	// Every category element is kept in document order; with none, categories stays null, which
	// callers must check.
	this.categories = new ArrayList();
	final NodeList cateElements = root.getElementsByTagName("category");
	for (int i = 0; i < cateElements.getLength(); i++) {
	    final Element catEl = (Element) cateElements.item(i);
	    this.categories.add(catEl.getTextContent());
	}
    }

    // director
    if (root.getElementsByTagName("director").getLength() > 0) {
	this.director = ((Element) (root.getElementsByTagName("director")
		.item(0))).getTextContent();
    }

    // episode
    if (root.getElementsByTagName("episode").getLength() > 0) {
	this.episode = ((Element) (root.getElementsByTagName("episode").item(
		0))).getTextContent();
    }

    // name
    if (root.getElementsByTagName("name").getLength() > 0) {
	this.name = ((Element) (root.getElementsByTagName("name").item(0)))
		.getTextContent();
    }

    // popularity
    if (root.getElementsByTagName("popularity").getLength() > 0) {
	this.popularity = ((Element) (root.getElementsByTagName("popularity")
		.item(0))).getTextContent();
    }

    // season
    if (root.getElementsByTagName("season").getLength() > 0) {
	this.season = ((Element) (root.getElementsByTagName("season").item(0)))
		.getTextContent();
    }

    if (root.getElementsByTagName("tvchannel").getLength() > 0) {
	this.tvchannel = ((Element) (root.getElementsByTagName("tvchannel")
		.item(0))).getTextContent();
	Logger.log("EPG", "tvchannel  1" + this.tvchannel);
    } else {
	// With no tvchannel element, XiriCore is asked through the static VoiceSearchHandler.context,
	// which must already be set. The live channel is preferred over the playback channel, and the
	// result is otherwise empty.
	if (XiriCore.getInstance(VoiceSearchHandler.context).isTvLive()) {
	    this.tvchannel = XiriCore.getInstance(VoiceSearchHandler.context)
		    .getTvLiveChannel();
	    Logger.log("EPG", "tvchannel  2" + this.tvchannel);
	} else if (XiriCore.getInstance(VoiceSearchHandler.context).isTvBack()) {
	    this.tvchannel = XiriCore.getInstance(VoiceSearchHandler.context)
		    .getTvBackChannel();
	    Logger.log("EPG", "tvchannel  3" + this.tvchannel);
	} else {
	    this.tvchannel = "";
	    Logger.log("EPG", "tvchannel  4" + this.tvchannel);
	}
    }
    
    Logger.log("EPG", "tvchannel  5");


    // Country is read only from inside the first location element, so a country tag anywhere else
    // is ignored.
    if (root.getElementsByTagName("location").getLength() > 0) {
	Element locElement = (Element) (root.getElementsByTagName("location")
		.item(0));
	if (locElement.getElementsByTagName("country").getLength() > 0) {
	    country = ((Element) (locElement.getElementsByTagName("country")
		    .item(0))).getTextContent();
	}
    }

    if (root.getElementsByTagName("time_func").getLength() > 0) {
	this.timeFunc = ((Element) (root.getElementsByTagName("time_func")
		.item(0))).getTextContent();
    }

    if (root.getElementsByTagName("definition").getLength() > 0) {
	definition = ((Element) (root.getElementsByTagName("definition")
		.item(0))).getTextContent();
    }

    if (root.getElementsByTagName("decade").getLength() > 0) {
	decade = ((Element) (root.getElementsByTagName("decade").item(0)))
		.getTextContent();
    }

    if (root.getElementsByTagName("channel_id").getLength() > 0) {
	channelId = ((Element) (root.getElementsByTagName("channel_id")
		.item(0))).getTextContent();
    }

    // One ShowDateTime is made per datetime element, in document order.
    if (root.getElementsByTagName("datetime").getLength() > 0) {
	datetimes = new ArrayList();
	final NodeList datetimeElements = root
		.getElementsByTagName("datetime");
	for (int i = 0; i < datetimeElements.getLength(); i++) {
	    final Element dtEl = (Element) datetimeElements.item(i);
	    datetimes.add(new ShowDateTime(this, dtEl));
	}
    }
  }

  /**
   * When datetimes is non-null it holds at least one entry, because the constructor only creates
   * the list after finding a datetime element.
   */
  public final String getFirstDate() {
    String dateStr = "";

    if ((datetimes != null) && (datetimes.get(0).date != null)) {
	dateStr = datetimes.get(0).date;
    }

    return dateStr;
  }

  public final String getSecondDate() {
    String dateStr = "";

    if ((datetimes != null) && (datetimes.size() >= 2)
	    && (datetimes.get(1).date != null)) {
	dateStr = datetimes.get(1).date;
    }

    return dateStr;
  }

  /**
   * A date starting with 0000 gives an empty result. A missing or empty time defaults to 00:00:00,
   * so a date D alone gives D 00:00:00.
   */
  public final String getFirstDateTime() {
    String dateStr = "";

    if ((datetimes == null) || (datetimes.get(0) == null)) {
	return dateStr;
    }
    if ((datetimes.get(0).date).startsWith("0000")) {
	return "";
    }
    if ((datetimes.get(0).time == null)
	    || ("".equals(datetimes.get(0).time))) {
	return datetimes.get(0).date + " 00:00:00";
    }

    return datetimes.get(0).date + " "
	    + datetimes.get(0).time;
  }

  /**
   * Computes the end of the range. With two or more entries, the second date and time are used
   * unless the time is empty or 24:00:00; in that case the result is the day after the second date
   * at 00:00:00. With one entry and no time, the end is the day after the first date, so a single
   * date spans a whole day; with a time, it equals getFirstDateTime. A 0000 date or an unparseable
   * date returns empty.
   */
  public final String getSecondDateTime() {
    String dateStr = "";

    if (datetimes == null) {
	return dateStr;
    }

    if (datetimes.size() > 1) {
	if ((datetimes.get(1).date).startsWith("0000")) {
	    return "";
	}
	if ((datetimes.get(1).time != null)
		&& !(datetimes.get(1).time
			.equals("24:00:00"))
		&& ((!"".equals(datetimes.get(1).time)))) {
	    return datetimes.get(1).date + " "
		    + datetimes.get(1).time;
	} else {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cl = Calendar.getInstance();
	    try {
		cl.setTime(sdf.parse(this.getSecondDate()));
		cl.add(Calendar.DATE, 1);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cl.getTime()) + " " + "00:00:00";
	    } catch (ParseException e) {
	    }
	}
    } else if (datetimes.size() > 0) {
	if ((datetimes.get(0).time == null)
		|| ("".equals(datetimes.get(0).time))) {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cl = Calendar.getInstance();
	    try {
		cl.setTime(sdf.parse(this.getFirstDate()));
		cl.add(Calendar.DATE, 1);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cl.getTime()) + " " + "00:00:00";
	    } catch (ParseException e) {
		e.printStackTrace();
	    }
	} else {
	    return getFirstDateTime();
	}
    }

    return dateStr;
  }

  /**
   * Returns the first entry's original date text unchanged, or an empty string when there are no
   * datetimes.
   */
  public final String getFirstDateOrig() {
    String dateStrOrig = "";

    if ((datetimes != null) && (datetimes.size() > 0)) {
	dateStrOrig = datetimes.get(0).dateOrig;
    }

    return dateStrOrig;
  }

  public final String getFirstTimeOrig() {
    String dateStrOrig = "";

    if ((datetimes != null) && (datetimes.size() > 0)) {
	dateStrOrig = datetimes.get(0).timeOrig;
    }

    return dateStrOrig;
  }

  /**
   * The literal queried counts as no channel and is returned as an empty string.
   */
  public final String getTvchannel() {
    if ((tvchannel == null) || ("queried".equals(tvchannel))) {
	return "";
    }

    return tvchannel;
  }
}
