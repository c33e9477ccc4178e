/*
 * Turns a search result into either a browser web search or a keyword notification to a supporting
 * app, after a confirmation step from showExitTips. The channel text picks the search site and the
 * object name becomes the query. Fields keep url, name and apps so the executor callbacks, which
 * run later, can read them.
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
import tv.yuyin.utility.XiriUtil;

public class Search extends AppBase {
	private Context mContext;
	private String channel = "";
	private String name = "";
	private String url = "";
	private List<AppManager.SupportApp> mApps;

	@Override
	public void process(Context context, Element nlpresult, List<AppManager.SupportApp> apps) {
		mContext = context;
		// Reset on each call so that missing tags give empty values instead of the previous
		// request's values.
		channel = "";
		name = "";
		url = "";
		mApps = apps;
		if (nlpresult.getElementsByTagName("action").getLength()>0){
			Element action = (Element) nlpresult.getElementsByTagName("action").item(0);
			if (action.getElementsByTagName("channel").getLength()>0)
			{
				channel = ((Element)action.getElementsByTagName("channel").item(0)).getTextContent();
			}
		}
		if (nlpresult.getElementsByTagName("object").getLength()>0){
			Element object = (Element) nlpresult.getElementsByTagName("object").item(0);
			if (object.getElementsByTagName("name").getLength()>0)
			{
				name = ((Element)object.getElementsByTagName("name").item(0)).getTextContent();
			}
		}
		// Only the first action/channel and the first object/name are read. An empty or
		// unrecognized channel falls to the last branch. Only the taobao and baike branches
		// URL-encode the name; the others append it as it stands.
		if ("google".equals(channel)) {
			url = "http://www.google.com.hk/#bav=on.2,or.&fp=39083fc4fc208dba&newwindow=1&q=" + name
					+ "&safe=strict";
		} else if ("搜搜".equals(channel) || "soso".equals(channel)) {
			url = "http://www.soso.com/q?pid=s.idx&cid=s.idx.se&w=" + name;
		} else if ("搜狗".equals(channel) || "sogou".equals(channel)) {
			url = "http://www.sogou.com/web?query=" + name;
		} else if ("淘宝".equals(channel) || "taobao".equals(channel)) {
			url = "http://s.taobao.com/search?q=" + URLEncoder.encode(name);
		} else if ("bing".equals(channel)) {
			url = "http://cn.bing.com/search?q=" + name;
		} else if ("百度百科".equals(channel)) {
			// The baike query is encoded as gb2312, and if that encoding throws, the default
			// search address is used instead.
			try {
				url = "http://baike.baidu.com/search/word?pic=1&word=" + URLEncoder.encode(name, "gb2312");
			} catch (Exception e) {
				url = "http://www.baidu.com/s?wd=" + name;
			}
		} else {
			url = "http://www.baidu.com/s?wd=" + name;
		}

		// With no supporting app the search goes to a browser; if none is installed, the user only
		// gets a feedback message.
		if (apps == null) {
			if (!XiriUtil.hasBrowser(mContext)) {
				String msg="没有安装浏览器,无法搜索"+name+",请安装浏览器后重试.";
				XiriCore.getInstance(mContext).feedBack(msg, 4);
			} else {
				showExitTips(mContext, new IExecutor() {
					@Override
					public void onDo() {
				        Uri uri = Uri.parse(url);
				        // 创建Intent，ACTION_VIEW系统可以识别的实现各种程序操作的动作
				        Intent it = new Intent(android.content.Intent.ACTION_VIEW, uri);
				        // 添加标记位
				        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        // 设置数据uri
				        it.setData(uri);
				        // A failed launch is swallowed, and the action is still reported as
				        // executed.
				        try{
				        	mContext.startActivity(it);
				        }catch(Exception e)
				        {}
						Collector.getInstance().reportNlpAction("$P(_SEARCH)", "global", "", it.toUri(0), "execute");				        
					}
					@Override
					public void onCancel() {
						Collector.getInstance().reportNlpAction("$P(_SEARCH)", "global", "", "", "cancel");
					}
				}, "_SEARCH", "搜索" + name, true,
				"正在为您搜索"+name,2);
			}
		} else {
			showExitTips(mContext, new IExecutor() {
				@Override
				public void onDo() {
					// Only the first supporting app is notified, with the keyword, the current
					// XiriCore token and that app's command.
					Intent serviceIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
					serviceIntent.putExtra("keyword", name);
					serviceIntent.putExtra("_token", XiriCore.getInstance(mContext).getToken());
					serviceIntent.setPackage(mApps.get(0).pkgname);
					serviceIntent.putExtra("_command", mApps.get(0).command);
					mContext.startService(serviceIntent);
					Collector.getInstance().reportNlpAction("$P(_SEARCH)", "global", "", serviceIntent.toUri(0), "execute");
				}
				@Override
				public void onCancel() {
					// Cancelling here also exits XiriCore, unlike cancelling on the browser path.
					XiriCore.getInstance(mContext).exit();
					Collector.getInstance().reportNlpAction("$P(_SEARCH)", "global", "", "", "cancel");
				}
			}, "_SEARCH", "搜索"+name, false, null, -1);

		}
	}

}
