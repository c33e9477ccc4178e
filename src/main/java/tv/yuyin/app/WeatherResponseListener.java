/*
 * Parses the XML weather reply for a WeatherHandler and either shows an error through XiriCore or
 * hands the parsed fields back to the handler. An empty dateOrig on the handler selects a
 * three-forecast summary sent to WeatherHandler.executeList; any other value selects the forecast
 * whose datetime date equals the handler's date, sent to executeDetail. Both paths read the
 * status, forecast, long_answer and short_answer elements and prefer the long answer when it is
 * non-empty. The handler's city, date and dateOrig are read here, and its placeholder and city are
 * written back.
 */
package tv.yuyin.app;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class WeatherResponseListener implements HttpCallback {
	final WeatherHandler weatherHandler;

	WeatherResponseListener(WeatherHandler weatherHandler) {
		this.weatherHandler = weatherHandler;
	}

	@Override
	public final void onTextLoaded(String response) {
		Document doc = null;
		// A null dateOrig fails this test and takes the date-specific branch.
		if ("".equals(this.weatherHandler.dateOrig)) {
			try {

				Logger.debug("requesback_Weather_buf", response);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Hardening must happen before newDocumentBuilder, since the builder takes the
				// factory's settings when it is created.
				disableExternalEntities(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputStream isResponse = new ByteArrayInputStream(response
						.getBytes());
				doc = builder.parse(isResponse);
				Element status = null;
				if (doc.getElementsByTagName("status").getLength() > 0) {
					status = (Element) doc.getElementsByTagName("status").item(
							0);
				}
				// A reply without a status element ends here with nothing shown.
				if (status == null) {
					return;
				}
				// Status text other than fail or success falls through both branches, and the
				// method ends without any feedback.
				if ("fail".equals(status.getTextContent())) {
					XiriCore.getInstance(this.weatherHandler.context).showResult(
							"没有你要查询的地区", 4);
					Collector.getInstance();
					Collector.noop();
					return;
				} else if ("success".equals(status.getTextContent())) {
					Element forecast, e;

					NodeList forecasts = doc
							.getElementsByTagName("forecast");
					// city, then description, image, low and high of the first three forecasts
					StringBuffer sbWeather = new StringBuffer();
					sbWeather.append(this.weatherHandler.city);
					// NodeList.item past the end returns null and formatForecast turns null into
					// ",,0,0", so fewer than three forecasts still give the same 13
					// comma-separated fields.
					forecast = (Element) forecasts.item(0);
					sbWeather.append(",");
					sbWeather.append(formatForecast(forecast));

					forecast = (Element) forecasts.item(1);
					sbWeather.append(",");
					sbWeather.append(formatForecast(forecast));

					forecast = (Element) forecasts.item(2);
					sbWeather.append(",");
					sbWeather.append(formatForecast(forecast));

					String result = sbWeather.toString();
					// After the split, index 0 is the city and indexes 1 to 4 are the first
					// forecast's description, image, low and high.
					String[] strArray = result.split(",");

					// The first forecast's temp text becomes the placeholder; when it is absent,
					// item(0) is null and the exception switches to the mean of low and high.
					try {
						e = (Element) forecasts.item(0);
						this.weatherHandler.placeholder = e.getElementsByTagName("temp")
								.item(0).getTextContent();
					} catch (Exception ex) {
						// Integer division truncates: low 12 and high 19 give (12+19)/2 = 15; with
						// no forecasts both are 0, giving "0".
						this.weatherHandler.placeholder = ""
								+ (Integer.parseInt(strArray[3])+Integer.parseInt(strArray[4]))
								/2;
					}

					String description = "";
					String shortResponse = "";
					if (doc.getElementsByTagName("long_answer").getLength() > 0) {
						e = (Element) doc
								.getElementsByTagName("long_answer").item(0);
						description = e.getTextContent();
					}

					if (doc.getElementsByTagName("short_answer").getLength() > 0) {
						e = (Element) doc
								.getElementsByTagName("short_answer").item(0);
						shortResponse = e.getTextContent();
					}

					// When both answers are missing, the description passed on is empty.
					String mDescription = shortResponse;
					if (!TextUtils.isEmpty(description)) {
						mDescription = description;
					}

					Logger.debug("requesback_Weather_info", result);
					WeatherHandler.executeList(this.weatherHandler,
							this.weatherHandler.placeholder, strArray, mDescription);
					return;
				}
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				XiriCore.getInstance(this.weatherHandler.context).showResult(
						"暂时无法查询到" + this.weatherHandler.city + "的天气",
						4);
				Collector.getInstance();
				Collector.noop();
			}
		} else {
			// This try catches every Exception, so any failure below, including a missing status
			// element, is reported as weather unavailable.
			try {

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				disableExternalEntities(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputStream isResponse = new ByteArrayInputStream(response
						.getBytes());
				doc = builder.parse(isResponse);

				Element status = null;

				if (doc.getElementsByTagName("status").getLength() > 0)// 返回状态
				{
					status = (Element) doc.getElementsByTagName("status").item(
							0);
				}

				if ("fail".equals(status.getTextContent())) {
					XiriCore.getInstance(this.weatherHandler.context).showResult(
							"没有你要查询的地区", 4);
					Collector.getInstance();
					Collector.noop();
					return;
				} else if ("success".equals(status.getTextContent())) {
					Element e;
					boolean ifGotExactDate = false;

					NodeList forecasts = doc
							.getElementsByTagName("forecast");
					// Forecasts are scanned in document order, and only the first whose date
					// matches is used.
					for (int i = 0; i < forecasts.getLength(); i++) {
						Element forecast = (Element) forecasts.item(i);
						String date = "";
						if (forecast.getElementsByTagName("datetime").getLength() > 0) {
							e = (Element) forecast.getElementsByTagName(
									"datetime").item(0);
							// A forecast without datetime keeps date empty, which matches only an
							// empty handler date.
							date = e.getAttribute("date");
						}

						if (this.weatherHandler.date.compareTo(date) == 0) {
							// The slots are city, date, description, image, low and high, each
							// left empty when its element is missing.
							String[] strArray = new String[] { "", "", "", "",
									"", "" };
							strArray[0] = this.weatherHandler.city;
							strArray[1] = this.weatherHandler.date;

							Element e3 = (Element) forecast.getElementsByTagName(
									"description").item(0);
							if (e3 != null) {
								strArray[2] = e3.getTextContent();
							}

							e3 = (Element) forecast.getElementsByTagName(
									"image").item(0);
							if (e3 != null) {
								strArray[3] = e3.getTextContent();
							}

							// Unlike formatForecast, low and high stay as text and are never
							// parsed, so non-numeric values pass through.
							e3 = (Element) forecast.getElementsByTagName(
									"low").item(0);
							if (e3 != null) {
								strArray[4] = e3.getTextContent();
							}

							if (forecast.getElementsByTagName("high")
									.getLength() > 0) {
								e3 = (Element) forecast.getElementsByTagName(
										"high").item(0);
								strArray[5] = e3.getTextContent();
							} else {
								strArray[5] = strArray[4];
							}

							String description = "";
							String shortResponse = "";
							if (doc.getElementsByTagName("long_answer")
									.getLength() > 0) {
								e = (Element) doc.getElementsByTagName(
										"long_answer").item(0);
								description = e.getTextContent();
							}

							if (doc.getElementsByTagName("short_answer")
									.getLength() > 0) {
								e = (Element) doc.getElementsByTagName(
										"short_answer").item(0);
								shortResponse = e.getTextContent();
							}

							String mDescription = shortResponse;
							if (!TextUtils.isEmpty(description)) {
								mDescription = description;
							}
							Logger.debug("weather_date_detail", " info0="
									+ strArray[0] + " info1=" + strArray[1]
									+ " info2=" + strArray[2] + " info3="
									+ strArray[3] + " info4=" + strArray[4]
									+ " info5=" + strArray[5]);
							// strArray[0] was just filled from the handler's city, so this write
							// leaves city unchanged.
							this.weatherHandler.city = strArray[0];
							WeatherHandler.executeDetail(this.weatherHandler, strArray,
									mDescription);
							ifGotExactDate = true;
							break;
						}
					}

					// With no match, the user is told that dateOrig is not supported for the city
					// and is offered the plain city query instead.
					if (!ifGotExactDate) {
						XiriCore.getInstance(this.weatherHandler.context).showResult(
										"不支持查询" + this.weatherHandler.city
												+ this.weatherHandler.dateOrig
												+ "的天气，您可以说查询"
												+ this.weatherHandler.city + "的天气",
										4);
						Collector.getInstance();
						Collector.noop();
					}

					return;
				}
			} catch (Exception ex) {
				Logger.debug("Weather", "detail_Listener-Exception");
				Logger.error(WeatherHandler.TAG, "e2 = " + ex.getMessage());
				XiriCore.getInstance(this.weatherHandler.context).showResult(
						"暂时无法查询到" + this.weatherHandler.city + "的天气",
						4);
				Collector.getInstance();
				Collector.noop();
				return;
			}
		}
	}

	// Keeps the response from declaring a DOCTYPE, so it cannot pull in external entities
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// the parser does not know this feature
		}
		// Any entity references that remain stay as reference nodes instead of being replaced by
		// their text.
		factory.setExpandEntityReferences(false);
	}

	/**
	 * Renders one forecast as description,image,low,high, for example "Sunny,1,8,8" when low is 8
	 * and high is missing; missing elements give empty text or 0, and non-integer low or high text
	 * throws NumberFormatException to the caller.
	 */
	private static String formatForecast(Element forecast) {
		Element e;
		int low = 0;
		int high = 0;
		String description = "";
		String image = "";

		if (forecast != null) {
			e = (Element) forecast.getElementsByTagName("description").item(0);
			if (e != null)
				description = e.getTextContent();

			e = (Element) forecast.getElementsByTagName("image").item(0);
			if (e != null)
				image = e.getTextContent();

			e = (Element) forecast.getElementsByTagName("low").item(0);
			if (e != null)
				low = Integer.parseInt(e.getTextContent());

			if (forecast.getElementsByTagName("high").getLength() > 0) {
				e = (Element) forecast.getElementsByTagName("high").item(0);
				high = Integer.parseInt(e.getTextContent());
			} else {
				// without a high value the low one stands for both
				high = low;
			}
		}
		return description + "," + image + "," + low + "," + high;
	}

	@Override
	public final void onBitmapLoaded(Bitmap response) {
	}

	@Override
	public final void onError() {
		Logger.error(WeatherHandler.TAG, "e3---");
		XiriCore.getInstance(this.weatherHandler.context).showResult(
				"暂时无法查询到" + this.weatherHandler.city + "的天气",
				4);
		Collector.getInstance();
		Collector.noop();
	}
}
