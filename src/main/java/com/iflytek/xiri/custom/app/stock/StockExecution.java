/*
 * Looks up a stock quote from a voice request and shows it as an on-screen widget while speaking a
 * summary. searchStock stores the request in static fields and lets NlpManager claim it first. It
 * then rejects k-line chart requests and otherwise calls AppServerHelper.getStock with listener_3.
 * listener_3 parses the XML reply into a newline-joined string, splits it into fields and hands
 * them to execute, which fills the widget, requests the chart image through listener, shows the
 * view and speaks. All of this runs through shared static state, so a newer request overwrites the
 * values an older reply still reads.
 */
package com.iflytek.xiri.custom.app.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.xiri.Utility;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.app.AppServerHelper;
import com.iflytek.xiri.nlp.NlpManager;
import tv.yuyin.tts.QueueTTS;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.R;

public class StockExecution {

	private static final String TAG = "StockExecution";
	/**
	 * Spoken when the request has neither a code nor a name.
	 */
	private static String mPrompt = "请指定具体名称查看股票";
	/**
	 * mName, mCode and mCategory are written by searchStock and read later by listener_3 for its
	 * messages and its first field.
	 */
	public static String mName;
	public static String mCode;
	public static String mChart;
	public static String mCategory;
	/**
	 * Used by execute to inflate the widget, so searchStock must have run before any reply
	 * arrives.
	 */
	public static Context mContext;
	public int gChart;
	private static String mUrl;
	/**
	 * Widget from the latest execute call; onBitmapOK writes the chart into it, so an image
	 * arriving after a newer execute lands in the newer widget.
	 */
	private static View currentView;
	public static int gRandom;
	
	/**
	 * Only onBitmapOK does work: it puts the chart image into the image view of currentView.
	 */
	static AppServerHelper.AppServerListener listener = new AppServerHelper.AppServerListener() {

		@Override
		public void onOK(String json) {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onBitmapOK(Bitmap bitmap) {
			if (bitmap != null) {
				ImageView picImg = (ImageView) currentView
						.findViewById(R.id.image);
				picImg.setImageBitmap(bitmap);
			} else {
				Utility.LOG(TAG, "Image HTTP Null");
			}
		}
	};

	static AppServerHelper.AppServerListener listener_3 = new AppServerHelper.AppServerListener() {
		@Override
		public void onOK(String json) {
			try {
				if (null == json || "".equals(json)) {
					return;
				}

				// Requires some line with two double quotes around text, such as an attribute
				// value; a reply without one is ignored with no spoken feedback.
				Pattern pattern = Pattern.compile("\".+\"");
				Matcher matcher = pattern.matcher(json);
				if (!matcher.find()) {
					return;
				}
				String feedbackStr = mCategory + mCode;

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				ByteArrayInputStream bais = new ByteArrayInputStream(json.getBytes());
				Document document = db.parse(bais);

                NodeList result = document.getElementsByTagName("result");
                if(result.getLength() < 1) {
                	Xiri.getInstance().feedback("没有找到"+mName+"的行情信息。暂时只能查询沪深股市的股票。", 4);
                } else {
                    Element resultItem = (Element)result.item(0);

                    feedbackStr += "\n"+mName;

                    NodeList curprice = resultItem.getElementsByTagName("current_price");
                    // A missing element makes item(0) null, and the resulting exception is caught
                    // below and reported as a generic failure.
                    String price = curprice.item(0).getTextContent();
                    feedbackStr += "\n"+price;

                    NodeList wrap = resultItem.getElementsByTagName("rise_value");
                    String diff = wrap.item(0).getTextContent();

                    NodeList fluc = resultItem.getElementsByTagName("rise_rate");
                    String flucValue = fluc.item(0).getTextContent();

                    // Prefixes non-negative values, e.g. "0.35" becomes "+0.35" and "1.2%" becomes
                    // "+1.2%"; Double.parseDouble in execute accepts the leading plus.
                    if(!diff.startsWith("-")) {
                    	diff = "+"+diff;
                    	flucValue = "+"+flucValue;
                    }

                    feedbackStr += "\n"+diff+"\n"+flucValue+"\n";

                    Element updateDatetime = (Element)resultItem.getElementsByTagName("update_datetime").item(0);
                    String date = updateDatetime.getAttribute("date");
                    String time = updateDatetime.getAttribute("time");

                    // Parsing and re-formatting pads fields to two digits and drops anything after
                    // the minutes, such as seconds; an unparsable value throws and is caught
                    // below.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date dateTime = format.parse(date+" "+time);
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String tDate = format.format(dateTime);

                    feedbackStr += "\n"+tDate+"\n";

                    NodeList chart = resultItem.getElementsByTagName("mbm_chart_url");
                    String chartType = chart.item(0).getTextContent();
                    feedbackStr += chartType;

                    // Fields after split: [0] category+code, [1] name, [2] price, [3] change, [4]
                    // rate, [5] empty (from the doubled newline), [6] time, [7] chart URL. An
                    // empty chart URL is dropped as a trailing empty string, so execute's index 7
                    // throws and the catch reports failure.
                    String stockParams[] = feedbackStr.split("\n");
                    execute(stockParams);
                }
			} catch (Exception e) {
				Xiri.getInstance().feedback("暂时无法查询到" + mName + "的股票", 4);
			}
		}

		@Override
		public void onError() {
			Xiri.getInstance().feedback("暂时无法查询到" + mName + "的股票", 4);
		}

		@Override
		public void onBitmapOK(Bitmap bitmap) {
		}
	};

	/***
	 * Shows and speaks the stock quote.
	 * 
	 * @param marketinfo category+code, name, price, change, change rate,
	 *            status, update time, chart url
	 */
	private static void execute(String[] marketinfo) {
		View widget = LayoutInflater.from(mContext).inflate(R.layout.widget,
				null);

		TextView name = (TextView) widget.findViewById(R.id.name);
		name.setText(marketinfo[1]);

		DecimalFormat df = new DecimalFormat("0.00");
		// Commas are removed before parsing, e.g. "1,234.5" displays as "1234.50".
		String value = df.format(Double.parseDouble(marketinfo[2].replace(",",
				"")));

		TextView tv = (TextView) widget.findViewById(R.id.value);

		tv.setText(value + "   ");

		TextView diff = (TextView) widget.findViewById(R.id.diff);

		TextView fluc = (TextView) widget.findViewById(R.id.fluc);
		// Sign of the change chooses the colour: green below zero, white at zero, red above.
		double dif = Double.parseDouble(marketinfo[3]);
		if (dif < 0) {
			diff.setTextColor(Color.GREEN);
			fluc.setTextColor(Color.GREEN);
		} else if (dif == 0) {
			diff.setTextColor(Color.WHITE);
			fluc.setTextColor(Color.WHITE);
		} else {
			diff.setTextColor(Color.RED);
			fluc.setTextColor(Color.RED);
		}
		String diffe = df.format(dif);

		String flucText = df.format(Double.parseDouble(marketinfo[4].replace(
				"%", "")));

		// Negative values already carry "-" from the formatter, so a space keeps the width; zero
		// gets "+".
		if (dif < 0) {
			diff.setText(" " + diffe + "   ");
		} else {
			diff.setText("+" + diffe + "   ");
		}

		if (dif < 0) {
			fluc.setText(" " + flucText + "%");
		} else {
			fluc.setText("+" + flucText + "%");
		}

		TextView status = (TextView) widget.findViewById(R.id.status);
		// listener_3 always leaves this field empty.
		status.setText(marketinfo[5]);

		TextView time = (TextView) widget.findViewById(R.id.time);
		time.setText(marketinfo[6]);

		// Must be set before the bitmap request so onBitmapOK finds this widget's image view.
		currentView = widget;

		mUrl = marketinfo[7];
		
		Utility.LOG(TAG, "mUrl"+mUrl);
		AppServerHelper.getBitmap(mUrl, listener, -1, -1);

		Xiri.getInstance().showAppView(400, 230, widget);

		// 语音播出
		String unit = "元";
		// The two index names are spoken in points, everything else in yuan.
		if ("上证指数".equals(marketinfo[1]) || "深证成指".equals(marketinfo[1])) {

			unit = "点";
		}
		String feedbackStr = "";
		// For a fall both numbers are negated so the speech says a positive drop, e.g. -0.35
		// becomes 0.35; the price is spoken from the raw text, commas included.
		if (dif < 0) {
			feedbackStr = marketinfo[1] + "最新价：" + marketinfo[2] + unit + ",下跌："
					+ (-dif) + unit + ",跌幅："
					+ (-Double.parseDouble(flucText)) + "%";
		} else {
			feedbackStr = marketinfo[1] + "最新价：" + marketinfo[2] + unit + ",上涨："
					+ dif + unit + ",涨幅：" + (flucText) + "%";
		}
		Xiri.getInstance().speak(feedbackStr, new QueueTTS.ISpeakListener() {
			@Override
			public void onSpeakEnd() {
				Log.d("onSpeakEnd", "onSpeakEnd");
				Xiri.getInstance().wantExit(2000);
			}

			@Override
			public void onSpeakCancel() {
			}
		});
	}

	/**
	 * Entry point: records the request, then either lets NLP handle it, reports a problem, or
	 * starts the network query.
	 */
	public static void searchStock(Context context, 
			                       String code, 
			                       String chart_type, 
			                       String name,
			                       String category) {
        mContext = context;
		
		Intent intent = new Intent();
		
		// Only an empty string is skipped: then mCode keeps the previous request's value, while
		// null is still stored and put into the intent.
		if(!"".equals(code)) {
			mCode = code;
			intent.putExtra("code", code);
		}
		
		if(!"".equals(chart_type)) {
			mChart = chart_type;
			intent.putExtra("chart_type", chart_type);
		}
		
		mName = name;
		mCategory = category;
		
		intent.putExtra("name", name);
		intent.putExtra("category", category);
		
		// When NLP processing reports the intent as handled, no query is made here.
		if(NlpManager.getInstance(mContext).nlpProcess(intent, "$P(_STOCK)")){
			return;
		}	
		
		if (code != null && !"".equals(code)) {
			Log.d(TAG, "chart=" + chart_type);
			if ("k线图".equals(chart_type) || "周k线".equals(chart_type)
					||"日k线".equals(chart_type) ||"月k线".equals(chart_type)
					) {
				// Of the four rejected chart types only the first ends with the chart character,
				// so the other three get it appended in the message.
				if (!(chart_type.endsWith("图"))) {
					Xiri.getInstance().feedback("暂无" + chart_type + "图！", 4);
				} else {

					Xiri.getInstance().feedback("暂无" + chart_type, 4);

				}

				return;
			}
			// The two index names get their own progress messages instead of the per-stock one.
			if("上证指数".equals(name)){
				Xiri.getInstance().showAppText("正在为您查询股市大盘信息...");
                Xiri.getInstance().speak("正在为您查询股市大盘信息...", null);	
			}
			else if("深证成指".equals(name)) {
				Xiri.getInstance().showAppText("正在为您查询深证成指行情...");
                Xiri.getInstance().speak("正在为您查询深证成指行情...", null);	
			}
			else{
				Xiri.getInstance().showAppText("正在为您查询"+name+"的股票");
	            Xiri.getInstance().speak("正在为您查询"+name+"的股票", null);
			}
			// The reply is handled asynchronously by listener_3.
			AppServerHelper.getStock(mContext, name, code,category,listener_3);
		} else {

			Log.d(TAG, "code=");

			// Without a code, a non-empty name gets a "not found" message and anything else gets
			// mPrompt.
			if (name != null && !"".equals(name)) {

				Xiri.getInstance().feedback("查询不到" + name + "的股票", 4);
			} else {
				Xiri.getInstance().feedback(mPrompt, 4);
			}
		}
	}
}
