/*
 * Opens a website named in a voice command: process reads the url, name and keycode from the
 * command's object element, picks a default page when needed, and either reports a missing browser
 * or asks showExitTips to run OpenBrowserCallback, which reads this object's context and url.
 */
package tv.yuyin.app;

import android.content.Context;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.util.AppUtil;

public final class WebsiteAction extends ActionHandler {
	/**
	 * OpenBrowserCallback reads context and url when the user confirms, so both must be set before
	 * showExitTips is called.
	 */
	Context context;
	String url;
	private String keycode;
	@Override
	public final void process(Context context, Element actionElement,
			List<ExtendCommand> appList) {
		this.context = context;
		// The fields are reset on every call so that values from an earlier command are not
		// carried over.
		this.url = "";
		this.keycode = "";
		String name = "";
		Element e;
		Element o;
		if (actionElement.getElementsByTagName("object").getLength() > 0) {
			o = (Element) actionElement.getElementsByTagName("object").item(0);
			if (o.getElementsByTagName("code").getLength() > 0) {
				e = (Element) o.getElementsByTagName("code").item(0);
				url = e.getTextContent();
			}
			if (o.getElementsByTagName("name").getLength() > 0) {
				e = (Element) o.getElementsByTagName("name").item(0);
				name = e.getTextContent();
			}

			// 获得keycode，打开默认浏览器
			if (o.getElementsByTagName("keycode").getLength() > 0) {
				e = (Element) o.getElementsByTagName("keycode").item(0);
				this.keycode = e.getTextContent();
			}
		}

		String confirmTip = null;
		// The keycode KON00152, or a missing or empty code element, opens a fixed default page
		// with the generic open-browser tip; any other url is named in the tip.
		if ("KON00152".equals(keycode)) {
			url = "http://www.baidu.com";
			confirmTip = "打开浏览器";
		} else if (url == null || url.isEmpty()) {
			url = "http://www.baidu.com";
			confirmTip = "打开浏览器";
		} else {
			confirmTip = "打开网站" + name;
		}
		// Without a browser app, the user gets a failure message naming the site, and no
		// confirmation is offered.
		boolean open = AppUtil.hasBrowserApp(this.context);
		if (!open) {
			String msg = "没有安装浏览器" + ",无法搜索" + name + ",请安装浏览器后重试.";
			XiriCore.getInstance(this.context).showResult(msg, 4);
		} else {
			// The tip text also serves as the response shown; with sceneTag _WEBSITE, showExitTips
			// prompts first during live TV, TV playback or the two game scenes, and otherwise
			// opens the page at once.
			this.showExitTips(context, (new OpenBrowserCallback(this)), "_WEBSITE",
					confirmTip, true, confirmTip, 2);
		}
	}
}
