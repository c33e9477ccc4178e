/*
 * Handles a weather result by reading focus, location and date from the incoming element into
 * instance fields, settling on a city, and posting a rebuilt XML request to the forecast service.
 * process is the entry point: when no city is known it starts a location lookup whose
 * WeatherCallback later calls requestWeather, otherwise it calls requestWeather directly. The
 * reply goes to a WeatherResponseListener. The static executeList and executeDetail methods render
 * a three-row list or a one-day card from a string array of forecast fields. city, cityOrig, date
 * and focus persist between calls on the same instance.
 */
package tv.yuyin.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.R;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.net.LocationUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.view.ScrollForeverTextView;

public class WeatherHandler extends ActionHandler {
    public static final String TAG;
    /**
     * The endpoint base comes from the tv.yuyin.weather.server system property, read once at class
     * load, and the forecast path is appended to it.
     */
    private static final String NLP_URL = System.getProperty("tv.yuyin.weather.server", "http://appserver.example") + "/voiceAssistant/weatherService/forecast.do";
    /**
     * The three view dimensions are shared by all instances and loaded from resources on the first
     * process call; zero means not yet loaded.
     */
    static int detailHeight = 0;
    static int listHeight = 0;
    /**
     * Maps the text of a weather condition to its drawable; a condition missing from the map
     * leaves the icon view as inflated.
     */
    static final Map iconResMap;
    static int viewWidth = 0;
    /**
     * city is the normalized city_s value that is sent as vacity, and cityOrig is the city text as
     * given. Both carry over to the next call unless focus clears them or new location data
     * replaces them.
     */
    String city = "";
    String cityOrig = "";
    Context context;
    String date = "";
    private String country = "";
    String dateOrig = "";
    private HttpRequest httpClient;
    /**
     * Set to 1 when requestWeather falls back to the built-in default city and to 0 otherwise; the
     * render methods use it to show or hide the tip row.
     */
    int useDefaultCity = 0;
    String placeholder = "";
    /**
     * Holds the last focus tag text and is passed to requestWeather, where "cmd" selects a rebuilt
     * query.
     */
    String focus = "";

    static {
        TAG = WeatherHandler.class.getSimpleName();
        iconResMap = new HashMap() {
            {
            put("晴", R.drawable.weather_no3_1);
            put("多云", R.drawable.weather_no3_2);
            put("阴", R.drawable.weather_no3_3);
            put("阵雨", R.drawable.weather_no3_4);
            put("雷阵雨", R.drawable.weather_no3_5);
            put("雷阵雨并伴有冰雹", R.drawable.weather_no3_6);
            put("雨夹雪", R.drawable.weather_no3_7);
            put("小雨", R.drawable.weather_no3_8);
            put("中雨", R.drawable.weather_no3_9);
            put("大雨", R.drawable.weather_no3_10);
            put("暴雨", R.drawable.weather_no3_11);
            put("大暴雨", R.drawable.weather_no3_12);
            put("特大暴雨", R.drawable.weather_no3_13);
            put("阵雪", R.drawable.weather_no3_14);
            put("小雪", R.drawable.weather_no3_15);
            put("中雪", R.drawable.weather_no3_16);
            put("大雪", R.drawable.weather_no3_17);
            put("暴雪", R.drawable.weather_no3_18);
            put("雾", R.drawable.weather_no3_20);
            put("冰雨", R.drawable.weather_no3_21);
            put("沙尘暴", R.drawable.weather_no3_22);
            put("小到中雨", R.drawable.weather_no3_23);
            put("中到大雨", R.drawable.weather_no3_24);
            put("大到暴雨", R.drawable.weather_no3_25);
            put("暴雨到大暴雨", R.drawable.weather_no3_26);
            put("大暴雨到特大暴雨", R.drawable.weather_no3_27);
            put("小到中雪", R.drawable.weather_no3_28);
            put("中到大雪", R.drawable.weather_no3_29);
            put("大到暴雪", R.drawable.weather_no3_30);
            put("浮尘", R.drawable.weather_no3_31);
            put("扬沙", R.drawable.weather_no3_32);
            put("强沙尘暴", R.drawable.weather_no3_33);
            put("霾", R.drawable.weather_no3_19);
            }
        };
    }

    /**
     * Renders three rows from one info array. Index 0 is the city. Indices 2, 6 and 10 are
     * condition texts, used both as labels and as icon keys. Indices 7-8 and 11-12 are low-high
     * ranges for the second and third rows, while the first row shows the separate temperature
     * argument. The array needs at least 13 entries or indexing throws.
     */
    static void executeList(WeatherHandler handler, String temperature, String[] info, String tip) {
        Logger.debug(TAG, "execute_list");
        View view = LayoutInflater.from(handler.context).inflate(R.layout.weather_list3, null);
        ((TextView) view.findViewById(R.id.city)).setText(info[0]);
        if (iconResMap.get(info[2]) != null) {
            ((ImageView) view.findViewById(R.id.icon0)).setImageResource((Integer) iconResMap.get(info[2]));
        }
        ((ScrollForeverTextView) view.findViewById(R.id.condition0)).setText(info[2]);
        ((TextView) view.findViewById(R.id.temp0)).setText(temperature + "\u2103");
        if (iconResMap.get(info[6]) != null) {
            ((ImageView) view.findViewById(R.id.icon1)).setImageResource((Integer) iconResMap.get(info[6]));
        }
        ((ScrollForeverTextView) view.findViewById(R.id.condition1)).setText(info[6]);
        ((TextView) view.findViewById(R.id.temp1)).setText(info[7] + "-" + info[8] + "\u2103");
        if (iconResMap.get(info[10]) != null) {
            ((ImageView) view.findViewById(R.id.icon2)).setImageResource((Integer) iconResMap.get(info[10]));
        }
        Logger.debug(TAG, "-------------> 6");
        ((ScrollForeverTextView) view.findViewById(R.id.condition2)).setText(info[10]);
        Logger.debug("Weather", info[2] + "  " + info[6] + "  " + info[10]);
        ((TextView) view.findViewById(R.id.temp2)).setText(info[11] + "-" + info[12] + "\u2103");
        LinearLayout tips = (LinearLayout) view.findViewById(R.id.tips_tv1);
        // the tip is shown only when the default city was used
        if (1 == handler.useDefaultCity) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
        // A non-empty tip is both spoken and shown as a message before the view appears.
        if (!TextUtils.isEmpty(tip)) {
            XiriCore.getInstance(handler.context).speak(tip, null);
            XiriCore.getInstance(handler.context).showMessage(tip, null);
        }
        XiriCore.getInstance(handler.context).showView(viewWidth, listHeight, view);
        Collector.getInstance();
        Collector.noop();
    }

    /**
     * Renders one day: index 0 is the city, 1 the date, 2 the condition text, 3 the icon key, and
     * 4 and 5 the range ends, so info needs at least six entries. For example {city, date, cond,
     * key, "3", "9"} shows "3-9" followed by the degree sign.
     */
    static void executeDetail(WeatherHandler handler, String[] info, String tip) {
        Logger.debug(TAG, "execute_detail");
        View view = LayoutInflater.from(handler.context).inflate(R.layout.weather_layout3, null);
        if (iconResMap.get(info[3]) != null) {
            ((ImageView) view.findViewById(R.id.icon)).setImageResource((Integer) iconResMap.get(info[3]));
        }
        ((TextView) view.findViewById(R.id.city)).setText(info[0]);
        ((TextView) view.findViewById(R.id.date)).setText(info[1]);
        ((TextView) view.findViewById(R.id.condition)).setText(info[2]);
        ((TextView) view.findViewById(R.id.tempRange)).setText(info[4] + "-" + info[5] + "\u2103");
        LinearLayout tips = (LinearLayout) view.findViewById(R.id.tips_tv);
        if (1 == handler.useDefaultCity) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
        // Unlike executeList, the tip is not spoken; it goes to showResult with type 1.
        if (!TextUtils.isEmpty(tip)) {
            XiriCore.getInstance(handler.context).showResult(tip, 1);
        }
        XiriCore.getInstance(handler.context).showView(viewWidth, detailHeight, view);
        Collector.getInstance();
        Collector.noop();
    }

    /**
     * Serializes the DOM with a default Transformer. Any exception is printed and yields an empty
     * string, which requestWeather then sends as the body.
     */
    private static String documentToString(Document doc) {
        Transformer trans;
        ByteArrayOutputStream baos = null;

        try {
            trans = TransformerFactory.newInstance().newTransformer();
            baos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(baos);
            DOMSource ds = new DOMSource(doc);
            trans.transform(ds, sr);
            // the CDATA markers were set as text, so undo their escaping
            return baos.toString().replaceAll("&lt;", "<").replaceAll(
                    "&gt;", ">");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The return value is computed before this finally block runs, so closing the stream
            // on both paths does not affect the result.
            if (baos != null)
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return "";
    }

    @Override
    public void process(Context context, Element element, List response) {
        this.context = context;
        // Zero is the not-loaded sentinel, so all three dimensions are read once and then reused
        // by every instance.
        if (viewWidth == 0) {
            viewWidth = (int) context.getResources().getDimension(
                    R.dimen.dialog_view_w);
            listHeight = (int) context.getResources().getDimension(
                    R.dimen.dialog_weather_h1);
            detailHeight = (int) context.getResources().getDimension(
                    R.dimen.dialog_weather_h2);
        }
        Logger.info(TAG, "element = " + element);
        if (element.getElementsByTagName("focus").getLength() > 0) {
            String focusText = element.getElementsByTagName("focus").item(0)
                    .getTextContent();
            focus = focusText;
            // A plain weather focus clears any city left from an earlier call, so location data or
            // positioning must supply it again; any other focus keeps the previous city.
            if ("weather".equals(focus.toLowerCase())) {
                city = "";
                cityOrig = "";
            }
        }
        if (element.getElementsByTagName("location").getLength() > 0) {
            Element location = (Element) element
                    .getElementsByTagName("location").item(0);
            // city_s is taken as the normalized name; when it is absent, city keeps whatever value
            // it already had.
            if (location.getElementsByTagName("city_s").getLength() > 0) {
                city = ((Element) location.getElementsByTagName("city_s")
                        .item(0)).getTextContent();
            }
            if (location.getElementsByTagName("city").getLength() > 0) {
                final Element eleTemp = (Element) location.getElementsByTagName(
                        "city").item(0);
                cityOrig = eleTemp.getTextContent();
                // The incoming city element is overwritten with the current city value, which may
                // be empty or left from an earlier call. When requestWeather forwards this
                // element, the copy carries that value instead of the original text.
                eleTemp.setTextContent(city);
            }
            if (location.getElementsByTagName("province").getLength() > 0) {
                String province = ((Element) location.getElementsByTagName(
                        "province").item(0)).getTextContent();
                // Province and then country serve as fallbacks only while both city fields are
                // still empty. A result with only a province fills both fields with it, and a
                // later country tag is then ignored.
                if (cityOrig.isEmpty() && city.isEmpty()) {
                    city = province;
                    cityOrig = province;
                }
            }
            if (location.getElementsByTagName("country").getLength() > 0) {
                country = ((Element) location.getElementsByTagName("country")
                        .item(0)).getTextContent();
                if (cityOrig.isEmpty() && city.isEmpty()) {
                    city = country;
                    cityOrig = country;
                }
            }
        }

        if (element.getElementsByTagName("datetime").getLength() > 0) {
            Element datetime = (Element) element
                    .getElementsByTagName("datetime").item(0);
            if (datetime.getElementsByTagName("date").getLength() > 0) {
                date = ((Element) datetime.getElementsByTagName("date").item(0))
                        .getTextContent();
            }
            if (datetime.getElementsByTagName("date_orig").getLength() > 0) {
                dateOrig = (((Element) datetime.getElementsByTagName(
                        "date_orig").item(0)).getTextContent());
                Logger.info("date_orig", dateOrig + date);
            } else {
                dateOrig = "";
            }
            // date is parsed as yyyy-MM-dd; on ParseException the calendar keeps the current time,
            // so a relative phrase is then applied to today.
            if (dateOrig != null) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date temp = dateFormat.parse(date);
                    if (temp == null)
                        calendar.setTime(new Date());
                    calendar.setTime(temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Two specific date_orig phrases shift the date by plus one and minus one day, and
                // Calendar.add carries the shift across month and year ends. Any other phrase
                // leaves date as received.
                if (dateOrig.equals("\u540e\u4e00\u5929")) {
                    calendar.add(Calendar.DATE, 1);
                    date = dateFormat.format(calendar.getTime());
                } else if (dateOrig.equals("\u524d\u4e00\u5929")) {
                    calendar.add(Calendar.DATE, -1);
                    date = dateFormat.format(calendar.getTime());
                }
            }
        }
        Logger.info("Weather", "city=" + cityOrig + " city_s=" + city + " date="
                + date + " date_orig=" + dateOrig);
        // A non-null response list skips the query entirely; a request is sent only when it is
        // null.
        if (response == null) {
            // Locate asynchronously only when neither the result nor the cached
            // LocationUtil.city gives a city. WeatherCallback then calls requestWeather.
            if (TextUtils.isEmpty(city) && TextUtils.isEmpty(LocationUtil.city)) {
                new LocationUtil().locate(new WeatherCallback(this, context,
                        element));
            } else {
                // A cached location fills in city only when the result supplied none, and cityOrig
                // is then set to match it.
                if (TextUtils.isEmpty(city)) {
                    city = LocationUtil.city;
                    cityOrig = city;
                }
                requestWeather(element, focus);
            }

        }
    }

    /**
     * Builds a request with version and appid entries, an nlp section and a param section, then
     * serializes and posts it. The second argument is the focus: "cmd" makes it synthesize a
     * weather query from city, cityOrig and date, while any other value embeds a deep copy of the
     * incoming element. The CDATA markers are written as text and restored by documentToString.
     */
    final void requestWeather(Element element, String s) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element request = document.createElement("request");
            Element ver = document.createElement("vaver");
            ver.setTextContent("<![CDATA[1.2]]>");
            request.appendChild(ver);
            Element appid = document.createElement("appid");
            appid.setTextContent("<![CDATA[" + BaseRecognizer.appId + "]]>");
            request.appendChild(appid);
            Element nlp = document.createElement("nlp");
            if ("cmd".equals(s)) {
                Element result = document.createElement("result");
                Element focus = document.createElement("focus");
                focus.setTextContent("weather");
                result.appendChild(focus);
                Element action = document.createElement("action");
                Element operation = document.createElement("operation");
                operation.setTextContent("query");
                action.appendChild(operation);
                result.appendChild(action);
                Element object = document.createElement("object");
                Element location = document.createElement("location");
                Element cityElement = document.createElement("city");
                cityElement.setTextContent(cityOrig);
                Element cityS = document.createElement("city_s");
                cityS.setTextContent(city);
                location.appendChild(cityElement);
                location.appendChild(cityS);
                object.appendChild(location);
                Element datetime = document.createElement("datetime");
                Element date = document.createElement("date");
                date.setTextContent(this.date);
                datetime.appendChild(date);
                object.appendChild(datetime);
                result.appendChild(object);
                Element query_type = document.createElement("query_type");
                query_type.setTextContent("\u5185\u5bb9");
                result.appendChild(query_type);
                Element subfocus = document.createElement("subfocus");
                subfocus.setTextContent("\u5929\u6c14\u72b6\u6001");
                result.appendChild(subfocus);
                nlp.appendChild(document.importNode(result, true));
                request.appendChild(nlp);
            } else {
                // The incoming element is copied whole, including the city text that process
                // rewrote.
                nlp.appendChild(document.importNode(element, true));
                request.appendChild(nlp);
            }
            Element param = document.createElement("param");
            Element specialflag = document.createElement("specialflag");
            specialflag.setTextContent("1|0|1");
            param.appendChild(specialflag);
            Element vacity = document.createElement("vacity");
            // vacity takes the current city field; it is written before the default-city fallback
            // below, so an empty city is sent empty.
            vacity.setTextContent("<![CDATA[" + city + "]]>");
            param.appendChild(vacity);
            request.appendChild(param);
            document.appendChild(request);
            s = documentToString(document);
            Logger.debug(TAG, "nlp=" + s);
            // One HttpRequest is created lazily and reused for later queries on this handler.
            if (httpClient == null) {
                httpClient = new HttpRequest();
            }
            // This fallback runs after serialization, so it changes only the city field and the
            // useDefaultCity flag read by the render methods, not the body already held in s.
            if (!TextUtils.isEmpty(city)) {
                useDefaultCity = 0;
            } else {
                city = "\u5317\u4eac";
                useDefaultCity = 1;
            }
            // The reply goes to a WeatherResponseListener bound to this handler; a
            // ParserConfigurationException skips the send and only prints the trace.
            httpClient.open(
                    "POST",
                    NLP_URL,
                    new WeatherResponseListener(this));
            httpClient.send(s);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }
}
