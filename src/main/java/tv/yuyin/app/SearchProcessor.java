/*
 * Reads a search command's channel and keyword from the element, builds the search URL for that
 * channel, then prompts the user: with no registered command it offers to open the URL in a
 * browser, otherwise to pass the keyword to the registering app.
 */
package tv.yuyin.app;

import android.content.Context;

import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.AppUtil;

/**
 * 搜索命令处理.
 */
public final class SearchProcessor extends ActionHandler {

	// 当前应用程序的上下文
	Context                    context;
	// 命令对象
	List                       commands;
	// 指令类型
	private String             channel    = "";
	// 关键字
	String                     keyword    = "";
	// 搜索网站url(如百度 搜狗)
	String                     url        = "";

	public SearchProcessor() {
	}

	@Override
	public final void process(Context ctx, Element element,
			List cmdList) {
		// 初始化参数
		this.context = ctx;
		// Cleared on every call because several channel branches append to url, and the callbacks
		// read these fields when the prompt is answered.
		this.channel = "";
		this.keyword = "";
		this.url = "";
		commands = cmdList;

		// Only the first action/channel and the first object/name are read; a missing element
		// leaves the value empty.
		if (element.getElementsByTagName("action").getLength() > 0) {
			Element action = (Element) element.getElementsByTagName("action")
					.item(0);
			if (action.getElementsByTagName("channel").getLength() > 0) {
				Element elmChannel = (Element) action.getElementsByTagName(
						"channel").item(0);
				channel = elmChannel.getTextContent();
			}
		}

		if (element.getElementsByTagName("object").getLength() > 0) {
			Element object = (Element) element.getElementsByTagName("object")
					.item(0);
			if (object.getElementsByTagName("name").getLength() > 0) {
				Element elmName = (Element) object.getElementsByTagName("name")
						.item(0);
				keyword = elmName.getTextContent();
			}
		}

		// 关键字设置完毕后，根据搜索渠道设置不同的url
		if ("google".equals(channel)) { // Google
			url += (keyword + "&safe=strict");

		} else if ("搜搜".equals(channel) || "soso".equals(channel)) { // 搜搜 搜索
			url += keyword;

		} else if ("".equals(channel) || "sogou".equals(channel)) { // 搜狗
			url = "http://www.sogou.com/web?query=" + keyword;

		} else if ("".equals(channel) || "".equals(channel)) {
			url += (URLEncoder.encode(keyword));

		} else if ("bing".equals(channel)) { // 必应
			url = "http://cn.bing.com/search?q=" + keyword;

		} else if ("".equals(channel)) { // 百度百科
			// If encoding throws, the raw keyword is appended instead.
			try {
				url = "http://baike.baidu.com/search/word?pic=1&word="
						+ URLEncoder.encode(keyword, "");
			} catch (Exception e) {
				url += keyword;
			}

		} else { // 默认 搜索
			url += keyword;

		}

		// A null list means no app took the command, so the browser path is used.
		if (cmdList == null) {
			// 没有支持的APP，调用浏览器打开
			if (AppUtil.hasBrowserApp(context)) {
				// The callback keeps this processor, so a later process call before the prompt is
				// answered changes the url it opens.
				ActionCallback callback = new SearchBrowserCallback(this);

				String msg = "正在为您搜索" + keyword;
				showExitTips(context, callback, "_SEARCH", keyword + "", true,
						msg, 2);
			} else {
				// 没有安装浏览器
				XiriCore.getInstance(context).showResult(
						"没有安装浏览器,无法搜索" + keyword + "", 4);
			}
		} else {
			// 请求APP搜索
			ActionCallback callback = new SearchNotifyCallback(this);
			showExitTips(context, callback, "_SEARCH", keyword + "", false,
					null, -1);
		}
	}
}
