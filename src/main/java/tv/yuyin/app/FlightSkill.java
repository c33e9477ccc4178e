/*
 * Handles a flight query: process reads departure and destination cities and a date and time from
 * the parsed request, then asks for confirmation with a callback that either notifies a target app
 * or opens a flight-list web page. The callbacks keep a reference to this skill and read its
 * package-private fields only when they run, so those fields must stay as process left them until
 * then, and a later process call overwrites them. Departure defaults to 合肥 when the request names
 * no first location.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class FlightSkill extends ActionHandler {

    private static String skillName;
    Context context;
    /**
     * Target apps passed to process; FlightNotifyCallback sends to the first entry.
     */
    List            targets;
    String date;
    /**
     * Spoken date text; it decides whether a date appears in the browser URL and is shown in
     * prompts, while date holds the value sent onward.
     */
    String dateOrig;
    private String fromCity;
    String fromCityShort;
    private String toCity;
    String toCityShort;
    private String time;
    private String timeOrig;
    /**
     * Filled in by FlightBrowserCallback on confirm; process only clears it.
     */
    String url;

    static {
        skillName = "Travel";
    }

    public FlightSkill() {
        super();
        this.fromCity = "";
        this.fromCityShort = "";
        this.toCity = "";
        this.toCityShort = "";
        this.date = "";
        this.dateOrig = "";
        this.time = "";
        this.timeOrig = "";
        this.url = "";
    }

    @Override
    public final void process(final Context context, final Element element, final List targets) { // 真正的逻辑： 去调用 航班信息 的代码。
        // Every field is reset on each call, so nothing from an earlier query carries into this
        // one.
        this.context = context;
        this.targets = targets;
        // Default departure, kept when the request has no first location or has one with neither
        // city nor area tags.
        this.fromCity = "合肥市";

        this.fromCityShort = "合肥";

        this.toCity = "";
        this.toCityShort = "";
        this.date = "";
        this.dateOrig = "";
        this.time = "";
        this.timeOrig = "";
        this.url = "";
        if (element.getElementsByTagName("object").getLength() > 0) {
            final Element element2 = (Element) element.getElementsByTagName("object").item(0);
            // The first location is the departure and the second, if any, the destination; with
            // only one location, toCity and toCityShort stay empty.
            if (element2.getElementsByTagName("location")
                    .getLength() > 0) {
                final Element element3 = (Element) element2.getElementsByTagName("location")
                        .item(0);
                // A city tag wins over an area tag; the short forms city_s and area_s are chosen
                // the same way, independently of the full name.
                if (element3.getElementsByTagName("city")
                        .getLength() > 0) {
                    this.fromCity = ((Element) element3.getElementsByTagName("city").item(0))
                            .getTextContent();
                } else if (element3.getElementsByTagName("area")
                        .getLength() > 0) {
                    this.fromCity = ((Element) element3.getElementsByTagName("area").item(0))
                            .getTextContent();
                }
                if (element3.getElementsByTagName("city_s")
                        .getLength() > 0) {
                    this.fromCityShort = ((Element) element3.getElementsByTagName("city_s").item(0))
                            .getTextContent();
                } else if (element3.getElementsByTagName("area_s")
                        .getLength() > 0) {
                    this.fromCityShort = ((Element) element3.getElementsByTagName("area_s")
                            .item(0)).getTextContent();
                }
            }
            if (element2.getElementsByTagName("location")
                    .getLength() > 1) {
                final Element element4 = (Element) element2.getElementsByTagName("location")
                        .item(1);
                if (element4.getElementsByTagName("city")
                        .getLength() > 0) {
                    this.toCity = ((Element) element4.getElementsByTagName("city").item(0))
                            .getTextContent();
                } else if (element4.getElementsByTagName("area")
                        .getLength() > 0) {
                    this.toCity = ((Element) element4.getElementsByTagName("area").item(0))
                            .getTextContent();
                }
                if (element4.getElementsByTagName("city_s")
                        .getLength() > 0) {
                    this.toCityShort = ((Element) element4.getElementsByTagName("city_s").item(0))
                            .getTextContent();
                } else if (element4.getElementsByTagName("area_s")
                        .getLength() > 0) {
                    this.toCityShort = ((Element) element4.getElementsByTagName("area_s").item(0))
                            .getTextContent();
                }
            }
            if (element2.getElementsByTagName("datetime")
                    .getLength() > 0) {
                final Element element5 = (Element) element2.getElementsByTagName("datetime").item(0);
                // Presence is tested inside datetime, but each value is read from the first
                // matching tag anywhere under the object element.
                if (element5.getElementsByTagName("date")
                        .getLength() > 0) {
                    this.date = ((Element) element2.getElementsByTagName("date").item(0))
                            .getTextContent();
                }
                if (element5.getElementsByTagName("date_orig")
                        .getLength() > 0) {
                    this.dateOrig = ((Element) element2.getElementsByTagName("date_orig").item(0))
                            .getTextContent();
                }
                if (element5.getElementsByTagName("time")
                        .getLength() > 0) {
                    this.time = ((Element) element2.getElementsByTagName("time").item(0))
                            .getTextContent();
                }
                if (element5.getElementsByTagName("time_orig")
                        .getLength() > 0) {
                    this.timeOrig = ((Element) element2.getElementsByTagName("time_orig").item(0))
                            .getTextContent();
                }
            }
            // Logged only when an object element exists; without one, every field keeps its
            // default.
            Logger.log(FlightSkill.skillName,
                    "begin=" + this.fromCity + " begin_s="
                            + this.fromCityShort + " destination="
                            + this.toCity + " destination_s="
                            + this.toCityShort + " date="
                            + this.date + " date_orig="
                            + this.dateOrig + " time="
                            + this.time + " time_orig="
                            + this.timeOrig);
        }
        // Any non-null list, even an empty one, takes the notify path; the browser check below
        // applies only when no targets were given.
        if (targets != null) {
            // The prompt joins dateOrig, timeOrig and the two short city names; with both time
            // texts empty, 合肥 to 北京 gives 查询合肥到北京的航班.
            this.showExitTips(this.context, new FlightNotifyCallback(this), "_FLIGHT",
                    "查询" + this.dateOrig + this.timeOrig + this.fromCityShort + "到" + this.toCityShort
                            + "的航班", false,
                    null, -1);
            return;
        }
        // Without a browser the query stops here with a message naming the route, and no callback
        // is created.
        if (!AppUtil.hasBrowserApp(this.context)) {
            XiriCore.getInstance(this.context).showResult("没有安装浏览器,无法查询" + this.dateOrig + this.timeOrig + this.fromCityShort + "到"
                    + this.toCityShort + "的航班,请安装浏览器后重试.", 4);
            return;
        }//没有目标应用,用浏览器打开航班查询页面
        // Unlike the notify path, this call passes true, a second in-progress message, and 1
        // instead of null and -1.
        this.showExitTips(this.context, new FlightBrowserCallback(this), "_FLIGHT",
                "查询" + this.dateOrig + this.timeOrig + this.fromCityShort + "到" + this.toCityShort
                        + "的航班", true,
                "正在为您查询" + this.dateOrig + this.timeOrig + this.fromCityShort + "到" + this.toCityShort
                        + "的航班", 1);
    }
}
