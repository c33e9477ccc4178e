/*
 * Handles a travel request. While disabled is true it only shows a not-supported message.
 * Otherwise it takes a place name from the XML and routes by the candidate apps: with none, it
 * shows a message or has AppRecommender install packageName, after which ShoppingRecommendCallback
 * sends the search; with one or several, it shows exit tips with SingleItemCallback or
 * MultiItemCallback. Those callbacks read travelPlace and packageName later.
 */
package tv.yuyin.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class TravelQuery extends ActionHandler {
	String travelPlace;
	private String tag = "Travel";
	String packageName = "";
	/**
	 * Starts true, so process() returns right after the message unless something sets it to false
	 * first.
	 */
	boolean disabled = true;
	@Override
	public void process(Context context, Element xml, List items) {

		if (disabled) {
			/*
			 * 旅游功能开关关闭
			 */
			XiriCore.getInstance(context).showResult("暂不支持旅游功能",
					3);
			return;
		}

		if (xml.getElementsByTagName("object").getLength() > 0) {
			Element xmlobject = (Element) xml.getElementsByTagName("object")
					.item(0);

			// Each later tag overwrites the earlier one, so the most specific wins: an object with
			// name X, province_s P and city_s C yields C.
			if (xmlobject.getElementsByTagName("name").getLength() > 0)
				travelPlace = ((Element) xmlobject.getElementsByTagName("name")
						.item(0)).getTextContent();

			if (xmlobject.getElementsByTagName("country_s").getLength() > 0)
				travelPlace = ((Element) xmlobject
						.getElementsByTagName("country_s").item(0))
						.getTextContent();

			if (xmlobject.getElementsByTagName("province_s").getLength() > 0)
				travelPlace = ((Element) xmlobject
						.getElementsByTagName("province_s").item(0))
						.getTextContent();

			if (xmlobject.getElementsByTagName("city_s").getLength() > 0)
				travelPlace = ((Element) xmlobject
						.getElementsByTagName("city_s").item(0))
						.getTextContent();

			if (xmlobject.getElementsByTagName("area_s").getLength() > 0)
				travelPlace = ((Element) xmlobject
						.getElementsByTagName("area_s").item(0))
						.getTextContent();
		}

		Logger.log(tag,"travelPlace=" + travelPlace);

		// travelPlace is not cleared between calls, so a request without any of these tags keeps
		// the previous place; only null or empty becomes empty text.
		if (TextUtils.isEmpty(travelPlace)) {
			travelPlace = "";
		}

		String promptText = "" + travelPlace + "";

		if (items == null) {
			String dispatchChannel = null;
			// When the package is missing, the device's dispatch channel decides between a message
			// alone and a recommended install; when it is installed but no items were given, only
			// a message is shown.
			if (!AppUtil.isPackageInstalled(context, packageName)) {
				dispatchChannel = DeviceInfo.getDispatchChannel(context);
				if (dispatchChannel != null
						&& dispatchChannel.equals("iflytek-tcl")) {
					XiriCore.getInstance(context).showResult(
							"没有可用的购物应用，无法为您搜索" + travelPlace,
							4);
				} else {
					XiriCore.getInstance(context).showResult("正在为您推荐电视淘宝",
							4);
					AppRecommender.getInstance(context).installApp(
							"" + travelPlace + "", "", packageName, "",
							new ShoppingRecommendCallback(this, context), "");
				}

			} else {
				XiriCore.getInstance(context).showResult(
						"没有可用的购物应用，无法为您搜索" + travelPlace, 4);
			}

		} else if (items.size() == 1) {
			showExitTips(context, new SingleItemCallback(this, context,
					items), "_MERCHANDISE", promptText, false,
					"", -1);
		} else if (items.size() > 1) {
			showExitTips(context, new MultiItemCallback(this, context,
					items), "_MERCHANDISE", promptText, false,
					"", -1);
		}
	}
}
