/*
 * Handles shopping queries. process pulls the operation and channel from the action element and
 * the product name from the object element into fields, builds a prompt, and dispatches. With one
 * supporting app, the executor calls openApp directly; with several, it first shows a chooser;
 * with no list, it opens a shopping search in a browser. openApp builds the NOTIFY intent and
 * either runs it as a plugin or starts it as a service.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.xiri.XiriCore;

import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;
import tv.yuyin.view.MultiSelectView;

/**
 * 购物处理类
 */
public class Merchandise extends AppBase {
	String operation = "";
	String name = "";
	String channel = "";

	public void process(final Context context, final Element xml, final List<AppManager.SupportApp> apps) {
		// The fields are reset on every call, so a missing tag yields "" rather than a value left
		// over from the previous query.
		this.operation = "";
		this.name = "";
		this.channel = "";

		if (xml.getElementsByTagName("action").getLength() > 0) {
			Element actionElement = (Element) xml.getElementsByTagName("action").item(0);
			if (actionElement.getElementsByTagName("operation").getLength() > 0) {
				this.operation = ((Element) actionElement.getElementsByTagName("operation").item(0)).getTextContent();
			}
			if (actionElement.getElementsByTagName("channel").getLength() > 0) {
				this.channel = ((Element) actionElement.getElementsByTagName("channel").item(0)).getTextContent();
			}
		}
		if (xml.getElementsByTagName("object").getLength() > 0) {
			Element objxml = (Element) xml.getElementsByTagName("object").item(0);
			if (objxml.getElementsByTagName("name").getLength() > 0) {
				this.name = ((Element) objxml.getElementsByTagName("name").item(0)).getTextContent();
			}
		}

		MyLog.logD("Merchandise", "name=" + this.name + " operation=" + this.operation + " channel=" + this.channel);

		// For example, with no name and channel "X", the tip is just "X"; with name "shoes", it
		// becomes the buy prefix followed by "shoes".
		String tip = "";
		if ("".equals(this.name)) {
			tip = this.channel;
		} else {
			tip = "购买" + this.name;
		}
		// A non-null but empty list matches neither size branch, so nothing is shown or sent.
		if (apps != null) {
			if (apps.size() == 1) {
				showExitTips(context, new IExecutor() {
					@Override
					public void onDo() {
						// The executor passes the fields as they stand when it runs, so the values
						// come from the most recent process call.
						openApp(context, apps.get(0), name, channel, operation);
					}

					@Override
					public void onCancel() {
					}
				}, "_MERCHANDISE", tip, false, "", -1);
			} else if (apps.size() > 1) {
				showExitTips(context, new IExecutor() {
					@Override
					public void onDo() {
						showMultiSelect(context, apps, new MultiSelectView.IDoApp() {
							@Override
							public void onDo(AppManager.SupportApp app) {
								openApp(context, app, name, channel, operation);
							}
						});
					}

					@Override
					public void onCancel() {
					}
				}, "_MERCHANDISE", tip, false, "", -1);
			}
		} else {
			// Without a browser, the user only hears feedback, and no report is sent.
			if (!XiriUtil.hasBrowser(context)) {
				XiriCore.getInstance(context).feedBack("无可用的浏览器，无法为您搜索" + name, 2);
			} else {
				String url;
				// With a name, the search URL carries the URL-encoded name; otherwise the site's
				// home page opens. Feedback is spoken before the launch. A failed startActivity is
				// swallowed, but the execute report still goes out.
				if (name != null && !"".equals(name)) {
					XiriCore.getInstance(context).feedBack("正在淘宝上搜索" + name, 2);
					url = "http://s.taobao.com/search?q=" + URLEncoder.encode(name);
				} else {
					XiriCore.getInstance(context).feedBack("正在为您打开淘宝", 2);
					url = "http://www.taobao.com/";
				}
				Uri data = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, data);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setData(data);
				try {
					context.startActivity(it);
				} catch (Exception e) {
				}
				Collector.getInstance().reportNlpAction("$P(_SHOPPING)", "global", "", it.toUri(0), "execute");
			}
		}
	}

	/**
	 * Sends one shopping request to the given app. Here _command is always the fixed value
	 * _shopping, not the app's own command, and pkgname names the target app rather than this one.
	 */
	private void openApp(final Context context, final AppManager.SupportApp app, String name, String channel, String operation) {
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("name", name);
		intent.putExtra("channel", channel);
		intent.putExtra("operation", operation);
		intent.setPackage(app.pkgname);
		intent.putExtra("_token", XiriCore.getInstance(context).getToken());
		intent.putExtra("_command", "_shopping");
		intent.putExtra("pkgname", app.pkgname);
		
		// Plugin apps receive the intent through executePlugin; every other app gets it via
		// startService with the explicit package.
		if(app.isplugin) {
			app.executePlugin(intent);
		} else {
			context.startService(intent);
		}
		Collector.getInstance().reportNlpAction("$P(_SHOPPING)", "global", "", intent.toUri(0), "execute");
	}
}
