/*
 * Answers a spoken weather query. process copies the city and date from the recognizer's result
 * element into instance fields, filling a missing city from LocationUtil (through an asynchronous
 * network lookup if nothing is cached). excute_weather then wraps the query in a request XML
 * document and posts it through HttpRequest. The listener's onOK parses the reply as XML: with no
 * original date phrase, three forecasts go to execute_list; otherwise the forecast with the
 * matching date goes to execute_detail. Each outcome is voiced or displayed through XiriCore and
 * reported to Collector as execute or error. The query fields persist between calls on one
 * instance, so a later query without a location and with a focus other than weather reuses the
 * previous city.
 */
package tv.yuyin.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tv.yuyin.R;
import tv.yuyin.collect.Collector;
import tv.yuyin.recognizer.IRecognizer;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.LocationUtil;
import tv.yuyin.utility.MyLog;
import tv.yuyin.view.ScrollForeverTextView;

public class Weather extends AppBase {
	public final static String TAG = Weather.class.getSimpleName();

	/**
	 * Set on every process call and read later by the asynchronous listener and view builders, so
	 * it holds the context of the most recent call.
	 */
	private Context mContext;
	/**
	 * Created on the first request and reused afterwards; each request registers a fresh listener
	 * through open before send.
	 */
	private HttpRequest mRequest;
	/**
	 * Original date phrase of the query: empty selects the three-day list answer, non-empty
	 * selects the single-day detail answer and appears in the unsupported-date message.
	 */
	private String date_orig = "";
	private String city_s = "";// City name
	private String country = "";// country name
	/**
	 * Text of the location city element, or the province, country or located-city fallback; only
	 * the request built for focus cmd sends it.
	 */
	private String city = "";
	/**
	 * Matched exactly against each forecast's datetime date attribute in the detail path, and sent
	 * in requests built for focus cmd.
	 */
	private String date = "";

	/**
	 * 1 when excute_weather had no city and substituted the default one, which makes either view
	 * show its tip row; 0 otherwise.
	 */
	private int isTip = 0;

	/**
	 * Current temperature shown for the first day: the first forecast's temp text, or the integer
	 * midpoint of its low and high.
	 */
	private String mTemp = "";

	/**
	 * Focus of the latest query: weather clears the stored city, and cmd makes excute_weather
	 * build its own nlp result instead of copying the element.
	 */
	private String focus = "";

	/**
	 * Dialog sizes in pixels, static and so shared by all instances; initViewSize loads them once,
	 * and a zero width marks them as not yet loaded. Height1 sizes the list view, height2 the
	 * detail view.
	 */
	private static int mViewWidth = 0;
	private static int mViewHeight1 = 0;
	private static int mViewHeight2 = 0;

	/**
	 * Maps a weather condition name to its large icon drawable; both views look up a forecast's
	 * image text here and leave the layout's own icon when the name has no entry.
	 */
	private static final Map<String, Integer> gIconBigMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = -62783402393493729L;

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

	/**
	 * Updates the query fields from the element and starts the request only when apps is null;
	 * with a non-null apps list the fields change but nothing is requested. The focus step must
	 * come before the location step, because clearing the names there is what lets the province
	 * and country fallbacks apply.
	 */
	@Override
	public void process(final Context context, final Element element, List<AppManager.SupportApp> apps) {

		this.mContext = context;
		if (mViewWidth == 0) {
			initViewSize(context);
		}

		MyLog.logE(TAG, "element = " + element);

		if (element.getElementsByTagName("focus").getLength() > 0) {
			focus = element.getElementsByTagName("focus").item(0).getTextContent();
			// A fresh weather query clears both names, so a city from the previous query cannot
			// survive when this element has no location.
			if ("weather".equals(focus.toLowerCase())) {
				city_s = "";
				city = "";
			}
		}

		if (element.getElementsByTagName("location").getLength() > 0) {
			Element locationelement = (Element) element.getElementsByTagName("location").item(0);

			if (locationelement.getElementsByTagName("city_s").getLength() > 0) {
				Element city_selement = (Element) locationelement.getElementsByTagName("city_s").item(0);
				city_s = city_selement.getTextContent();
			}

			if (locationelement.getElementsByTagName("city").getLength() > 0) {
				Element cityelement = (Element) locationelement.getElementsByTagName("city").item(0);
				city = cityelement.getTextContent();
				// Replaces the city text inside the incoming element with city_s. For focus other
				// than cmd this edited element is what excute_weather forwards, so the server sees
				// city_s, which may be empty or carried over from an earlier call.
				cityelement.setTextContent(city_s);
			}

			if (locationelement.getElementsByTagName("province").getLength() > 0) {
				Element province_selement = (Element) locationelement.getElementsByTagName("province").item(0);
				String province = province_selement.getTextContent(); 
				// Applies only when neither name is known after the city step. Example: a location
				// with a province but no city or city_s sets both names to the province, and the
				// country below is then ignored because the names are no longer empty.
				if (city.isEmpty() && city_s.isEmpty()) {
					city_s = province;
					city = province;
				}
			}

			if (locationelement.getElementsByTagName("country").getLength() > 0) {
				Element country_selement = (Element) locationelement.getElementsByTagName("country").item(0);
				country = country_selement.getTextContent(); 
				if (city.isEmpty() && city_s.isEmpty()) {
					city_s = country;
					city = country;
				}
			}
		}

		if (element.getElementsByTagName("datetime").getLength() > 0) {
			Element datetimeelement = (Element) element.getElementsByTagName("datetime").item(0);
			if (datetimeelement.getElementsByTagName("date").getLength() > 0) {
				Element dateelement = (Element) datetimeelement.getElementsByTagName("date").item(0);
				date = dateelement.getTextContent();
			}
			// A datetime block without date_orig clears it, so the query gets the list answer;
			// with no datetime block at all, date and date_orig keep their previous values.
			if (datetimeelement.getElementsByTagName("date_orig").getLength() > 0) {
				Element date_origelement = (Element) datetimeelement.getElementsByTagName("date_orig").item(0);
				date_orig = date_origelement.getTextContent();
			} else {

				date_orig = "";
			}
		}

		MyLog.logE("Weather", "city=" + city + " city_s=" + city_s + " date=" + date + " date_orig=" + date_orig);
		if (apps == null) {
			// With neither a parsed city nor a cached located city, the city is fetched
			// asynchronously and the request starts only from onCityOk; on failure the user hears
			// an error and nothing is sent.
			if (TextUtils.isEmpty(city_s) && TextUtils.isEmpty(LocationUtil.gCity)) {
				LocationUtil util = new LocationUtil();

				LocationUtil.ICityListener listener = new LocationUtil.ICityListener() {

					@Override
					public void onCityOk() {
						city_s = LocationUtil.gCity;

						city = city_s;

						excute_weather(context, element, focus);

					}

					@Override
					public void onCityError() {

						// show error
						XiriCore.getInstance(context).feedBack("未查询到该地区的天气", 4);
						Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "execute");

					}

				};

				util.getCityFromNet(listener);
			} else {
				// Here city_s or LocationUtil.gCity is non-empty, so an empty city_s is filled
				// from the cached located city.
				if (TextUtils.isEmpty(city_s)) {
					city_s = LocationUtil.gCity;

					city = city_s;
				}

				excute_weather(context, element, focus);
			}
		}

	}

	/**
	 * Builds a request element holding vaver, appid, nlp and param, serializes it with xml2String
	 * and posts it; the listener passed to mRequest.open handles the reply asynchronously.
	 */
	private void excute_weather(Context context, Element element, String focus) {

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document requestDoc = builder.newDocument();
			Element requestElement = requestDoc.createElement("request");

			Element vaverElement = requestDoc.createElement("vaver");
			// The CDATA markers are stored as plain text, so the serializer escapes them;
			// xml2String turns the escapes back so the sent string holds real CDATA sections.
			vaverElement.setTextContent("<![CDATA[1.2]]>");
			requestElement.appendChild(vaverElement);

			Element appidElement = requestDoc.createElement("appid");
			appidElement.setTextContent("<![CDATA[" + IRecognizer.APPID + "]]>");
			requestElement.appendChild(appidElement);

			Element nlpElement = requestDoc.createElement("nlp");
			// For focus cmd the incoming element is not a weather result, so a query result for
			// the current city, city_s and date is built by hand.
			if ("cmd".equals(focus)) {
				Element resElement = requestDoc.createElement("result");

				Element focusElement = requestDoc.createElement("focus");
				focusElement.setTextContent("weather");
				resElement.appendChild(focusElement);

				Element actionElement = requestDoc.createElement("action");
				Element operElement = requestDoc.createElement("operation");
				operElement.setTextContent("query");
				actionElement.appendChild(operElement);
				resElement.appendChild(actionElement);

				Element objectElement = requestDoc.createElement("object");
				Element locationElement = requestDoc.createElement("location");
				Element cityElement = requestDoc.createElement("city");
				cityElement.setTextContent(city);
				Element citysElement = requestDoc.createElement("city_s");
				citysElement.setTextContent(city_s);
				locationElement.appendChild(cityElement);
				locationElement.appendChild(citysElement);
				objectElement.appendChild(locationElement);

				Element datetimeElement = requestDoc.createElement("datetime");
				Element dateElement = requestDoc.createElement("date");
				dateElement.setTextContent(date);
				datetimeElement.appendChild(dateElement);
				objectElement.appendChild(datetimeElement);

				resElement.appendChild(objectElement);

				Element querytypeElement = requestDoc.createElement("query_type");
				querytypeElement.setTextContent("内容");
				resElement.appendChild(querytypeElement);

				Element subfocusElement = requestDoc.createElement("subfocus");
				subfocusElement.setTextContent("天气状态");
				resElement.appendChild(subfocusElement);

				nlpElement.appendChild(requestDoc.importNode(resElement, true));

				requestElement.appendChild(nlpElement);
			} else {
				// Otherwise a deep copy of the incoming element, already edited in process,
				// becomes the nlp content.
				nlpElement.appendChild(requestDoc.importNode(element, true));
				requestElement.appendChild(nlpElement);
			}

			Element paramElement = requestDoc.createElement("param");

			Element specialflagElement = requestDoc.createElement("specialflag");
			specialflagElement.setTextContent("1|0|1");
			paramElement.appendChild(specialflagElement);

			Element vacityElement = requestDoc.createElement("vacity");
			vacityElement.setTextContent("<![CDATA[" + city_s + "]]>");
			paramElement.appendChild(vacityElement);
			requestElement.appendChild(paramElement);

			requestDoc.appendChild(requestElement);

			String nlp = xml2String(requestDoc);
			MyLog.logD(TAG, "nlp=" + nlp);
			if (mRequest == null) {
				mRequest = new HttpRequest();
			}
			// The default city is substituted only after the request string was built, so vacity
			// still goes out empty; the substitute serves display and messages, and isTip makes
			// the views show the tip row.
			if (!TextUtils.isEmpty(city_s)) {
				isTip = 0;
			} else {
				city_s = "北京";
				isTip = 1;
			}
			String url = "http://appserver.example/voiceAssistant/weatherService/forecast.do";
			// open registers the listener before send supplies the body; the listener reads
			// instance fields when the reply arrives, so it sees any changes a later process call
			// made in between.
			mRequest.open("POST", url, new HttpRequest.ServerListener() {
				// Flattens one forecast into description,image,low,high: a missing description or
				// image becomes empty, a missing low becomes 0 and a missing high copies low. A
				// null record, as when the reply has fewer than three forecasts, yields ,,0,0. A
				// non-numeric low or high throws NumberFormatException, which onOK's
				// RuntimeException handler turns into an error answer.
				private String parseItem(Element record) {
					String condition = "";
					String description = "";
					String image = "";
					int mintemp = 0;
					int maxtemp = 0;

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

						if (record.getElementsByTagName("high").getLength() > 0) {
							maxtemp = Integer.parseInt(record.getElementsByTagName("high").item(0).getTextContent());
						} else {
							maxtemp = mintemp;
						}

					}

					// "description,image,low,high"
					return condition + description + "," + image + "," + mintemp + "," + maxtemp;
				}

				@Override
				public void onOK(String json) {

					if ("".equals(date_orig)) {
						try {

							String resultData = json;
							MyLog.logD("requesback_Weather_buf", resultData);
							final DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance()
									.newDocumentBuilder();
							Document doc = documentBuilder.parse(new ByteArrayInputStream(json.getBytes()));

							Element statusElement = null;
							if (doc.getElementsByTagName("status").getLength() > 0) {
								statusElement = (Element) doc.getElementsByTagName("status").item(0);
							}

							// fail tells the user the area is unknown and success builds the
							// answer; any other status text leaves the screen and speech
							// unchanged.
							if ("fail".equals(statusElement.getTextContent())) {
								XiriCore.getInstance(mContext).feedBack("没有你要查询的地区", 4);
								Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "execute");
							} else if ("success".equals(statusElement.getTextContent())) {
								NodeList records = doc.getElementsByTagName("forecast");
								// info is city_s followed by three flattened records, so after
								// split index 0 is the city, 1 to 4 the first day, 5 to 8 the
								// second and 9 to 12 the third, each as description, image, low,
								// high. Example: a first day with image 晴, low 10 and high 20
								// gives ss[2] = 晴, ss[3] = 10 and ss[4] = 20.
								String info = city_s;

								info = info + "," + parseItem((Element) records.item(0));
								info = info + "," + parseItem((Element) records.item(1));
								info = info + "," + parseItem((Element) records.item(2));
								String[] ss = info.split(",");

								try {

									mTemp = ((Element) records.item(0)).getElementsByTagName("temp").item(0)
											.getTextContent();
								} catch (Exception e) {

									// When the first record has no temp element the lookup throws
									// and the midpoint of ss[3] and ss[4] is used with integer
									// division: low 10 and high 15 give 12.
									mTemp = "" + ((Integer.parseInt(ss[3]) + Integer.parseInt(ss[4])) / 2);

								}

								String longAnswer = "";
								if (doc.getElementsByTagName("long_answer").getLength() > 0) {
									Element longAnswerElement = (Element) doc.getElementsByTagName("long_answer")
											.item(0);
									longAnswer = longAnswerElement.getTextContent();
								}

								String shortAnswer = "";
								if (doc.getElementsByTagName("short_answer").getLength() > 0) {
									Element shortAnswerElement = (Element) doc.getElementsByTagName("short_answer")
											.item(0);
									shortAnswer = shortAnswerElement.getTextContent();
								}

								// The long answer is preferred; the short one is used only when
								// the long one is empty or absent.
								String answer;
								if (!TextUtils.isEmpty(longAnswer)) {
									answer = longAnswer; 
								} else {
									answer = shortAnswer; 
								}

								MyLog.logD("requesback_Weather_info", info);

								// execute_list reads ss by the fixed indices described above.
								execute_list(mTemp, ss, answer);

							}
						} catch (SAXException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (ParserConfigurationException e1) {
							e1.printStackTrace();
						} catch (RuntimeException e1) {
							// Runtime failures, such as a non-numeric temperature, give the user
							// an error answer and report error, whereas the parse failures above
							// are only printed and produce no answer.
							MyLog.logE(TAG, "e1 = " + e1.getMessage());
							XiriCore.getInstance(mContext).feedBack("暂时无法查询到" + city_s + "的天气", 4);
							Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "error");
						}
					} else {
						try {
							final DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance()
									.newDocumentBuilder();
							Document doc = documentBuilder.parse(new ByteArrayInputStream(json.getBytes()));

							Element statusElement = null;
							if (doc.getElementsByTagName("status").getLength() > 0) {
								statusElement = (Element) doc.getElementsByTagName("status").item(0);
							}

							if ("fail".equals(statusElement.getTextContent())) {

								XiriCore.getInstance(mContext).feedBack("没有你要查询的地区", 4);
								Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "execute");
							} else if ("success".equals(statusElement.getTextContent())) {
								NodeList records = doc.getElementsByTagName("forecast");

								boolean ishave = false;

								// Only the first forecast whose datetime date attribute equals
								// date as a string is used, so both must share the same format.
								for (int i = 0; i < records.getLength(); i++) {
									Element second_forecast = (Element) records.item(i);

									String tempDate = "";
									if (second_forecast.getElementsByTagName("datetime").getLength() > 0) {
										tempDate = ((Element) second_forecast.getElementsByTagName("datetime").item(0))
												.getAttribute("date");
									}

									if (date.compareTo(tempDate) == 0) {
										// Six fields: city, date, description, image, low, high. A
										// missing high copies low, so a record with only low 5
										// shows 5-5℃.
										String[] info = { "", "", "", "", "", "" };

										info[0] = city_s;
										info[1] = date;

										Element descripElement = (Element) second_forecast
												.getElementsByTagName("description").item(0);
										if (descripElement != null) {
											info[2] = descripElement.getTextContent();
										}

										Element imageElement = (Element) second_forecast.getElementsByTagName("image")
												.item(0);
										if (imageElement != null) {
											info[3] = imageElement.getTextContent();
										}

										Element lowElement = (Element) second_forecast.getElementsByTagName("low")
												.item(0);
										if (lowElement != null) {
											info[4] = lowElement.getTextContent();
										}

										if (second_forecast.getElementsByTagName("high").getLength() > 0) {
											info[5] = second_forecast.getElementsByTagName("high").item(0)
													.getTextContent();
										} else {
											info[5] = info[4];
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

										String answer;
										if (!TextUtils.isEmpty(longAnswer)) {
											answer = longAnswer;
										} else {
											answer = shortAnswer;
										}

										MyLog.logD("weather_date_detail", " info0=" + info[0] + " info1=" + info[1]
												+ " info2=" + info[2] + " info3=" + info[3] + " info4=" + info[4]
												+ " info5=" + info[5]);

										city_s = info[0];
										execute_detail(info, date_orig, answer);
										ishave = true;
										break;

									}

								}

								// No record matched date, so the user is told that date is
								// unsupported and offered the city-wide query.
								if (!ishave) {
									XiriCore.getInstance(mContext).feedBack("不支持查询" + city_s + date_orig + "的天气，您可以说查询" + city_s + "的天气",
											4);
									Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "error");
								}
							}
						} catch (Exception e) {
							// Any failure in the detail path, parse errors included, gives the
							// error answer.
							MyLog.logD("Weather", "detail_Listener-Exception");
							MyLog.logE(TAG, "e2 = " + e.getMessage());
							XiriCore.getInstance(mContext).feedBack("暂时无法查询到" + city_s + "的天气", 4);
							Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "error");
						}
					}
				}

				@Override
				public void onError() {
					// Transport failure: error answer naming the current city, reported as error.
					MyLog.logE(TAG, "e3---");
					XiriCore.getInstance(mContext).feedBack("暂时无法查询到" + city_s + "的天气", 4);
					Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "error");
				}

				@Override
				public void onBitmapOK(Bitmap bitmap) {

				}
			});
			mRequest.send(nlp);

		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fills the three-day layout from the split info array. Indices 2, 6 and 10, each day's image
	 * text, pick the icon and are also shown as the condition. Day one shows the current
	 * temperature, while 7-8 and 11-12 give the low-high ranges for days two and three. The answer
	 * is shown and spoken, then the view is displayed at the list height and the action is
	 * reported.
	 */
	private void execute_list(String temp, String[] info, String answer) {
		MyLog.logD(TAG, "execute_list");
		View view = LayoutInflater.from(mContext).inflate(R.layout.weather_list3, null);

		((TextView) view.findViewById(R.id.city)).setText(info[0]);
		if ((gIconBigMap.get(info[2]) != null)) {
			((ImageView) view.findViewById(R.id.icon0)).setImageResource(gIconBigMap.get(info[2]));
		}
		((ScrollForeverTextView) view.findViewById(R.id.condition0)).setText(info[2]);
		((TextView) view.findViewById(R.id.temp0)).setText(temp + "℃");
		if ((gIconBigMap.get(info[6]) != null)) {
			((ImageView) view.findViewById(R.id.icon1)).setImageResource(gIconBigMap.get(info[6]));
		}
		((ScrollForeverTextView) view.findViewById(R.id.condition1)).setText(info[6]);
		((TextView) view.findViewById(R.id.temp1)).setText(info[7] + "-" + info[8] + "℃");
		if ((gIconBigMap.get(info[10]) != null)) {
			((ImageView) view.findViewById(R.id.icon2)).setImageResource(gIconBigMap.get(info[10]));
		}

		MyLog.logD(TAG, "-------------> 6");

		((ScrollForeverTextView) view.findViewById(R.id.condition2)).setText(info[10]);

		MyLog.logD("Weather", info[2] + "  " + info[6] + "  " + info[10]);
		((TextView) view.findViewById(R.id.temp2)).setText(info[11] + "-" + info[12] + "℃");

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tips_tv1);
		// The tip row is visible only when the default city was substituted.
		if (1 == isTip) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(answer)) {

			XiriCore.getInstance(mContext).showAppText(answer);
			XiriCore.getInstance(mContext).speak(answer, null);

		}

		XiriCore.getInstance(mContext).showAppView(mViewWidth, mViewHeight1, view);

		Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "execute");

	}

	/**
	 * Fills the single-day layout from the six-field info array; info[3], the image text, picks
	 * the icon, and info[4] and info[5] form the range. The answer goes to feedBack rather than
	 * the showAppText and speak pair used by execute_list, and the view uses the detail height.
	 */
	private void execute_detail(String[] info, String date_orig, String answer) {
		MyLog.logD(TAG, "execute_detail");
		View v = LayoutInflater.from(mContext).inflate(R.layout.weather_layout3, null);

		if ((gIconBigMap.get(info[3]) != null)) {
			((ImageView) v.findViewById(R.id.icon)).setImageResource(gIconBigMap.get(info[3]));
		}// icon

		((TextView) v.findViewById(R.id.city)).setText(info[0]);
		((TextView) v.findViewById(R.id.date)).setText(info[1]);
		((TextView) v.findViewById(R.id.condition)).setText(info[2]);
		((TextView) v.findViewById(R.id.tempRange)).setText(info[4] + "-" + info[5] + "℃");

		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.tips_tv);
		if (1 == isTip) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(answer)) {

			XiriCore.getInstance(mContext).feedBack(answer, 1);

		}

		XiriCore.getInstance(mContext).showAppView(mViewWidth, mViewHeight2, v);

		Collector.getInstance().reportNlpAction("$P(_WEATHER)", "global", "", "", "execute");

	}

	/**
	 * Serializes the document with an identity transform, then replaces every &lt; and &gt; in the
	 * output with < and >, which turns the escaped CDATA markers back into real ones; the
	 * replacement applies to all text in the document, not only the markers. Returns an empty
	 * string if the transform fails, and excute_weather still posts that empty string.
	 */
	private static String xml2String(Document requestDoc) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		ByteArrayOutputStream outputStream = null;
		try {
			Transformer transformer = transformerFactory.newTransformer(); // Identity
																			// Transform
			outputStream = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(requestDoc), new StreamResult(outputStream));

			String s = outputStream.toString().replaceAll("&lt;", "<").replaceAll("&gt;", ">");
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * <p>
	 * 方法描述：初始化界面尺寸。
	 * </p>
	 */
	private static void initViewSize(Context ctx) {

		// getDimension returns pixels as a float, and the cast truncates the fraction.
		mViewWidth = (int) ctx.getResources().getDimension(R.dimen.dialog_view_w);
		mViewHeight1 = (int) ctx.getResources().getDimension(R.dimen.dialog_weather_h1);
		mViewHeight2 = (int) ctx.getResources().getDimension(R.dimen.dialog_weather_h2);

	}

}
