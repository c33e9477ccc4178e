/*
 * Handles stock queries: it collects category, code, name, chart type and prompt from a command
 * element, then either forwards them to a registered app's NOTIFY service or fetches the data
 * itself over HTTP and shows it through XiriCore. The query fields live on the instance and
 * survive between calls while XiriCore is in playback, which process switches on before its own
 * requests, so a follow-up command can reuse the previous stock. Realtime quotes go to
 * StockQuoteCallback and charts to StockImageCallback, while showQuote renders a quote field array
 * into the widget layout. These share the static httpLoader and the static dialog size.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.R;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

public final class StockProcessor extends ActionHandler {

	/**
	 * Zero means not yet loaded; process reads the dimensions on its first call, and showQuote and
	 * StockImageCallback attach views with these values.
	 */
	static int			dialogWidth		= 0;
	static int			dialogHeight	= 0;

	// 股票查询参数
	private String		category		= "";
	private String		code			= "";
	private String		name			= "";
	private String		chartType		= "";
	private String		prompt			= "";
	/**
	 * Created lazily by process and shared by every request; showQuote uses it without a null
	 * check, so process must have created it first.
	 */
	static HttpRequest	httpLoader;

	public StockProcessor() {
	}

	// 显示行情数据：名称、现价、涨跌额、涨跌幅、状态、时间，并加载行情图片
	static void showQuote(Context context, String[] fields) {
		// fields needs at least eight entries: 1 name, 2 price, 3 change, 4 percent change, 5
		// status, 6 time, 7 image URL; entry 0 is not read.
		View view = LayoutInflater.from(context).inflate(R.layout.widget, null);
		((TextView) view.findViewById(R.id.name)).setText(fields[1]);
		DecimalFormat format = new DecimalFormat("0.00");
		// Thousands separators are removed before parsing, so "1,234.5" becomes 1234.5 and is
		// shown as "1234.50".
		String price = format.format(Double.parseDouble(fields[2].replace(",", "")));
		((TextView) view.findViewById(R.id.value)).setText(price + "   ");
		TextView diffView = (TextView) view.findViewById(R.id.diff);
		TextView flucView = (TextView) view.findViewById(R.id.fluc);
		// The change is parsed as is; text that is not a number throws NumberFormatException out
		// of showQuote.
		double diff = Double.parseDouble(fields[3]);
		// 下跌绿色，持平白色，上涨红色
		if (diff < 0.0) {
			diffView.setTextColor(Color.GREEN);
			flucView.setTextColor(Color.GREEN);
		} else if (diff == 0.0) {
			diffView.setTextColor(Color.WHITE);
			flucView.setTextColor(Color.WHITE);
		} else {
			diffView.setTextColor(Color.RED);
			flucView.setTextColor(Color.RED);
		}
		String diffStr = format.format(diff);
		String flucStr = format.format(Double.parseDouble(fields[4].replace("%", "")));
		// Negative numbers already carry a minus from the formatter, so they get a space and the
		// rest a plus: -0.5 shows " -0.50", 1.2 shows "+1.20".
		if (diff < 0.0) {
			diffView.setText(" " + diffStr + "   ");
		} else {
			diffView.setText("+" + diffStr + "   ");
		}
		// Whether a plus is added depends on the change value, not on the percent: with change 1.2
		// and "0.8%" the text is "+0.80%".
		if (diff < 0.0) {
			flucView.setText(" " + flucStr + "%");
		} else {
			flucView.setText("+" + flucStr + "%");
		}
		((TextView) view.findViewById(R.id.status)).setText(fields[5]);
		((TextView) view.findViewById(R.id.time)).setText(fields[6]);
		String imageUrl = fields[7];
		Logger.info("Stock", "mUrl" + imageUrl);
		// The view is attached before the image arrives; StockQuoteImageCallback receives the same
		// view to fill in later.
		httpLoader.request("GET", imageUrl, new StockQuoteImageCallback(view));
		httpLoader.setSize(310, 265);
		XiriCore.getInstance(context).attachView(dialogWidth, dialogHeight, view);
		Collector.getInstance();
		Collector.noop();
	}

	@Override
	public final void process(Context context, Element element, List commands) {
		Logger.info("Stock", (new StringBuilder()).append("process stock").toString());
		// Dimensions are read once and cached in the statics for all instances.
		if (dialogWidth == 0) {
			dialogWidth = (int) context.getResources().getDimension(R.dimen.dialog_view_w);
			dialogHeight = (int) context.getResources().getDimension(R.dimen.dialog_stock_h);
		}

		// Outside playback every field is cleared; in playback the previous stock is kept and only
		// fields present in this element overwrite it.
		if (!XiriCore.getInstance(context).isPlayback()) {
			category = "";
			code = "";
			name = "";
			chartType = "";
			prompt = "";
		}

		// 股票
		String chartTypeStr = "";

		if (element.getElementsByTagName("chart_type").getLength() > 0) {
			Element eleChartType = (Element) element.getElementsByTagName("chart_type").item(0);
			chartTypeStr = eleChartType.getTextContent();
		}

		// When both tags exist, content:chart_type wins because it is read last.
		if (element.getElementsByTagName("content:chart_type").getLength() > 0) {
			Element eleChartType = (Element) element.getElementsByTagName("content:chart_type").item(0);
			chartTypeStr = eleChartType.getTextContent();
		}
		// Null or empty text becomes an empty string, so the later toUpperCase never sees null.
		chartType = (TextUtils.isEmpty(chartTypeStr)) ? "" : chartTypeStr;

		if (element.getElementsByTagName("prompt").getLength() > 0) {
			Element elePrompt = (Element) element.getElementsByTagName("prompt").item(0);
			prompt = elePrompt.getTextContent();
		}

		if (element.getElementsByTagName("object").getLength() > 0) {
			Element eleCtgy = (Element) element.getElementsByTagName("object").item(0);
			if (eleCtgy.getElementsByTagName("category").getLength() > 0) {
				Element eleCtgy2 = (Element) eleCtgy.getElementsByTagName("category").item(0);
				category = eleCtgy2.getTextContent();
			}
			if (eleCtgy.getElementsByTagName("code").getLength() > 0) {
				Element eleCode = (Element) eleCtgy.getElementsByTagName("code").item(0);
				code = eleCode.getTextContent();
			}
			if (eleCtgy.getElementsByTagName("name").getLength() > 0) {
				Element eleName = (Element) eleCtgy.getElementsByTagName("name").item(0);
				name = eleName.getTextContent();
			}

			// name, code 只有一个有值时不做查询，清空所有参数
			if ((eleCtgy.getElementsByTagName("code").getLength() > 0 && eleCtgy.getElementsByTagName("name").getLength() == 0)
					|| (eleCtgy.getElementsByTagName("code").getLength() == 0 && eleCtgy.getElementsByTagName("name").getLength() > 0)) {
				category = "";
				code = "";
				name = "";
				chartType = "";
				prompt = "";
			}

		}

		Logger.info("Stock", (new StringBuilder()).append("category=").append(category).append(" code=").append(code).append(" name=").append(name)
				.append(" chart=").append(chartType).toString());

		// A registered app gets the fields as extras and does the lookup itself; the list must be
		// non-empty for get(0).
		if (commands != null) {

            Intent iStock = new Intent("com.iflytek.xiri2.app.NOTIFY");
            iStock.setPackage(((ExtendCommand) commands.get(0)).targetPackage);
            iStock.putExtra("_token", XiriCore.getInstance(context).getRequestToken());
            iStock.putExtra("_command", ((ExtendCommand) commands.get(0)).commandSource);
            iStock.putExtra("pkgname", context.getPackageName());
            iStock.putExtra("category", category);
            iStock.putExtra("code", code);
            iStock.putExtra("name", name);
            iStock.putExtra("chart_type", chartType);
            context.startService(iStock);

            Logger.info("Stock", "start servicee:" + iStock.toURI());
		} else {

			String str = prompt;
			String codeid = code;
			String fenshi = chartType;
			String stockname = name;
			String categroyid = category;


			Logger.info("Stock", (new StringBuilder()).append("----------").append("1").toString());
			// 如果代码为空，则走if内逻辑

			String chartStr = fenshi.toUpperCase();

			// Without both code and name no request is made; the user sees the name with chart
			// type, else the prompt, else a blank result.
			if (codeid == null || "".equals(codeid) || stockname == null || "".equals(stockname)) {

				Logger.info("Stock", (new StringBuilder()).append("code=").append("").toString());
				if (stockname != null && !"".equals(stockname)) {
					XiriCore.getInstance(context).showResult("" + stockname + "" + chartStr + "", 4);

				} else {
					if (!TextUtils.isEmpty(str)) {
						XiriCore.getInstance(context).showResult(str, 4);

					} else {
						XiriCore.getInstance(context).showResult("", 4);
					}
				}
				Collector.getInstance();
				Collector.noop();
				Logger.info("Stock", (new StringBuilder()).append("----------").append("2").toString());

			} else {

				Logger.info("Stock", (new StringBuilder()).append("chart=").append(chartStr).toString());

				// Playback is switched on before the request, so the next command keeps these
				// fields unless its element overwrites them.
				XiriCore.getInstance(context).setPlayback(true);

				if (!"".equals(chartStr) && !"".equals(chartStr) && !"".equals(chartStr) && !"".equals(chartStr)
						&& !"".equals(chartStr) && !"".equals(chartStr) && !"".equals(chartStr)) {

					if ("".equals(stockname)) {
						XiriCore.getInstance(context).showHint("正在为您查询股市大盘信息...");
						XiriCore.getInstance(context).showMessage("正在为您查询股市大盘信息...", null);
					} else if ("".equals(stockname)) {
						XiriCore.getInstance(context).showHint("正在为您查询深证成指行情...");
						XiriCore.getInstance(context).showMessage("正在为您查询深证成指行情...", null);
					} else {
						if (TextUtils.isEmpty(chartStr)) {
							chartStr = "";
						}
						XiriCore.getInstance(context).showHint("正在为您查询" + stockname + "" + chartStr);
						XiriCore.getInstance(context).showMessage("正在为您查询" + stockname + "" + chartStr, null);
					}

					if (codeid != null && !"".equals(codeid)) {
						// 使用实时行情获取
						String strUrl = System.getProperty("tv.yuyin.stock.server", "http://vip.stock.finance.sina.com.cn") + "/quotes_service/view/xml_cnstock_query.php?symbol="
								+ categroyid + codeid;
						if (httpLoader == null) {
							httpLoader = new HttpRequest();
						}

						// The symbol joins category and code, e.g. "sh" and "600000" give
						// "sh600000"; the host comes from the tv.yuyin.stock.server system
						// property when set.
						httpLoader.request("GET", strUrl, new StockQuoteCallback(categroyid, codeid, context, stockname));
						httpLoader.send((String) null);
					} else {
						XiriCore.getInstance(context).showResult("" + stockname + "", 4);
					}

				} else {

					if (!chartStr.endsWith("")) {
						chartStr = chartStr + "";
					}
					XiriCore.getInstance(context).showResult("正在为您查询" + stockname + "" + chartStr, 1);

					String chartId = "";

					if (!"".equals(chartStr) && !"".equals(chartStr)) {
						if ("".equals(chartStr)) {
							chartId = "";
						} else if ("".equals(chartStr)) {
							chartId = "";
						}
					} else {
						chartId = "";
					}

					// The chart host can be overridden by the tv.yuyin.stockchart.server system
					// property.
					String baseUrl = System.getProperty("tv.yuyin.stockchart.server", "http://image.sinajs.cn") + "/newchart/wap/";
					String url = baseUrl + chartId;

					// The image name is category plus code plus ".gif", placed after chartId, e.g.
					// chartId followed by "sh600000.gif".
					String urlStr = url + (categroyid + codeid) + ".gif";

					Logger.info("Stock", (new StringBuilder()).append("urlStr = ").append(urlStr).toString());

					if (httpLoader == null) {
						httpLoader = new HttpRequest();
					}

					httpLoader.request("GET", urlStr, new StockImageCallback(context, stockname, chartStr));

					httpLoader.setSize(310, 265);
					Collector.getInstance();
					Collector.noop();
				}

			}
		}
	}
}
