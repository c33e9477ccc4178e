/*
 * Turns a parsed voice-command element describing a video filter request into a launch of the
 * video search screen plus a reply text. process reads the focus, action, Tag and object
 * descendants. The nested Object class collects people, teams, categories, dates and other fields
 * from the object element, and Action collects the operation. process then picks one category and
 * one modifier from the category words, builds the reply text, and packs the extras into an Intent
 * for VideoSearchActivity that goes to wantStartFilter. Finally it passes the same text to
 * XiriCore.feedBack. The focus text decides whether the datetime entries become an epg day range
 * or a year range.
 */
package tv.yuyin.app;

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
import tv.yuyin.utility.MyLog;

public class FilterVideo extends AppBase {
    private final String TAG = "FilterVideo";

    /**
     * Expects actElement to contain a focus descendant, whose text later chooses between the
     * day-range and year-range date extras. The Tag text, when present, starts the reply text and
     * is also sent as the tag extra.
     */
    @Override
    public void process(Context ctx, Element actElement, List<AppManager.SupportApp> appList) {
        MyLog.logD(TAG, "---->video onbegin");
        String category = "";
        String modifier = "";
        String tips = "";
        Object object = null;
        Action action = null;
        String tag = "";
        XiriCore xiricore = XiriCore.getInstance(ctx) ;
        xiricore.setVideoItemScene("");
        // Only the first focus element is read. getElementsByTagName matches descendants at any
        // depth, in document order, not just direct children.
        Element epgelementfocus = (Element) actElement.getElementsByTagName("focus").item(0);
        String focus = epgelementfocus.getTextContent();
        //获取action元素
        if (actElement.getElementsByTagName("action").getLength() > 0) {
            Element elementaction = (Element) actElement.getElementsByTagName("action").item(0);
            action = new Action(elementaction);
            MyLog.logD(TAG, "action=" + action.toString());
        }
        if (actElement.getElementsByTagName("Tag").getLength() > 0) {
            Element elementtag = (Element) actElement.getElementsByTagName("Tag").item(0);
            tag = elementtag.getTextContent();
        }
        if (actElement.getElementsByTagName("object").getLength() > 0) {
            Element elementobject = (Element) actElement.getElementsByTagName("object").item(0);
            object = new Object(elementobject);
            // Walks the category words in order and keeps only the first main genre as category
            // and the first unrecognised word as modifier; the empty checks ignore later matches.
            // 综艺 is stored as 节目, so both words give the same category. For example 综艺, 直播, 搞笑
            // gives category 节目 and modifier 搞笑, with 直播 skipped.
            if (object.categoryList != null && object.categoryList.size() > 0) {
                for (String str : object.categoryList) {
                    if (str.equals("电影") || str.equals("电视剧") || str.equals("节目") || str.equals("综艺") || str.equals("动漫")
                            || str.equals("比赛")) {
                        if ("".equals(category)) {
                            if ("综艺".equals(str)) {
                                category += "节目";
                            } else {
                                category += str;
                            }
                        }
                    } else if (str.equals("电视") || str.equals("转播") || str.equals("直播") || str.equals("点播") || "影视".equals(str)) {
                        // generic words are neither category nor modifier
                    } else {
                        if ("".equals(modifier)) {
                            modifier += str;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(tag)) {
            tips += tag;
        }

        if (object != null) {
            if (null != object.categoryList && object.categoryList.size() > 0 && tips.length() > 0) {
                tips += "的";
            }
            if (null != object.personList && object.personList.size() > 0) {
                for (int i = 0; i < object.personList.size(); i++) {
                    if (object.personList.size() > 1 && i == object.personList.size() - 1) {
                        tips += "和" + object.personList.get(i);
                    } else if (i > 0) {
                        tips += "、" + object.personList.get(i);
                    } else {
                        tips += object.personList.get(i);
                    }
                }
            }
            tips += "".equals(object.location) ? "" : object.location;
            if (!"".equals(object.name)) {
                tips += modifier.replaceAll(",", "");
                tips += category.replaceAll(",", "");
                tips += object.getStartDateTip();
                tips += object.getStartTimeTip();
                if (!object.getTvChannelTip().isEmpty()) {
                    tips += object.getTvChannelTip();
                }
                if (!object.getNameTip().isEmpty()) {
                    tips += (tips.length() > 0 ? "的" : "") + object.getNameTip();
                }
            } else {
                tips += object.getStartDateTip();
                tips += object.getStartTimeTip();
                if (!object.getTvChannelTip().isEmpty()) {
                    tips += object.getTvChannelTip();
                }
                if (!"".equals(modifier) || !"".equals(category)) {
                    if (tips.length() > 0) {
                        tips += "的";
                    }
                }
                tips += modifier.replaceAll(",", "");
                tips += category.replaceAll(",", "");
            }
            if ("".equals(category) && "".equals(modifier) && "".equals(object.name) && !"".equals(tips)) {
                tips += "的节目";
            }
            tips = tips.replace("的的", "的");

        } else {
            tips = "节目";
        }

        if ("".equals(tips)) {

        } else {
            tips = "";
        }
        // The reply text is built in this order: tag, original wording of the first date, people,
        // popularity followed by 的, country, then 的 plus modifier, category or 影视, name, and last
        // season and episode.
        if (!TextUtils.isEmpty(tag)) {
            tips += tag;
        }

        if (object != null && object.datetimeList != null) {
            // datetimeList is only created when at least one datetime element exists, so a
            // non-null list always has an entry 0.
            tips += "".equals(object.datetimeList.get(0).date_orig) ? "" : object.datetimeList.get(0).date_orig;

        }

        // People are joined with 、 and the last one with 和, so A, B, C becomes A、B和C and a single
        // A stays A.
        if (object != null && object.personList != null && object.personList.size() > 0) {
            for (int i = 0; i < object.personList.size(); i++) {
                if (object.personList.size() > 1 && i == object.personList.size() - 1) {
                    tips += "和" + object.personList.get(i);
                } else if (i > 0) {
                    tips += "、" + object.personList.get(i);
                } else {
                    tips += object.personList.get(i);
                }
            }
        }

        if (object != null) {
            tips += "".equals(object.popularity) ? "" : object.popularity + "的";
            tips += "".equals(object.location) ? "" : object.location;

            // The joining 的 is added only when earlier text exists, and it is added even when
            // modifier is empty.
            if ("".equals(tips)) {
                tips += "".equals(modifier) ? "" : "" + modifier.replaceAll("", "");
            } else {
                tips += "".equals(modifier) ? "的" : "的" + modifier.replaceAll("", "");
            }

            // 影视 is used only when neither a category nor a name was given; otherwise commas are
            // stripped from the category. With people A and B, modifier 动作, category 电影 and no
            // name, the text here becomes A和B的动作电影.
            tips += "".equals(category) && "".equals(object.name) ? "影视" : category.replaceAll(",", "");
            tips += "".equals(object.name) ? "" : object.name;

            // Collapses the 的的 that appears when popularity already ended in 的 and another 的 was
            // added before the modifier. For example, popularity 热门 gives 热门的 and then 热门的的 before
            // this step.
            tips = tips.replace("的的", "的");

            // A season or episode that is empty or -1 counts as absent. A season of 3 appends 第3季.
            if (!"".equals(object.season) && !"-1".equals(object.season)) {
                tips += "第" + object.season + "季";
            }
            if (!"".equals(object.episode) && !"-1".equals(object.episode)) {
                tips += "第" + object.episode + "集";
            }
        }
        MyLog.logD(TAG, "begin execute");
        MyLog.logD(TAG, "----> item 3");
        Intent intent = new Intent(ctx, VideoSearchActivity.class);
        // categorys carries the full raw category word list, including skipped words and the word
        // chosen as modifier, while the category extra below carries only the chosen genre.
        if(object != null && null!=object.categoryList &&object.categoryList.size() >0)
            intent.putStringArrayListExtra("categorys",object.categoryList);
        intent.putExtra("appid", "iflytek");
        intent.putExtra("type", "ondemandsearch");
        intent.putExtra("tag", tag);
        if (object != null) {
            if (object.personList != null && object.personList.size() > 0) {
                intent.putStringArrayListExtra("personlist", object.personList);
                // person is the first collected name. Because of the constructor's order, that is
                // the first actor if any, else a director, dubber, hoster, then the player.
                intent.putExtra("person", object.personList.get(0));
            }
            intent.putExtra("category", category);
            // modifier is left out only when category is 比赛 and modifier is 体育 together; either
            // word alone still sends it.
            if (!"比赛".equals(category) || !"体育".equals(modifier)) {
                intent.putExtra("modifier", modifier);
            }
            intent.putExtra("area", object.location);
            intent.putExtra("name", object.name);
            intent.putExtra("season", object.season);
            intent.putExtra("date_orig", object.getStartDateTip());
            intent.putExtra("time_orig", object.getStartTimeTip());
            intent.putExtra("popularity", object.popularity);
            intent.putExtra("pkgname", "com.zbmv");
            // The 筛选 prefix is added only when an object exists. This prefixed text is sent as
            // info and is also the text fed back at the end. Without an object, the text is just
            // the tag.
            tips = "筛选" + tips;
            if (!"".equals(object.episode) && !"-1".equals(object.episode)) {
                intent.putExtra("episode", object.episode);
            }
            intent.putExtra("info", tips);
        } else {
            // Without an object, only an empty name is sent, with no category, person, date or
            // info extras.
            intent.putExtra("name", "");
        }
        if (object != null && object.datetimeList != null) {
            MyLog.logD("YEAR", "The object.datetimelist is " + object.datetimeList.toString());
            // A focus of epg sends a day range as estartday and eendday; any other focus sends
            // startyear and endyear instead.
            if ("epg".equals(focus)) {
                String stDate = "";
                String endDate = "";
                try {
                    // Reading entry 1 throws when only one datetime exists. The exception is
                    // ignored, endDate stays empty, and stDate keeps the value already read.
                    stDate = object.datetimeList.get(0).date;
                    endDate = object.datetimeList.get(1).date;
                } catch (Exception e) {
                }
                try {
                    // without an end date the range covers the start day only
                    if (TextUtils.isEmpty(endDate)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Parses the start as yyyy-MM-dd, adds 24 hours in milliseconds and
                        // formats it back, so a start of day D gives an end of day D+1. If stDate
                        // is empty or unparsable, the exception is ignored and endDate stays
                        // empty.
                        long enday = sdf.parse(stDate).getTime() + 1000L * 3600 * 24;
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(enday);
                        endDate = sdf.format(cal.getTime());
                    }

                } catch (Exception e) {
                }

                intent.putExtra("estartday", stDate);
                intent.putExtra("eendday", endDate);
            } else {

                // Dates of four characters or fewer, such as a bare year, are not sent. Longer
                // strings are passed whole as startyear or endyear.
                if (object.datetimeList.size() > 0 && object.datetimeList.get(0).date.length() > 4) {
                    intent.putExtra("startyear", object.datetimeList.get(0).date);
                }
                if (object.datetimeList.size() > 1 && object.datetimeList.get(1).date.length() > 4) {
                    String endyear = object.datetimeList.get(1).date;
                    intent.putExtra("endyear", endyear + "");
                }
            }

        }
        // Action starts operation as an empty string, so this extra is sent whenever an action
        // element was present.
        if (action != null && action.operation != null) {
            intent.putExtra("operation", action.operation);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from a context that is not
        // itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        VideoSearchActivity.wantStartFilter(ctx, intent);

        xiricore.feedBack(tips, 2);
    }

    /**
     * Holds the text of the first operation, queried and channel descendants of the action
     * element. Each field stays an empty string when its tag is missing, so none is null. process
     * reads only operation.
     */
    private class Action {
        public String operation = "";
        public String queried = "";
        public String channel = "";

        public Action(Element actionElement) {
            if (actionElement.getElementsByTagName("operation").getLength() > 0) {
                Element operationelement = (Element) actionElement.getElementsByTagName("operation").item(0);
                operation = operationelement.getTextContent();
            }
            if (actionElement.getElementsByTagName("queried").getLength() > 0) {
                Element queriedelement = (Element) actionElement.getElementsByTagName("queried").item(0);
                queried = queriedelement.getTextContent();
            }
            if (actionElement.getElementsByTagName("channel").getLength() > 0) {
                Element channelelement = (Element) actionElement.getElementsByTagName("channel").item(0);
                channel = channelelement.getTextContent();
            }
        }

    }

    /**
     * Holds the parsed fields of the object element. Scalar fields default to empty strings, while
     * the four lists stay null unless a matching tag exists, which is why callers check for null
     * before using them.
     */
    public class Object {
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

        public ArrayList<String> categoryList;


        /**
         * Reads the first country descendant of a location element and leaves country empty when
         * there is none.
         */
        public class Location {
            public String country = "";

            public Location(Element loca) {
                if (loca.getElementsByTagName("country").getLength() > 0) {
                    Element elementcountry = (Element) loca.getElementsByTagName("country").item(0);
                    country = elementcountry.getTextContent();
                }
            }
        }

        /**
         * Represents one datetime element. date and time are the forms the end-time helpers parse
         * as yyyy-MM-dd and append to, while date_orig and time_orig are the wording copied into
         * the reply. Any missing part is an empty string.
         */
        public class Datetime {
            public String date = "";
            public String date_orig = "";
            public String time = "";
            public String time_orig = "";

            public Datetime(Element datetimeElement) {
                if (datetimeElement.getElementsByTagName("date").getLength() > 0) {
                    Element elementdate = (Element) datetimeElement.getElementsByTagName("date").item(0);
                    date = elementdate.getTextContent();
                }
                if (datetimeElement.getElementsByTagName("date_orig").getLength() > 0) {
                    Element elementdateorig = (Element) datetimeElement.getElementsByTagName("date_orig").item(0);
                    date_orig = elementdateorig.getTextContent();
                }
                if (datetimeElement.getElementsByTagName("time").getLength() > 0) {
                    Element elementtime = (Element) datetimeElement.getElementsByTagName("time").item(0);
                    time = elementtime.getTextContent();
                }
                if (datetimeElement.getElementsByTagName("time_orig").getLength() > 0) {
                    Element elementtimeorig = (Element) datetimeElement.getElementsByTagName("time_orig").item(0);
                    time_orig = elementtimeorig.getTextContent();
                }
            }


        }

        public List<Datetime> datetimeList;
        public ArrayList<String> personList;
        public ArrayList<String> teamList;

        /**
         * Two or more entries form a range whose end is entry 1.
         */
        public boolean isDateDuration() {
            return datetimeList != null && datetimeList.size() > 1;
        }

        public String getStartDate() {
            // A non-null list always has entry 0, so the null check is the only guard needed for
            // the list.
            return datetimeList != null && datetimeList.get(0).date != null ? datetimeList.get(0).date : "";
        }

        public String getEndDate() {
            return datetimeList != null && datetimeList.size() >= 2 && datetimeList.get(1).date != null ? datetimeList
                    .get(1).date : "";
        }

        /**
         * Returns empty when the list is missing or the start date begins with 0000. Otherwise it
         * returns the date plus the time, with a missing time filled as 00:00:00, so date D
         * without a time gives D 00:00:00.
         */
        public String getStartTime() {
            return datetimeList == null || datetimeList.get(0) == null ? "" : datetimeList.get(0).date.startsWith("0000") ? ""
                    : datetimeList.get(0).time != null && !"".equals(datetimeList.get(0).time) ? datetimeList.get(0).date
                            + " " + datetimeList.get(0).time : datetimeList.get(0).date + " 00:00:00";
        }

        /**
         * For a range, the end comes from entry 1, and an empty, null or 24:00:00 end time becomes
         * midnight of the next day, so D at 24:00:00 gives D+1 00:00:00. A single entry without a
         * time ends at midnight after its start day; with a time, the end equals getStartTime. A
         * date that fails yyyy-MM-dd parsing prints the stack trace and falls through to the empty
         * result.
         */
        public String getEndTime() {
            if (datetimeList == null)
                return "";
            if (datetimeList.size() > 1) {
                // An end date starting with 0000 means there is no end.
                if (datetimeList.get(1).date.startsWith("0000")) {
                    return "";
                }
                if (datetimeList.get(1).time == null || datetimeList.get(1).time.equals("24:00:00")
                        || "".equals(datetimeList.get(1).time)) {
                    SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    try {
                        Date date;
                        date = sDateFormat1.parse(getEndDate()); // 要转换的字符串时间
                        c.setTime(date);
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        return sDateFormat1.format(c.getTime()) + " 00:00:00";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    return datetimeList.get(1).date + " " + datetimeList.get(1).time;
                }
            } else if (datetimeList.size() > 0) {
                if (datetimeList.get(0).time == null || "".equals(datetimeList.get(0).time)) {
                    SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    try {
                        Date date;
                        date = sDateFormat1.parse(getStartDate()); // 要转换的字符串时间
                        c.setTime(date);
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        return sDateFormat1.format(c.getTime()) + " 00:00:00";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    return getStartTime();
                }
            }
            return "";
        }

        /**
         * These tip getters return the original wording of entry 0 or entry 1, or empty when that
         * entry does not exist.
         */
        public String getStartDateTip() {
            return null != datetimeList && datetimeList.size() > 0 ? datetimeList.get(0).date_orig : "";
        }

        public String getStartTimeTip() {
            return null != datetimeList && datetimeList.size() > 0 ? datetimeList.get(0).time_orig : "";
        }

        public String getEndDateTip() {
            return null != datetimeList && datetimeList.size() > 1 ? datetimeList.get(1).date_orig : "";
        }

        public String getEndTimeTip() {
            return null != datetimeList && datetimeList.size() > 1 ? datetimeList.get(1).time_orig : "";
        }

        /**
         * Both the literal value queried and a null channel give an empty tip.
         */
        public String getTvChannelTip() {
            return null != tvchannel && !"queried".equals(tvchannel) ? tvchannel : "";
        }

        public String getNameTip() {
            return name;
        }

        /**
         * personList gathers every actor, director, dubber and hoster element in that order, then
         * only the first player. teamList gathers only the first home_team, away_team and team.
         * Since the tag search matches descendants at any depth, nested tags with these names are
         * collected too.
         */
        public Object(Element elementobject) {
            if (elementobject.getElementsByTagName("actor").getLength() > 0) {
                if (personList == null) {
                    personList = new ArrayList<String>();
                }
                NodeList elementlist = elementobject.getElementsByTagName("actor");
                for (int j = 0; j < elementlist.getLength(); j++) {
                    Element element = (Element) elementlist.item(j);
                    personList.add(element.getTextContent());
                }
            }
            if (elementobject.getElementsByTagName("director").getLength() > 0) {
                if (personList == null) {
                    personList = new ArrayList<String>();
                }
                NodeList elementlist = elementobject.getElementsByTagName("director");
                for (int j = 0; j < elementlist.getLength(); j++) {
                    Element element = (Element) elementlist.item(j);
                    personList.add(element.getTextContent());
                }
            }
            if (elementobject.getElementsByTagName("dubber").getLength() > 0) {
                if (personList == null) {
                    personList = new ArrayList<String>();
                }
                NodeList elementlist = elementobject.getElementsByTagName("dubber");
                for (int j = 0; j < elementlist.getLength(); j++) {
                    Element element = (Element) elementlist.item(j);
                    personList.add(element.getTextContent());
                }
            }
            if (elementobject.getElementsByTagName("hoster").getLength() > 0) {
                if (personList == null) {
                    personList = new ArrayList<String>();
                }
                NodeList elementlist = elementobject.getElementsByTagName("hoster");
                for (int j = 0; j < elementlist.getLength(); j++) {
                    Element element = (Element) elementlist.item(j);
                    personList.add(element.getTextContent());
                }
            }
            if (elementobject.getElementsByTagName("player").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("player").item(0);
                if (personList == null) {
                    personList = new ArrayList<String>();
                }
                personList.add(element.getTextContent());
            }
            if (elementobject.getElementsByTagName("home_team").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("home_team").item(0);
                if (teamList == null) {
                    teamList = new ArrayList<String>();
                }
                teamList.add(element.getTextContent());
            }
            if (elementobject.getElementsByTagName("away_team").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("away_team").item(0);
                if (teamList == null) {
                    teamList = new ArrayList<String>();
                }
                teamList.add(element.getTextContent());
            }
            if (elementobject.getElementsByTagName("team").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("team").item(0);
                if (teamList == null) {
                    teamList = new ArrayList<String>();
                }
                teamList.add(element.getTextContent());
            }
            // categoryList keeps every category word in document order, duplicates included;
            // process picks its category and modifier from this list.
            if (elementobject.getElementsByTagName("category").getLength() > 0) {
                categoryList = new ArrayList<String>();
                NodeList elementlist = elementobject.getElementsByTagName("category");
                for (int j = 0; j < elementlist.getLength(); j++) {
                    Element element = (Element) elementlist.item(j);
                    categoryList.add(element.getTextContent());
                }
            }
            if (elementobject.getElementsByTagName("episode").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("episode").item(0);
                episode = element.getTextContent();
            }
            // name_orig takes precedence over name when both exist.
            if (elementobject.getElementsByTagName("name_orig").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("name_orig").item(0);
                name = element.getTextContent();
            } else if (elementobject.getElementsByTagName("name").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("name").item(0);
                name = element.getTextContent();
            }
            if (elementobject.getElementsByTagName("popularity").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("popularity").item(0);
                popularity = element.getTextContent();
            }
            if (elementobject.getElementsByTagName("season").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("season").item(0);
                season = element.getTextContent();
            }
            if (elementobject.getElementsByTagName("tvchannel").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("tvchannel").item(0);
                tvchannel = element.getTextContent();
            }
            // location keeps only the country text inside the first location element; a location
            // without a country leaves it empty.
            if (elementobject.getElementsByTagName("location").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("location").item(0);
                if (element.getElementsByTagName("country").getLength() > 0) {
                    Element elementsub = (Element) element.getElementsByTagName("country").item(0);
                    location = elementsub.getTextContent();
                }
            }
            if (elementobject.getElementsByTagName("time_func").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("time_func").item(0);
                time_func = element.getTextContent();
            }
            if (elementobject.getElementsByTagName("definition").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("definition").item(0);
                definition = element.getTextContent();
            }
            if (elementobject.getElementsByTagName("decade").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("decade").item(0);
                decade = element.getTextContent();
            }
            if (elementobject.getElementsByTagName("channel_id").getLength() > 0) {
                Element element = (Element) elementobject.getElementsByTagName("channel_id").item(0);
                channelid = element.getTextContent();
            }
            // Each datetime element becomes one entry in document order, so entry 0 is the start
            // and entry 1 the end used by the getters and by process.
            if (elementobject.getElementsByTagName("datetime").getLength() > 0) {
                datetimeList = new ArrayList<Datetime>();
                NodeList elementlist = elementobject.getElementsByTagName("datetime");
                for (int j = 0; j < elementlist.getLength(); j++) {
                    Element element = (Element) elementlist.item(j);
                    datetimeList.add(new Datetime(element));
                }
            }

        }

    }
}
