/*
 * Parses a train-ticket request from the XML result into origin, destination, date and time
 * fields. With candidate apps it offers to send the request to one of them; with none it builds a
 * query URL for a browser. The parsed fields stay on the instance, and TrainTicketSendCallback or
 * BrowserOpenCallback reads them after process() returns, so they hold the latest call's values.
 * The short city names feed the prompt text, the URL and the outgoing intent.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * 火车票查询
 */
public final class TrainTicketQuery extends ActionHandler {
	/**
	 * The long city names are only logged, and dateOrig and timeOrig only feed prompt text; the
	 * short names, date and url are package-visible because the callbacks read them.
	 */
	private String fromCity = "";
	String fromCityShort = "";
	private String toCity = "";
	String toCityShort = "";
	String date = "";
	private String dateOrig = "";
	private String time = "";
	private String timeOrig = "";
	String url = "";
	List items = null;
	Context context;
	private static String tag = "Travel";
	
	@Override
	public void process(final Context context, Element xml, List items) {

		// 清空变量
		this.fromCity = "";
		// Clearing every field first keeps values from an earlier request out of this one when a
		// tag is missing.
		this.fromCityShort = "";
		this.toCity = "";
		this.toCityShort = "";
		this.date = "";
		this.dateOrig = "";
		this.time = "";
		this.timeOrig = "";
		this.url = "";

		// Stored for the callbacks, which use them after this method returns.
		this.context = context;
		this.items = items;

		// Only the first object element is read; without one, every field stays empty and the
		// prompts are built from empty strings.
		if (xml.getElementsByTagName("object").getLength() > 0) {
			Element xmlobject = (Element) xml.getElementsByTagName("object")
					.item(0);
			// 启程地
			if (xmlobject.getElementsByTagName("location").getLength() > 0) {
				Element item = (Element) xmlobject.getElementsByTagName(
						"location").item(0);
				// City wins over area: a location with city A and area B gives A, and area is used
				// only when no city tag exists. The short form is chosen the same way,
				// independently.
				if (item.getElementsByTagName("city").getLength() > 0)
					this.fromCity = ((Element) item
							.getElementsByTagName("city").item(0))
							.getTextContent();
				else if (item.getElementsByTagName("area").getLength() > 0)
					this.fromCity = ((Element) item
							.getElementsByTagName("area").item(0))
							.getTextContent();

				if (item.getElementsByTagName("city_s").getLength() > 0)
					this.fromCityShort = ((Element) item
							.getElementsByTagName("city_s").item(0))
							.getTextContent();
				else if (item.getElementsByTagName("area_s").getLength() > 0)
					this.fromCityShort = ((Element) item
							.getElementsByTagName("area_s").item(0))
							.getTextContent();
			}

			// 目的地
			if (xmlobject.getElementsByTagName("location").getLength() > 1) {
				// The second location is the destination; with a single location, toCity and
				// toCityShort stay empty.
				Element item = (Element) xmlobject.getElementsByTagName(
						"location").item(1);
				if (item.getElementsByTagName("city").getLength() > 0)
					this.toCity = ((Element) item.getElementsByTagName("city")
							.item(0)).getTextContent();
				else if (item.getElementsByTagName("area").getLength() > 0)
					this.toCity = ((Element) item.getElementsByTagName("area")
							.item(0)).getTextContent();

				if (item.getElementsByTagName("city_s").getLength() > 0)
					this.toCityShort = ((Element) item
							.getElementsByTagName("city_s").item(0))
							.getTextContent();
				else if (item.getElementsByTagName("area_s").getLength() > 0)
					this.toCityShort = ((Element) item
							.getElementsByTagName("area_s").item(0))
							.getTextContent();
			}

			// The parsed date goes into the browser URL and the send intent, while date_orig and
			// time_orig only shape the spoken prompt.
			if (xmlobject.getElementsByTagName("datetime").getLength() > 0) {
				Element item = (Element) xmlobject.getElementsByTagName(
						"datetime").item(0);
				if (item.getElementsByTagName("date").getLength() > 0)
					this.date = ((Element) xmlobject.getElementsByTagName(
							"date").item(0)).getTextContent();

				if (item.getElementsByTagName("date_orig").getLength() > 0)
					this.dateOrig = ((Element) xmlobject.getElementsByTagName(
							"date_orig").item(0)).getTextContent();

				if (item.getElementsByTagName("time").getLength() > 0)
					this.time = ((Element) xmlobject.getElementsByTagName(
							"time").item(0)).getTextContent();

				if (item.getElementsByTagName("time_orig").getLength() > 0)
					this.timeOrig = ((Element) xmlobject.getElementsByTagName(
							"time_orig").item(0)).getTextContent();
			}

			Logger.log(tag,"begin=" + this.fromCity + " begin_s=" + this.fromCityShort
					+ " destination=" + this.toCity + " destination_s="
					+ this.toCityShort + " date=" + this.date + " date_orig="
					+ this.dateOrig + " time=" + this.time + " time_orig="
					+ this.timeOrig);
		}

		// 有可处理该指令的应用
		if (items != null) {
			// A non-null items list, empty or not, takes the app path; TrainTicketSendCallback
			// sends to its first entry.
			showExitTips(context, new TrainTicketSendCallback(this),
					"_TRAIN", dateOrig + timeOrig + fromCityShort
							+ "" + toCityShort + "的火车票信息", false, null, -1);
		}
		// 没有可处理的应用，改用浏览器查询
		else {
			// Without a browser only a message is shown, and url stays empty.
			if (!AppUtil.hasBrowserApp(this.context))
				XiriCore.getInstance(this.context).showResult(
						"没有安装浏览器,无法查询" + dateOrig
								+ timeOrig + fromCityShort + ""
								+ toCityShort + "的火车票信息,请安装浏览器后重试.", 4);
			else {
				// The two short names are joined with nothing between them, and the date parameter
				// is added only when one was parsed: short names X and Y with date D give
				// from=XY&date=D.
				if (date == null || "".equals(date))
					url = "http://m.tieyou.com/daigou?from="
							+ fromCityShort + "" + toCityShort;
				else
					url = "http://m.tieyou.com/daigou?from="
							+ fromCityShort + "" + toCityShort + "&date="
							+ date;
				
				// The browser path passes true, a progress text and 1, where the app path passes
				// false, null and -1.
				showExitTips(this.context, new BrowserOpenCallback(this),
						"_TRAIN", dateOrig + timeOrig + fromCityShort + ""
								+ toCityShort + "的火车票信息", true, "正在为您查询"
								+ dateOrig + timeOrig + fromCityShort + ""
								+ toCityShort + "的火车票信息", 1);
			}
		}
	}
}
