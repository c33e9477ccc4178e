/*
 * Parses one program's XML element into public string fields, a category list and a list of
 * ProgramDateTime entries, then offers getters that turn those entries into "date time" strings.
 * The constructor fills every field in one pass, and the date getters read only dateTimes.
 * dateTimes and categories stay null when the XML has no datetime or category tags, and otherwise
 * hold at least one entry, which the getters rely on. When the XML has no tvchannel tag, the
 * channel comes from XiriManager's primary channel, then its secondary one, else stays empty.
 */
package tv.yuyin.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.net.Logger;

public final class ProgramDetail {
    public String name;
    public String actor;
    public String director;
    public String season;
    public String episode;
    public String tvChannel;
    /**
     * Text of every category tag in document order; null, not empty, when there are none.
     */
    public List categories;
    /**
     * ProgramDateTime entries, one per datetime tag; null when there are none, otherwise never
     * empty.
     */
    public List dateTimes;
    public String popularity;
    public String country;
    public String timeFunc;
    public String definition;
    public String decade;
    public String channelId;

    /**
     * Bind fields from the program XML element.
     * Also resolves the current TV channel from XiriManager as fallback.
     */
    public ProgramDetail(Element rootElement) {
        // All string fields start as "" so absent tags leave empty strings instead of nulls.
        name = "";
        actor = "";
        director = "";
        season = "";
        episode = "";
        tvChannel = "";
        popularity = "";
        country = "";
        timeFunc = "";
        definition = "";
        decade = "";
        channelId = "";

        if (rootElement.getElementsByTagName("actor").getLength() > 0) {
            actor = ((Element)rootElement.getElementsByTagName("actor").item(0)).getTextContent();
        }
        // Actor falls back first to the hoster tag, then to the dubber tag; dubber is read only
        // while the value is still empty, so a hoster tag with empty text also moves on to dubber.
        if ("".equals(actor)) {
            if (rootElement.getElementsByTagName("hoster").getLength() > 0) {
                actor = ((Element)rootElement.getElementsByTagName("hoster").item(0)).getTextContent();
            }
            if ("".equals(actor) && rootElement.getElementsByTagName("dubber").getLength() > 0) {
                actor = ((Element)rootElement.getElementsByTagName("dubber").item(0)).getTextContent();
            }
        }
        if (rootElement.getElementsByTagName("category").getLength() > 0) {
            categories = new ArrayList();
            NodeList categoryNodes = rootElement.getElementsByTagName("category");
            for (int index = 0; index < categoryNodes.getLength(); index++) {
                Element categoryElement = (Element) categoryNodes.item(index);
                categories.add(categoryElement.getTextContent());
            }
        }
        if (rootElement.getElementsByTagName("director").getLength() > 0) {
            director = ((Element)rootElement.getElementsByTagName("director").item(0)).getTextContent();
        }
        if (rootElement.getElementsByTagName("episode").getLength() > 0) {
            episode = ((Element)rootElement.getElementsByTagName("episode").item(0)).getTextContent();
        }
        // Because getElementsByTagName matches descendants at any depth, a name tag nested inside
        // another child element is picked up here if it comes first in document order.
        if (rootElement.getElementsByTagName("name").getLength() > 0) {
            name = ((Element)rootElement.getElementsByTagName("name").item(0)).getTextContent();
        }
        if (rootElement.getElementsByTagName("popularity").getLength() > 0) {
            popularity = ((Element)rootElement.getElementsByTagName("popularity").item(0)).getTextContent();
        }
        if (rootElement.getElementsByTagName("season").getLength() > 0) {
            season = ((Element)rootElement.getElementsByTagName("season").item(0)).getTextContent();
        }

        // XML tvchannel tag takes priority over XiriManager
        if (rootElement.getElementsByTagName("tvchannel").getLength() > 0) {
            tvChannel = ((Element) rootElement.getElementsByTagName("tvchannel").item(0)).getTextContent();
            Logger.debug("EPG", "tvchannel  1" + tvChannel);
        } else if (XiriManager.getInstance(VoiceEpgDispatcher.appContext).hasPrimaryChannel()) {
            tvChannel = XiriManager.getInstance(VoiceEpgDispatcher.appContext).getPrimaryChannel();
            Logger.debug("EPG", "tvchannel  2" + tvChannel);
        } else if (XiriManager.getInstance(VoiceEpgDispatcher.appContext).hasSecondaryChannel()) {
            tvChannel = XiriManager.getInstance(VoiceEpgDispatcher.appContext).getSecondaryChannel();
            Logger.debug("EPG", "tvchannel  3" + tvChannel);
        } else {
            tvChannel = "";
            Logger.debug("EPG", "tvchannel  4" + tvChannel);
        }
        Logger.debug("EPG", "tvchannel  5");

        if (rootElement.getElementsByTagName("location").getLength() > 0) {
            Element locationElement = (Element)rootElement.getElementsByTagName("location").item(0);
            // Country is searched only inside the first location element, not in the whole program
            // element.
            if (locationElement.getElementsByTagName("country").getLength() > 0) {
                country = ((Element)locationElement.getElementsByTagName("country").item(0)).getTextContent();
            }
        }
        if (rootElement.getElementsByTagName("time_func").getLength() > 0) {
            timeFunc = ((Element)rootElement.getElementsByTagName("time_func").item(0)).getTextContent();
        }
        if (rootElement.getElementsByTagName("definition").getLength() > 0) {
            definition = ((Element)rootElement.getElementsByTagName("definition").item(0)).getTextContent();
        }
        if (rootElement.getElementsByTagName("decade").getLength() > 0) {
            decade = ((Element)rootElement.getElementsByTagName("decade").item(0)).getTextContent();
        }
        if (rootElement.getElementsByTagName("channel_id").getLength() > 0) {
            channelId = ((Element)rootElement.getElementsByTagName("channel_id").item(0)).getTextContent();
        }

        // Without datetime tags the constructor returns here and dateTimes stays null, which each
        // getter checks first.
        if (rootElement.getElementsByTagName("datetime").getLength() <= 0) {
            return;
        }
        dateTimes = new ArrayList();
        NodeList datetimeNodes = rootElement.getElementsByTagName("datetime");
        for (int index = 0; index < datetimeNodes.getLength(); index++) {
            Element datetimeElement = (Element) datetimeNodes.item(index);
            dateTimes.add(new ProgramDateTime(this, datetimeElement));
        }
    }

    /**
     * Returns the first entry's date; because a non-null dateTimes always has an entry, get(0) is
     * reached only when it exists.
     */
    public final String getFirstDate() {
        return dateTimes != null && ((ProgramDateTime)dateTimes.get(0)).date != null
                ? ((ProgramDateTime)dateTimes.get(0)).date : "";
    }

    /**
     * Returns the second entry's date, or "" when there are fewer than two entries.
     */
    public final String getSecondDate() {
        return dateTimes != null && dateTimes.size() >= 2 &&
                ((ProgramDateTime)dateTimes.get(1)).date != null ? ((ProgramDateTime)dateTimes.get(1)).date : "";
    }

    /**
     * Joins the first entry's date and time with a single space, giving "D T" for date D and time
     * T; an empty or null time gives "D 00:00:00". A date starting with "0000" is treated as unset
     * and yields "".
     */
    public final String getFirstDateTime() {
        if (dateTimes == null) {
            return "";
        }
        if (dateTimes.get(0) == null) {
            return "";
        }
        if (((ProgramDateTime)dateTimes.get(0)).date.startsWith("0000")) {
            return "";
        }
        if (((ProgramDateTime)dateTimes.get(0)).time == null || "".equals(
                ((ProgramDateTime)dateTimes.get(0)).time)) {
            return ((ProgramDateTime)dateTimes.get(0)).date +
                    " 00:00:00";
        }
        return ((ProgramDateTime)dateTimes.get(0)).date + " " +
                ((ProgramDateTime)dateTimes.get(0)).time;
    }

    /**
     * Picks the second entry when there are at least two, otherwise falls back to the first, and
     * returns "" when dateTimes is null.
     */
    public final String getNextDateTime() {
        if (dateTimes == null) {
            return "";
        }
        if (dateTimes.size() > 1) {
            // A second date starting with "0000" is treated as unset and yields "" before any time
            // handling.
            if (((ProgramDateTime)dateTimes.get(1)).date.startsWith("0000")) {
                return "";
            }
            // A missing, empty or "24:00:00" time becomes midnight of the following day: the
            // second date is parsed as yyyy-MM-dd, advanced one day with Calendar.add, which rolls
            // months and years over, and formatted back with " 00:00:00" appended. An unparsable
            // date yields "".
            if (((ProgramDateTime)dateTimes.get(1)).time == null ||
                    ((ProgramDateTime)dateTimes.get(1)).time.equals("24:00:00") ||
                    "".equals(((ProgramDateTime)dateTimes.get(1)).time)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(simpleDateFormat.parse(getSecondDate()));
                    calendar.add(Calendar.DATE, 1);
                    String str = simpleDateFormat.format(calendar.getTime())
                            + " 00:00:00";
                    return str;
                } catch (ParseException e) {
                    return "";
                }
            }
            // Otherwise the second entry's date and time are joined with a space, unchanged.
            return ((ProgramDateTime)dateTimes.get(1)).date + " " +
                    ((ProgramDateTime)dateTimes.get(1)).time;
        }
        // With a single entry, an empty or missing time again yields midnight of the day after the
        // first date, while a set time returns getFirstDateTime unchanged, which also applies its
        // "0000" check.
        if (dateTimes.size() > 0) {
            if (((ProgramDateTime)dateTimes.get(0)).time == null ||
                    "".equals(((ProgramDateTime)dateTimes.get(0)).time)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(simpleDateFormat.parse(getFirstDate()));
                    calendar.add(Calendar.DATE, 1);
                    String str = simpleDateFormat.format(calendar.getTime())
                            + " 00:00:00";
                    return str;
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return getFirstDateTime();
        }
        return "";
    }

    /**
     * Returns the first entry's dateOrig, or "" when there are no entries.
     */
    public final String getFirstDateOrig() {
        if (dateTimes == null) {
            return "";
        }
        if (dateTimes.size() > 0) {
            return ((ProgramDateTime)dateTimes.get(0)).dateOrig;
        }
        return "";
    }

    /**
     * Returns the first entry's timeOrig, or "" when there are no entries.
     */
    public final String getFirstTimeOrig() {
        if (dateTimes == null) {
            return "";
        }
        if (dateTimes.size() > 0) {
            return ((ProgramDateTime)dateTimes.get(0)).timeOrig;
        }
        return "";
    }

    /**
     * A channel value of "queried" is reported as empty, as is a null one.
     */
    public final String getTvChannel() {
        if (tvChannel == null || "queried".equals(tvChannel)) {
            return "";
        }
        return tvChannel;
    }
}
