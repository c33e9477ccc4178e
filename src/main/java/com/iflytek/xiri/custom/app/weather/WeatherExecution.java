/*
 * Shows a weather answer for a spoken query: searchWeather records the city, date and context in
 * static fields, then either hands the query to NlpManager or asks AppServerHelper for weather
 * data. The server replies with XML, which one of two listeners parses. list_Listener handles the
 * case with no spoken date and builds a three-forecast view through execute_list. detail_Listener
 * handles a dated query, picks the forecast whose date matches, and renders it through
 * execute_detail. Both listeners read the static fields that searchWeather writes, so
 * searchWeather must run before any callback, and a newer query overwrites the state an older
 * reply will see.
 */
package com.iflytek.xiri.custom.app.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.Utility;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.app.AppServerHelper;
import com.iflytek.xiri.custom.xiriview.ScrollForeverTextView;
import com.iflytek.xiri.nlp.NlpManager;
import tv.yuyin.tts.QueueTTS;
import com.iflytek.xiri.utility.MyLog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.R;

/**
 * Holds all state statically, so only one query's city and dates are live at a time.
 */
public class WeatherExecution {
    private static final String TAG = "WeatherExecution";
    /**
     * Set on each searchWeather call and used to inflate the result layouts.
     */
    private static Context mContext;
    /**
     * City used in replies and error messages; replaced by the spoken city or by a preference
     * value when none is spoken.
     */
    private static String mCity_s = "北京";
    /**
     * Kept from an earlier call when a later call passes an empty date.
     */
    private static String mDate = "";
    /**
     * Date as spoken; it is inserted into the spoken fallback and the unsupported-date message.
     */
    private static String mDate_orig = "";
    /**
     * Current temperature shown in the list view; it falls back to the first forecast's low/high
     * average.
     */
    private static String mTemp = "";
    /**
     * Set to 1 when the city came from preferences or the built-in default rather than the query,
     * which makes both layouts show their tips row.
     */
    private static int isTip = 0;			// 标识是否是默认城市

    /**
     * Parses a forecast-list reply into one comma-joined string of city plus three forecasts, then
     * renders it with execute_list.
     */
    static AppServerHelper.AppServerListener list_Listener = new AppServerHelper.AppServerListener() {

        // 返回 "描述,图片,最低温,最高温"
        private String parseItem(Element record) {
            // Always empty, so the returned string starts with the description.
            String condition = "";
            String description = "";
            String image = "";
            int mintemp = 0;
            int maxtemp = 0;
            // A null record, as item(n) returns when the reply has fewer forecasts, yields
            // ",,0,0": empty description and image, temperatures 0.
            if (record != null) {
                Element descripElement = (Element) record.getElementsByTagName("description").item(0);
                if (descripElement != null) {
                    description = descripElement.getTextContent();
                }

                Element imageElement = (Element) record.getElementsByTagName("image").item(0);
                if (imageElement != null) {
                    image = imageElement.getTextContent();
                }

                Element lowElement = (Element) record.getElementsByTagName("low").item(0);
                if (lowElement != null) {
                    mintemp = Integer.parseInt(lowElement.getTextContent());
                }
                // With no high element the high equals the low, e.g. low 5 gives "…,5,5".
                if (record.getElementsByTagName("high").getLength() > 0) {
                    maxtemp = Integer.parseInt(record.getElementsByTagName("high").item(0)
                            .getTextContent());
                } else {
                    maxtemp = mintemp;

                }
            }
            // Neither description nor image may contain a comma, or every index the split produces
            // afterwards shifts.
            return condition + description + "," + image + "," + mintemp + "," + maxtemp;
        }

        @Override
        public void onOK(String json) {
            try {
                String resultData = json;
                Utility.LOG("requesback_Weather_buf", resultData);
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                        .newInstance();
                try {
                    // Forbids DOCTYPE declarations when the parser supports that feature;
                    // otherwise parsing proceeds without it.
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // parser does not support this feature
                }
                DocumentBuilder documentBuilder = null;
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc = null;

                // getBytes uses the platform default charset, so the reply text must encode the
                // same way for Chinese text to survive.
                doc = documentBuilder.parse(new ByteArrayInputStream(json.getBytes()));

                Element statusElement = null;
                if (doc.getElementsByTagName("status").getLength() > 0) {
                    statusElement = (Element) doc.getElementsByTagName("status").item(0);
                }

                // With no status element, statusElement stays null and this dereference ends in
                // the outer catch; a status other than fail or success produces no output at all.
                if ("fail".equals(statusElement.getTextContent())) {
                    Xiri.getInstance().feedback("没有你要查询的地区", 4);
                } else if ("success".equals(statusElement.getTextContent())) {
                    NodeList records = doc.getElementsByTagName("forecast");
                    String info = mCity_s;
                    // Builds 13 fields: 0 city, then description, image, low, high for each
                    // forecast at 1–4, 5–8 and 9–12.
                    info += "," + parseItem((Element) records.item(0));
                    info += "," + parseItem((Element) records.item(1));
                    info += "," + parseItem((Element) records.item(2));
                    // E.g. "C,d0,i0,3,10,d1,i1,4,12,d2,i2,5,11" gives ss[3]=3 and ss[4]=10, the
                    // first forecast's low and high.
                    String[] ss = info.split(",");
                    try{
                    	Element tmp_e = (Element)records.item(0);
                        mTemp = tmp_e.getElementsByTagName("temp").item(0).getTextContent();
                    } catch (Exception e){
                        // Without a temp element the current temperature is the integer mean of
                        // low and high: (3+10)/2 = 6.
                        mTemp = (Integer.parseInt(ss[3]) + Integer.parseInt(ss[4])) / 2 + "";
                    }
                    String longAnswer = "";
                    if (doc.getElementsByTagName("long_answer").getLength() > 0) {
                        Element longAnswerElement = (Element) doc
                                .getElementsByTagName("long_answer").item(0);
                        longAnswer = longAnswerElement.getTextContent();
                    }

                    String shortAnswer = "";
                    if (doc.getElementsByTagName("short_answer").getLength() > 0) {
                        Element shortAnswerElement = (Element) doc
                                .getElementsByTagName("short_answer").item(0);
                        shortAnswer = shortAnswerElement.getTextContent();
                    }
                    String answer = "";
                    // long_answer wins when non-empty; it is read from the whole document, not
                    // from one forecast.
                    if (!TextUtils.isEmpty(longAnswer)) {
                        answer = longAnswer;
                    } else {
                        answer = shortAnswer;
                    }
                    Utility.LOG("requesback_Weather_info", info);

                    // execute_list reads ss[2], ss[6] and ss[10], which are the image texts, as
                    // both icon keys and displayed conditions.
                    execute_list(mTemp, ss, answer);
                }
            } catch (Exception e) {
                Xiri.getInstance()
                        .feedback("暂时无法查询到" + mCity_s + "的天气", 4);

            }
        }

        @Override
        public void onError() {
            // A transport failure gives the same generic feedback as a parse failure.
            Utility.LOG("weather_http_error", "error");
            Xiri.getInstance().feedback("暂时无法查询到" + mCity_s + "的天气", 4);
        }

		@Override
		public void onBitmapOK(Bitmap bitmap) {
		}
    };

    /**
     * Parses a reply for a specific date and renders only the forecast whose datetime date
     * attribute equals mDate.
     */
    static AppServerHelper.AppServerListener detail_Listener = new AppServerHelper.AppServerListener() {

        @Override
        public void onOK(String json) {
            try {
                String resultData = json;
                Utility.LOG("requesback_Weather_buf_Detail", resultData);
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                        .newInstance();
                try {
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // parser does not support this feature
                }
                DocumentBuilder documentBuilder = null;
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc = null;

                doc = documentBuilder.parse(new ByteArrayInputStream(json.getBytes()));

                Element statusElement = null;
                if (doc.getElementsByTagName("status").getLength() > 0) {
                    statusElement = (Element) doc.getElementsByTagName("status").item(0);
                }
                // Same status handling as list_Listener: a missing status element falls into the
                // catch.
                if ("fail".equals(statusElement.getTextContent())) {
                    Xiri.getInstance().feedback("没有你要查询的地区", 4);
                } else if ("success".equals(statusElement.getTextContent())) {

                    NodeList records = doc.getElementsByTagName("forecast");
                    boolean ishave = false;
                    // Scans forecasts in document order; the first exact date match is used and
                    // the loop stops.
                    for(int i=0;i<records.getLength();i++) {
                    	Utility.LOG("weather_date_detail", "begin");
                    	String tempDate = "";
                        Element second_forecast = (Element) records.item(i);
                        if (second_forecast.getElementsByTagName("datetime").getLength() > 0) {
                        	Element tmp_e = (Element) second_forecast.getElementsByTagName("datetime").item(0);
                        	tempDate = tmp_e.getAttribute("date");
                        }
                        Utility.LOG("weather_date_detail", tempDate);
                        // compareTo requires an exact string match; a forecast without a datetime
                        // element compares against "" and is skipped unless mDate is empty.
                        if(mDate.compareTo(tempDate)!=0) {
                        	continue;
                        } else {
                        	// Fixed layout: 0 city, 1 date, 2 description, 3 image, 4 low, 5 high;
                        	// missing elements leave "".
                        	String[] info = new String[] { "", "", "", "", "", "" };
	                        info[0] = mCity_s;
	                        info[1] = mDate;
	
	                        Element descripElement = (Element) second_forecast.getElementsByTagName(
	                                "description").item(0);
	                        if (descripElement != null) {
	                            info[2] = descripElement.getTextContent();
	                        }
	
	                        Element imageElement = (Element) second_forecast.getElementsByTagName(
	                                "image").item(0);
	                        if (imageElement != null) {
	                            info[3] = imageElement.getTextContent();
	                        }
	
	                        Element lowElement = (Element) second_forecast.getElementsByTagName("low")
	                                .item(0);
	                        if (lowElement != null) {
	                            info[4] = lowElement.getTextContent();
	                        }
	                        if (second_forecast.getElementsByTagName("high").getLength() > 0) {
	                            info[5] = second_forecast.getElementsByTagName("high").item(0).getTextContent();
	                        } else {
	                            info[5] = info[4];
	                        }

	                        String longAnswer = "";
	                        // The spoken answer is taken from the whole document, so any matching
	                        // forecast gets the same text.
	                        if (doc.getElementsByTagName("long_answer").getLength() > 0) {
	                            Element longAnswerElement = (Element) doc.getElementsByTagName(
	                                    "long_answer").item(0);
	                            longAnswer = longAnswerElement.getTextContent();
	                        }

	                        String shortAnswer = "";
	                        if (doc.getElementsByTagName("short_answer").getLength() > 0) {
	                            Element shortAnswerElement = (Element) doc.getElementsByTagName(
	                                    "short_answer").item(0);
	                            shortAnswer = shortAnswerElement.getTextContent();
	                        }

	                        String answer = "";
	                        if (!TextUtils.isEmpty(longAnswer)) {
	                            answer = longAnswer;
	                        } else {
	                            answer = shortAnswer;
	                        }

	                        Utility.LOG("weather_date_detail", " info0=" + info[0] + " info1=" + info[1]
	                                + " info2=" + info[2] + " info3=" + info[3] + " info4=" + info[4]
	                                + " info5=" + info[5]);
	                        // Reassigns the city from info[0], which already holds mCity_s, so the
	                        // value does not change.
	                        mCity_s = info[0];
	                        execute_detail(info, mDate_orig, answer);
	                        ishave = true;
	                        break;
                        }
                    }
                    // No forecast matched mDate: tells the user that date is unsupported and
                    // suggests asking without a date.
                    if(!ishave) {
                    	Xiri.getInstance().feedback("不支持查询" + mCity_s + mDate_orig + "的天气，您可以说查询" + mCity_s + "的天气", 4);
                    }
                }
            } catch (Exception e) {
                Utility.LOG("Weather", "detail_Listener-Exception");
                Xiri.getInstance()
                        .feedback("暂时无法查询到" + mCity_s + "的天气", 4);

            }
        }

        @Override
        public void onError() {
            Xiri.getInstance()
                    .feedback("暂时无法查询到" + mCity_s + "的天气", 4);
        }

		@Override
		public void onBitmapOK(Bitmap bitmap) {
		}
    };

    /**
     * Maps condition text to large icons; a text with no key leaves the layout's default icon in
     * place, and lookups need an exact string match.
     */
    private static final Map<String, Integer> gIconBigMap = new HashMap<String, Integer>() {
        {
            put("晴", R.drawable.large_no3_1);
            put("多云", R.drawable.large_no3_2);
            put("阴", R.drawable.large_no3_3);
            put("阵雨", R.drawable.large_no3_4);
            put("雷阵雨", R.drawable.large_no3_5);
            put("雷阵雨并伴有冰雹", R.drawable.large_no3_6);
            put("雨夹雪", R.drawable.large_no3_7);
            put("小雨", R.drawable.large_no3_8);
            put("中雨", R.drawable.large_no3_9);
            put("大雨", R.drawable.large_no3_10);
            put("暴雨", R.drawable.large_no3_11);
            put("大暴雨", R.drawable.large_no3_12);
            put("特大暴雨", R.drawable.large_no3_13);
            put("阵雪", R.drawable.large_no3_14);
            put("小雪", R.drawable.large_no3_15);
            put("中雪", R.drawable.large_no3_16);
            put("大雪", R.drawable.large_no3_17);
            put("暴雪", R.drawable.large_no3_18);
            put("雾", R.drawable.large_no3_20);
            put("冰雨", R.drawable.large_no3_21);
            put("沙尘暴", R.drawable.large_no3_22);
            put("小到中雨", R.drawable.large_no3_23);
            put("中到大雨", R.drawable.large_no3_24);
            put("大到暴雨", R.drawable.large_no3_25);
            put("暴雨到大暴雨", R.drawable.large_no3_26);
            put("大暴雨到特大暴雨", R.drawable.large_no3_27);
            put("小到中雪", R.drawable.large_no3_28);
            put("中到大雪", R.drawable.large_no3_29);
            put("大到暴雪", R.drawable.large_no3_30);
            put("浮尘", R.drawable.large_no3_31);
            put("扬沙", R.drawable.large_no3_32);
            put("强沙尘暴", R.drawable.large_no3_33);
            put("霾", R.drawable.large_no3_19);

        }
    };

    /**
     * Fills the three-slot list layout from the 13-field split array; temp is shown only for the
     * first slot, the others show low-high.
     */
    private static void execute_list(String temp, String[] info, String answer) {
        Utility.LOG("WeatherExecution", "execute_list");
        View view = LayoutInflater.from(mContext).inflate(R.layout.weather_list3, null);
        TextView tv = (TextView) view.findViewById(R.id.city);
        tv.setText(info[0]);
        // info[2] is the first forecast's image text, used both for the icon lookup and as the
        // displayed condition.
        if (gIconBigMap.get(info[2]) != null) {
            ((ImageView) view.findViewById(R.id.icon0)).setImageResource(gIconBigMap.get(info[2]));
        }
        ScrollForeverTextView condition = (ScrollForeverTextView) view
                .findViewById(R.id.condition0);
        condition.setText(info[2]);
        tv = (TextView) view.findViewById(R.id.temp0);
        tv.setText(temp + "℃");

        // Second forecast: image at 6, low 7, high 8; third: image at 10, low 11, high 12.
        if (gIconBigMap.get(info[6]) != null) {
            ((ImageView) view.findViewById(R.id.icon1)).setImageResource(gIconBigMap.get(info[6]));
        }
        condition = (ScrollForeverTextView) view.findViewById(R.id.condition1);
        condition.setText(info[6]);
        tv = (TextView) view.findViewById(R.id.temp1);
        tv.setText(info[7] + "-" + info[8] + "℃");

        if (gIconBigMap.get(info[10]) != null) {
            ((ImageView) view.findViewById(R.id.icon2)).setImageResource(gIconBigMap.get(info[10]));
        }
        condition = (ScrollForeverTextView) view.findViewById(R.id.condition2);
        condition.setText(info[10]);
        Utility.LOG("Weather", info[2] + "  " + info[6] + "  " + info[10]);

        tv = (TextView) view.findViewById(R.id.temp2);
        tv.setText(info[11] + "-" + info[12] + "℃");
        // Shown only when the city was not spoken (isTip 1).
        LinearLayout tips = (LinearLayout) view.findViewById(R.id.tips_tv1);
        if (1 == isTip) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        String speak;
        // A non-empty server answer is both shown as text and spoken; otherwise a sentence is
        // built from city, info[2] and temp and is only spoken.
        if (!TextUtils.isEmpty(answer)) {
            speak = answer;
            Xiri.getInstance().showAppText(answer);
        } else {
            speak = info[0] + "今天" + info[2] + ",温度" + temp + "℃";
        }
        Xiri.getInstance().speak(speak, new QueueTTS.ISpeakListener() {
            @Override
            public void onSpeakEnd() {
                Log.d("onSpeakEnd", "onSpeakEnd");
                // Once speech finishes, asks to exit with 2000 passed as the delay.
                Xiri.getInstance().wantExit(2000);
            }

            @Override
            public void onSpeakCancel() {
            }
        });
        // Shows the view with the sizes 400 and 225 passed.
        Xiri.getInstance().showAppView(400, 225, view);
    }

    /**
     * Fills the single-day layout from the six-field array; date_orig is used only in the built
     * fallback sentence.
     */
    private static void execute_detail(String[] info, String date_orig,String answer) {
        Utility.LOG("WeatherExecution", "execute_detail");
        View v = LayoutInflater.from(mContext).inflate(R.layout.weather_layout3, null);
        // info[3] is the image text, used as the icon key, while info[2], the description, is
        // displayed.
        if (gIconBigMap.get(info[3]) != null) {
            ((ImageView) v.findViewById(R.id.icon)).setImageResource(gIconBigMap.get(info[3]));
        }
        TextView tv = (TextView) v.findViewById(R.id.city);
        tv.setText(info[0]);
        tv = (TextView) v.findViewById(R.id.date);
        tv.setText(info[1]);
        tv = (TextView) v.findViewById(R.id.condition);
        tv.setText(info[2]);
        tv = (TextView) v.findViewById(R.id.tempRange);
        tv.setText(info[4] + "-" + info[5] + "℃");

        LinearLayout tips = (LinearLayout) v.findViewById(R.id.tips_tv);
        if (1 == isTip) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        // Same rule as execute_list: prefer the server answer, else build "city + spoken date +
        // description, temperature low-high℃".
        String speak;
        if (!TextUtils.isEmpty(answer)) {
            speak = answer;
            Xiri.getInstance().showAppText(answer);
        } else {
            speak = info[0] + date_orig + info[2] + ",温度" + info[4] + "-" + info[5] + "℃";
        }

        Xiri.getInstance().speak(speak, new QueueTTS.ISpeakListener() {
            @Override
            public void onSpeakEnd() {
                Log.d("onSpeakEnd", "onSpeakEnd");
                Xiri.getInstance().wantExit(2000);
            }

            @Override
            public void onSpeakCancel() {
            }
        });
        Xiri.getInstance().showAppView(294, 144, v);
    }

    /**
     * Entry point; it stores context, city and dates in static fields before any request, so the
     * listeners see this query's values.
     */
    public static void searchWeather(Context context, String city_s, String date, String date_orig, String nlp) {
        final String TAG = "Weather";
        Utility.LOG(TAG, "nlp=" + nlp);
        mContext = context;

        // A spoken city clears the tips flag; otherwise the city comes from preferences and the
        // flag is set.
        if (!TextUtils.isEmpty(city_s)) {
            mCity_s = city_s;
            isTip = 0;
        } else {
        	// Only when the preferences contain proName is cityName read, itself defaulting to 北京;
        	// otherwise 北京 is used.
        	SharedPreferences settings = Xiri.getInstance().getSharedPreferences("xiriposconfig", 0);
			if (settings != null && settings.contains("proName")) {
				mCity_s = settings.getString("cityName", "北京");
			} else {
				mCity_s = "北京";
			}
            isTip = 1;
        }

        // Every "*" in the nlp text becomes the chosen city, and the result is the server query.
        String s = nlp.replace("*", mCity_s);
        MyLog.logE("wea", s);
        // Empty values keep the previous mDate or mDate_orig instead of clearing them.
        if(!"".equals(date)){
	        mDate = date;
        }
        if(!"".equals(date_orig)){
	        mDate_orig = date_orig;
        }
        // An empty spoken date chooses the three-forecast list path; a non-empty one chooses the
        // single-date detail path.
        if("".equals(date_orig)){
        	Intent intent = new Intent();
        	intent.putExtra("place", mCity_s);
        	// The server is queried only when nlpProcess returns false for this intent.
        	if(!NlpManager.getInstance(mContext).nlpProcess(intent, "$P(_WEATHER)")){
            	AppServerHelper.getWeather(mContext, s, list_Listener);
        	}
        } else {
        	Intent intent = new Intent();
        	intent.putExtra("place", mCity_s);
        	// The date extra is added only when non-empty, but the detail listener is chosen by
        	// date_orig alone.
        	if(!"".equals(date))
        		intent.putExtra("date", date);
        	if(!NlpManager.getInstance(mContext).nlpProcess(intent, "$P(_WEATHER)")){
            	AppServerHelper.getWeather(mContext, s, detail_Listener);
        	}
        }
    }
}
