/*
 * Receives the HTTP text of a stock quote query, parses it as XML and turns it into the line array
 * that StockProcessor.showQuote displays. onTextLoaded builds newline-joined lines: market prefix
 * plus code, name, current value, signed difference, signed fluctuation, an empty line, the
 * normalized quote time and a chart image address, then splits them back into an array. Any
 * exception during parsing ends in the same message onError shows, followed by a Collector record.
 * Bitmap results are ignored.
 */
package tv.yuyin.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.HttpCallback;

/* 股票行情查询回调 */
final class StockQuoteCallback implements HttpCallback {
    /**
     * Prefix and code are joined without a separator, both in the first output line and in the
     * chart file name.
     */
    final String marketPrefix;
    final String stockCode;
    final Context context;
    final String stockName;

    StockQuoteCallback(String marketPrefix, String stockCode, Context context, String stockName) {
        this.marketPrefix = marketPrefix;
        this.stockCode = stockCode;
        this.context = context;
        this.stockName = stockName;
    }

    @Override
    public void onError() {
        XiriCore.getInstance(StockQuoteCallback.this.context).showResult("\u67e5\u8be2" + StockQuoteCallback.this.stockName + "\u7684\u80a1\u7968\u5931\u8d25", 4);
        Collector.getInstance();
        Collector.recordAppCall();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) { }

    @Override
    public void onTextLoaded(String quote) {
        // 解析行情XML：<time/> 中的时间与 <stocklist/> 中第一个 <item/> 的行情数据
        if (!TextUtils.isEmpty(quote)) {
            DocumentBuilderFactory db_factory = DocumentBuilderFactory.newInstance();
            // 不解析外部实体
            try {
                db_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                db_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            String sid = marketPrefix + stockCode;
            try {
                DocumentBuilder db = db_factory.newDocumentBuilder();
                StringReader sr = new StringReader(quote);
                InputSource is = new InputSource(sr);
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                // Only the first stocklist, its first item and the first time element are used; a
                // missing element yields null, and the resulting NullPointerException is handled
                // by the catch below.
                Element sl = (Element) root.getElementsByTagName("stocklist").item(0);
                NodeList il = sl.getElementsByTagName("item");
                //获得time节点列表
                NodeList timeList = root.getElementsByTagName("time");
                //获得第0个节点<item/>
                Element item = (Element) il.item(0);
                //获得第0个节点<time/>
                Element time = (Element) timeList.item(0);
                //获得<time/>节点中的所有<year/>子节点
                NodeList yearNodeList = time.getElementsByTagName("year");
                String year = yearNodeList.item(0).getFirstChild().getNodeValue();
                String month = time.getElementsByTagName("month").item(0).getFirstChild().getNodeValue();
                String day = time.getElementsByTagName("day").item(0).getFirstChild().getNodeValue();
                String hour = time.getElementsByTagName("hour").item(0).getFirstChild().getNodeValue();
                String minute = time.getElementsByTagName("minute").item(0).getFirstChild().getNodeValue();
                time.getElementsByTagName("second").item(0).getFirstChild().getNodeValue();
                StringBuilder curvebuilder = new StringBuilder();
                curvebuilder.append(sid).append("\n");
                NodeList name = item.getElementsByTagName("name");
                String nameContent = name.item(0).getFirstChild().getNodeValue();
                curvebuilder.append(nameContent).append("\n");
                NodeList currentvalue = item.getElementsByTagName("currentvalue");
                // For the two codes 000001 and 399001 the value is read from the index element
                // instead of currentvalue.
                if ("000001".equals(stockCode) || "399001".equals(stockCode)) {
                    currentvalue = item.getElementsByTagName("index");
                }
                String currentvalueContent = currentvalue.item(0).getTextContent();
                curvebuilder.append(currentvalueContent).append("\n");
                NodeList difference = item.getElementsByTagName("difference");
                String differenceContent = difference.item(0).getTextContent();
                NodeList fluctuation = item.getElementsByTagName("fluctuation");
                String fluctuationContent = fluctuation.item(0).getTextContent();
                // A difference without a leading minus gets a plus sign on both difference and
                // fluctuation, so "1.2" and "0.5" become "+1.2" and "+0.5"; the fluctuation sign
                // always follows the difference.
                if (!differenceContent.startsWith("-")) {
                    differenceContent = "+" + differenceContent;
                    fluctuationContent = "+" + fluctuationContent;
                }
                curvebuilder.append(differenceContent).append("\n");
                curvebuilder.append(fluctuationContent).append("\n");

                // Parsing and reformatting with the same pattern zero-pads single-digit month,
                // day, hour and minute; text that does not parse throws ParseException into the
                // catch.
                String t = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date ts = sdf.parse(t);
                String timeStr = sdf.format(ts);

                // 时间前留一个空行
                curvebuilder.append("\n").append(timeStr).append("\n");
                // The chart base comes from the system property tv.yuyin.stockchart.server, or a
                // fixed default, followed by a fixed path and prefix plus code with a .gif suffix.
                curvebuilder.append(System.getProperty("tv.yuyin.stockchart.server", "http://image.sinajs.cn") + "/newchart/wap/cn_min_other/min_wap/3g/big/").append(marketPrefix).append(stockCode).append(".gif");
                String[] stocklines = curvebuilder.toString().split("\n");
                StockProcessor.showQuote(context, stocklines);
            } catch (Exception ex) {
                XiriCore.getInstance(StockQuoteCallback.this.context).showResult("\u67e5\u8be2" + StockQuoteCallback.this.stockName + "\u7684\u80a1\u7968\u5931\u8d25", 4);
                Collector.getInstance();
                Collector.recordAppCall();
                ex.printStackTrace();
                ex.printStackTrace();
            }
        }
    }

}
