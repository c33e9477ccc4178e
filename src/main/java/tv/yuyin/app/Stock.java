/*
 * Handles a stock-quote voice result. process pulls the chart type, the prompt, and the first
 * object's category, code and name out of the result element, then passes them to processStock.
 * Without a code, processStock only speaks a not-found or prompt reply, and it refuses K-line
 * chart requests. Otherwise it announces the query and POSTs an XML request through a shared
 * static HttpRequest. The reply's result element is flattened into a newline-joined string and
 * split into an array that execute reads by fixed index to fill an inflated widget. The same
 * HttpRequest is then reopened to fetch the chart bitmap while the widget is shown at a dialog
 * size cached on first use.
 */
package tv.yuyin.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.R;
import tv.yuyin.collect.Collector;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;

public class Stock extends AppBase {
	public static final String TAG = "Stock";
	/**
	 * Shared by the quote POST and the chart-image GET. It is created lazily on the first query
	 * and reused afterwards, and each use reopens it with a new listener.
	 */
	private static HttpRequest mHttpRequest;
	/**
	 * Cached dialog size in pixels; zero means it has not yet been read from resources, which
	 * process checks before each query.
	 */
	private static int mViewWidth = 0;
	private static int mViewHeight = 0;
	
	@Override
	public void process(Context context, Element resultelement, List<AppManager.SupportApp> apps) {
		MyLog.logD(TAG, "process stock");
		if (mViewWidth == 0) {
			initViewSize(context);
		}
		// Each field defaults to the empty string when its tag is absent, so later checks compare
		// against "" rather than null. Only the first matching element is read, and
		// getElementsByTagName searches all descendants, not just direct children.
		String category = "";
		String code = "";
		String name = "";
		String chart = "";
		String prompt = "";
		if (resultelement.getElementsByTagName("chart_type").getLength() > 0) {
			Element chartelement = (Element)resultelement.getElementsByTagName("chart_type").item(0);
			chart = chartelement.getTextContent();
		}
		if (resultelement.getElementsByTagName("prompt").getLength() > 0) {
			Element promptelement = (Element)resultelement.getElementsByTagName("prompt").item(0);
			prompt = promptelement.getTextContent();
		}
		// category, code and name are looked up only inside the first object element.
		if (resultelement.getElementsByTagName("object").getLength() > 0) {
			Element objElement = (Element)resultelement.getElementsByTagName("object").item(0);
			if (objElement.getElementsByTagName("category").getLength() > 0) {
				Element catElement = (Element)objElement.getElementsByTagName("category").item(0);
				category = catElement.getTextContent();
			}
			if (objElement.getElementsByTagName("code").getLength() > 0) {
				Element codeElement = (Element)objElement.getElementsByTagName("code").item(0);
				code = codeElement.getTextContent();
			}
			if (objElement.getElementsByTagName("name").getLength() > 0) {
				Element nameElement = (Element)objElement.getElementsByTagName("name").item(0);
				name = nameElement.getTextContent();
			}
		}
		
		MyLog.logD(TAG, "category=" + category + " code=" + code + " name=" + name + " chart=" + chart);
		processStock(context, prompt, code, chart, name, category);
	}

	private static void processStock(Context context, String prompt, String code, String chart, String name, String category) {
		MyLog.logD(TAG, "----------1");
		// Without a code nothing is requested. A named but unresolved stock gets a not-found
		// sentence built from the name; otherwise the server's prompt is spoken as is.
		if (code == null || "".equals(code)) {
			MyLog.logD(TAG, "code=");
			if (name != null && !"".equals(name)) {
				XiriCore.getInstance(context).feedBack("查询不到" + name + "的股票", 4);
			}else{
				XiriCore.getInstance(context).feedBack(prompt, 4);
			}
		    Collector.getInstance().reportNlpAction("$P(_STOCK)", "global", "", "", "execute");
			MyLog.logD(TAG, "----------2");
		} else {
			MyLog.logD(TAG, "chart=" + chart);
			// K-line charts are not supported
			if ("k线图".equals(chart) || "周k线".equals(chart) || "日k线".equals(chart) || "月k线".equals(chart)) {
				// Of the four refused values only the plain chart name ends in 图, so it gets the
				// short reply. The weekly, daily and monthly forms get 图 appended, e.g. 日k线
				// becomes 暂无日k线图！.
				if (chart.endsWith("图")) {
					XiriCore.getInstance(context).feedBack("暂无" + chart, 4);
				} else {
					XiriCore.getInstance(context).feedBack("暂无" + chart + "图！", 4);
				}
				Collector.getInstance().reportNlpAction("$P(_STOCK)", "global", "", "", "unsupport");
				return;
			}
			// The two index names get fixed wording. Any other name is inserted into a generic
			// querying sentence, which is both shown and spoken.
			if ("上证指数".equals(name)) {
				XiriCore.getInstance(context).showAppText("正在为您查询股市大盘信息...");
				XiriCore.getInstance(context).speak("正在为您查询股市大盘信息...", null);
			}else if ("深证成指".equals(name)) {
				XiriCore.getInstance(context).showAppText("正在为您查询深证成指行情...");
				XiriCore.getInstance(context).speak("正在为您查询深证成指行情...", null);
			}else{
				XiriCore.getInstance(context).showAppText("正在为您查询" + name + "的股票");
				XiriCore.getInstance(context).speak("正在为您查询" + name + "的股票", null);
			}
			String url = "http://nlp.example/va/do.aspx";
			String nlp = null;
			// The code is already known to be non-empty in this branch, so nlp is always set
			// before send.
			if (code != null && !"".equals(code)) {
				nlp = "<request><nlp><version>1.0.0.2900</version><rawtext>" + name + "的股票</rawtext> <parsedtext>" + name + "的 股票 </parsedtext><result><focus>stock</focus><action><operation>query</operation></action><object><name>" + name + "</name><code>" + code + "</code><category>" + category + "</category></object></result></nlp></request>";
			}
			if (mHttpRequest == null)
				mHttpRequest = new HttpRequest();
			mHttpRequest.open("POST", url, new HttpRequest.ServerListener() {
				@Override
				public void onOK(String json) {
					try {
						if (json == null || "".equals(json))
							return;
						// The reply is parsed only if it contains two double quotes with something
						// between them; otherwise onOK returns with no feedback and no report.
						Pattern p = Pattern.compile("\".+\"");
						Matcher m = p.matcher(json);
						if (m.find()) {
							final DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							final DocumentBuilder builder = factory
									.newDocumentBuilder();
							final ByteArrayInputStream inputStream = new ByteArrayInputStream(
									json.getBytes());
							final Document document = builder.parse(inputStream);
							// info collects fields separated by newlines so that split yields
							// fixed positions: 0 category+code, 1 name, 2 price, 3 rise value, 4
							// rise rate, 5 empty (from the doubled newline), 6 formatted time, 7
							// chart URL. execute depends on this order.
							String info = category + code;
							final NodeList items = document
									.getElementsByTagName("result");
							if (items != null && items.getLength() > 0) {
								final Element item = (Element) items.item(0);
								info += "\n" + name;
								// A missing child tag makes item(0) null, so the chained call
								// throws and the catch below gives the generic failure reply.
								String current_price = item
										.getElementsByTagName(
												"current_price").item(0)
										.getTextContent();
								info += "\n" + current_price;
								String s = item
										.getElementsByTagName(
												"rise_value").item(0)
										.getTextContent();
								String fluc = item
										.getElementsByTagName(
												"rise_rate").item(0)
										.getTextContent();
								// Non-negative rises get an explicit plus on both the value and
								// the rate, e.g. 0.12 and 1.5% become +0.12 and +1.5%. Negative
								// values already carry their minus.
								if (!s.startsWith("-")) {
									s = "+" + s;
									fluc = "+" + fluc;
								}
								info += "\n" + s + "\n" + fluc + "\n";
								String date = ((Element) item
										.getElementsByTagName(
												"update_datetime")
										.item(0)).getAttribute("date");
								String time = ((Element) item
										.getElementsByTagName(
												"update_datetime")
										.item(0)).getAttribute("time");
								SimpleDateFormat sf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								// The date and time attributes are joined, parsed and reformatted
								// into the one pattern. An unparseable pair throws ParseException
								// and takes the error path.
								String dateStr = sf.format(sf.parse(date + " " + time));
								info += "\n" + dateStr + "\n";
								String mbm = item
										.getElementsByTagName(
												"mbm_chart_url")
										.item(0).getTextContent();
								info += mbm;
								String[] ss = info.split("\n");
								execute(context, ss);
							} else {
								// A reply with no result element gets a not-found message rather
								// than the error reply, and no report is made.
								XiriCore.getInstance(context).feedBack("没有找到" + name + "的行情信息。暂时只能查询沪深股市的股票。", 4);
							}
						}
					} catch (Exception e) {
						XiriCore.getInstance(context).feedBack("暂时无法查询到" + name + "的股票", 4);
						Collector.getInstance().reportNlpAction("$P(_STOCK)", "global", "", "", "error");
					}
				}

				@Override
				public void onError() {
					// Transport failures give the same reply and error report as a parse failure.
					XiriCore.getInstance(context).feedBack("暂时无法查询到" + name + "的股票", 4);
					Collector.getInstance().reportNlpAction("$P(_STOCK)", "global", "", "", "error");
				}

				@Override
				public void onBitmapOK(Bitmap bitmap) {
				}
			});
			mHttpRequest.send(nlp);
		}
	}

	/**
	 * Reads the array built in onOK by position; the index layout is listed there. It relies on
	 * processStock having already created mHttpRequest, which it reuses.
	 */
	private static void execute(Context context, String[] marketinfo) {
		final View view = LayoutInflater.from(context).inflate(R.layout.widget,
				null);
		((TextView) view.findViewById(R.id.name)).setText(marketinfo[1]);
		DecimalFormat df = new DecimalFormat("0.00");
		// Thousands separators are removed before parsing, and the price is shown with two
		// decimals, e.g. 3,012.5 becomes 3012.50.
		double d = Double.parseDouble(marketinfo[2].replace(",", ""));
		String s = df.format(d);
		
		((TextView) view.findViewById(R.id.value)).setText(s + "   ");
		TextView diffTV = (TextView) view.findViewById(R.id.diff);
		TextView flucTV = (TextView) view.findViewById(R.id.fluc);
		// The sign of the rise value alone picks the colours and prefixes for both the value and
		// rate views. Double.parseDouble accepts the leading plus added in onOK.
		double diff = Double.parseDouble(marketinfo[3]);
		// falling: green, unchanged: white, rising: red
		if (diff < 0) {
			diffTV.setTextColor(0xff00ff00);
			flucTV.setTextColor(0xff00ff00);
		} else if (diff == 0) {
			diffTV.setTextColor(0xffffffff);
			flucTV.setTextColor(0xffffffff);
		} else {
			diffTV.setTextColor(0xffff0000);
			flucTV.setTextColor(0xffff0000);
		}
		double diff_r = diff;
		String diffe = df.format(diff_r);
		double fluc = Double.parseDouble(marketinfo[4].replace("%", ""));
		String ff = df.format(fluc);
		// Negative numbers already format with a minus, so they get a space in the sign position.
		// Zero and positive values get a plus, e.g. 0 shows as +0.00.
		if (diff < 0) {
			diffTV.setText(" " + diffe + "   ");
		} else {
			diffTV.setText("+" + diffe + "   ");
		}
		if (diff < 0) {
			flucTV.setText(" " + ff + "%");
		} else {
			flucTV.setText("+" + ff + "%");
		}
		((TextView) view.findViewById(R.id.status)).setText(marketinfo[5]);
		((TextView) view.findViewById(R.id.time)).setText(marketinfo[6]);
		// Index 7 is the chart URL from mbm_chart_url. Only onBitmapOK acts, writing the image
		// into this widget's ImageView when it arrives, which can be after the view is already
		// shown.
		String url = marketinfo[7];
		MyLog.logD(TAG, "mUrl" + url);
		mHttpRequest.open("GET", url, new HttpRequest.ServerListener() {
			@Override
			public void onOK(String xml) {
			}

			@Override
			public void onError() {
			}

			@Override
			public void onBitmapOK(Bitmap bitmap) {
				if (bitmap != null) {
					((ImageView) view.findViewById(R.id.image))
							.setImageBitmap(bitmap);
				} else {
					MyLog.logD(TAG, "Image HTTP Null");
				}
			}
		});
		// The GET is issued after the listener is attached, and the widget is shown right away
		// without waiting for the image.
		mHttpRequest.requestBitmap(310, 265);
		XiriCore.getInstance(context).showAppView(mViewWidth, mViewHeight, view);
		Collector.getInstance().reportNlpAction("$P(_STOCK)", "global", "", "", "execute");
	}
	
	/**
	 * getDimension returns pixels as a float, which is truncated to int here.
	 */
	private static void initViewSize(Context ctx) {
		mViewWidth = (int) ctx.getResources().getDimension(R.dimen.dialog_view_w);
		mViewHeight = (int) ctx.getResources().getDimension(R.dimen.dialog_stock_h);
	}
}
