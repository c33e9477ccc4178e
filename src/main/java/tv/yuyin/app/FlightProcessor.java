/*
 * Parses a flight query element into origin, destination, date and time, then lets the user start
 * the query. If a command list is given, FlightActionCallback sends the query to the app.
 * Otherwise, when a browser is installed, FlightBrowserCallback handles it. The package-private
 * fields are shared state read by those callbacks after process returns, so process must run
 * before either callback executes. Every field is reset at the start of each call so values from a
 * previous query do not leak.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriManager;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;

public final class FlightProcessor extends CommandHandler {
	/**
	 * Set once in the static block at the end of the class.
	 */
	private static String tag;
	Context context;
	/**
	 * Command list from the caller; null selects the browser path.
	 */
	List list;
	private String city;
	String cityShort;
	private String destination;
	String destinationShort;
	String date;
	String dateOrig;
	private String time;
	private String timeOrig;
	String spare;

	public FlightProcessor() {
		this.city = "";
		this.cityShort = "";
		this.destination = "";
		this.destinationShort = "";
		this.date = "";
		this.dateOrig = "";
		this.time = "";
		this.timeOrig = "";
		this.spare = "";
	}

	@Override
	public final void process(Context context, Element element, List list) {
		this.context = context;
		this.list = list;
		// Origin defaults to a fixed city so the query text still has a starting point when no
		// first location is given.
		this.city = "合肥市";
		this.cityShort = "合肥";
		this.destination = "";
		this.destinationShort = "";
		this.date = "";
		this.dateOrig = "";
		this.time = "";
		this.timeOrig = "";
		this.spare = "";

		if (element.getElementsByTagName("object").getLength() > 0) {
			Element fare = (Element) element.getElementsByTagName("object").item(0);
			Element objLocBegin;
			Element objLocEnd;

			// The first location is the origin. The full name prefers `city` over `area`, and the
			// short name prefers `city_s` over `area_s`, each chosen independently.
			if (fare.getElementsByTagName("location").getLength() > 0) {
				objLocBegin = (Element) fare.getElementsByTagName("location")
						.item(0);
				if (objLocBegin.getElementsByTagName("city").getLength() > 0)
					this.city = ((Element) objLocBegin.getElementsByTagName("city")
							.item(0)).getTextContent();
				else if (objLocBegin.getElementsByTagName("area")
						.getLength() > 0)
					this.city = ((Element) objLocBegin.getElementsByTagName("area")
							.item(0)).getTextContent();
				if (objLocBegin.getElementsByTagName("city_s").getLength() > 0) {
					this.cityShort = ((Element) objLocBegin
							.getElementsByTagName("city_s").item(0))
							.getTextContent();
				} else if (objLocBegin.getElementsByTagName("area_s")
						.getLength() > 0)
					this.cityShort = ((Element) objLocBegin
							.getElementsByTagName("area_s").item(0))
							.getTextContent();
			}

			// A second location, if present, is the destination. With only one location the
			// destination stays empty and the text reads with nothing after "到".
			if (fare.getElementsByTagName("location").getLength() > 1) {
				objLocEnd = (Element) fare.getElementsByTagName("location").item(
						1);
				if (objLocEnd.getElementsByTagName("city").getLength() > 0)
					this.destination = ((Element) objLocEnd.getElementsByTagName(
							"city").item(0)).getTextContent();
				else if (objLocEnd.getElementsByTagName("area").getLength() > 0)
					this.destination = ((Element) objLocEnd.getElementsByTagName(
							"area").item(0)).getTextContent();
				if (objLocEnd.getElementsByTagName("city_s").getLength() > 0)
					this.destinationShort = ((Element) objLocEnd
							.getElementsByTagName("city_s").item(0))
							.getTextContent();
				else if (objLocEnd.getElementsByTagName("area_s").getLength() > 0)
					this.destinationShort = ((Element) objLocEnd
							.getElementsByTagName("area_s").item(0))
							.getTextContent();
			}

			if (fare.getElementsByTagName("datetime").getLength() > 0) {
				Element objDatetime = (Element) fare.getElementsByTagName(
						"datetime").item(0);
				// Presence is checked inside the first datetime, but each value is taken from the
				// first matching element anywhere under the object.
				if (objDatetime.getElementsByTagName("date").getLength() > 0) {
					this.date = ((Element) fare.getElementsByTagName("date")
							.item(0)).getTextContent();
				}

				if (objDatetime.getElementsByTagName("date_orig").getLength() > 0) {
					this.dateOrig = ((Element) fare.getElementsByTagName("date_orig")
							.item(0)).getTextContent();
				}

				if (objDatetime.getElementsByTagName("time").getLength() > 0) {
					this.time = ((Element) fare.getElementsByTagName("time")
							.item(0)).getTextContent();
				}

				if (objDatetime.getElementsByTagName("time_orig").getLength() > 0) {
					this.timeOrig = ((Element) fare.getElementsByTagName("time_orig")
							.item(0)).getTextContent();
				}
			}

			Logger.debug(tag,
					"begin=" + this.city + " begin_s=" + this.cityShort
					+ " destination=" + this.destination
					+ " destination_s=" + this.destinationShort + " date="
					+ this.date + " date_orig=" + this.dateOrig + " time="
					+ this.time + " time_orig=" + this.timeOrig);
		}

		if (list != null) {
			// The date, time and short names are concatenated directly, so any empty part is
			// simply skipped in the text.
			String str1 = "查询" + this.dateOrig + this.timeOrig
					+ this.cityShort + "到" + this.destinationShort
					+ "的航班";
			showExitTips(context, new FlightActionCallback(this),
					"_FLIGHT", str1, false, null, -1);
		} else {
			// Without a browser only an error tip is shown and no callback is registered.
			if (!DisplayUtil.isBrowserInstalled(context)) {
				String str2 = "没有安装浏览器,无法查询" + this.dateOrig + this.timeOrig
						+ this.cityShort + "到"
						+ this.destinationShort + "的航班,请安装浏览器后重试.";
				XiriManager.getInstance(context).showTip(str2, 4);
				return;
			}

			String str2 = "查询" + this.dateOrig + this.timeOrig
					+ this.cityShort + "到" + this.destinationShort
					+ "的航班";
			String str3 = "正在为您查询" + this.dateOrig + this.timeOrig
					+ this.cityShort + "到" + this.destinationShort
					+ "的航班";
			showExitTips(context, new FlightBrowserCallback(this), "_FLIGHT", str2,
					true, str3, 1);
		}
	}

	static
	{
		tag = "Travel";
	}
}
