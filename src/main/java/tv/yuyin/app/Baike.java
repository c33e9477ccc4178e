/*
 * Handles an encyclopedia request described by an XML element, taking the name and topic from the
 * first object child and the text from the first content element. When a list of supporting apps
 * is passed, the name is sent to the first app's service through a notify intent. Without that
 * list, the content text is spoken back, or, if there is none, a web encyclopedia search for the
 * name opens in a browser. Both branches report their outcome to the Collector.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

/**
 * 
 * 百科支持
 *
 */
public class Baike extends AppBase {

	public Baike() {
	}

	@Override
	public void process(Context context, Element element,List<AppManager.SupportApp> apps) {

		String name = "";
		String content = "";
		String topic = "";
		String title="";
		if (element.getElementsByTagName("object").getLength() > 0) {
			Element objElement = (Element) element
					.getElementsByTagName("object").item(0);
			if (objElement.getElementsByTagName("name").getLength() > 0) {
				name = ((Element) objElement.getElementsByTagName("name").item(
						0)).getTextContent();
			}
			if (objElement.getElementsByTagName("topic").getLength() > 0) {
				topic = ((Element) objElement.getElementsByTagName("topic")
						.item(0)).getTextContent();
			}

		}
		if (element.getElementsByTagName("content").getLength() > 0) {
			content = ((Element) element.getElementsByTagName("content")
					.item(0)).getTextContent();
			// Long content is cut to its first 108 characters plus "...", so a 200-character text
			// becomes 111 characters.
			if (content != null && content.length() > 108) {
				content = content.substring(0, 108) + "...";
			}
			// 截取title
			if (content != null && "" != content) {
				// The title is only taken when both brackets are present, using the text between
				// the first 【 and the first 】.
				int s = content.indexOf("【");
				int e = content.indexOf("】");
				if (s != -1 && e != -1) {
					title = content.substring(s + 1, e);
				}
			}
		}
		
		MyLog.logD("Dialog", "name=" + name + " topic=" + topic
				+ " content=" + content);

		// The list must hold at least one entry, since only the first app's package and command
		// are used.
		if (apps != null) {
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("name", name);
			intent.putExtra("_token", XiriCore.getInstance(context).getToken());
			// 指定应用的包名
			intent.setPackage(apps.get(0).pkgname);
			intent.putExtra("_command", apps.get(0).command);
			intent.putExtra("pkgname", context.getPackageName());
			context.startService(intent);
			Collector.getInstance().reportNlpAction(AppManager.P_BAIKE, "global", "",
					intent.toUri(0), "execute");
		} else {
			if(!TextUtils.isEmpty(content)){
				XiriCore.getInstance(context).feedBack(content,1);
			}else{
				String stweb = "";
				try {
					// The name is encoded as GB2312 for the query; if that charset were
					// unsupported, stweb would stay empty.
					stweb = "http://baike.baidu.com/search/word?pic=1&word="
							+ URLEncoder.encode(name,"gb2312");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Uri uri = Uri.parse(stweb);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setData(uri);
				// startActivity throws when no activity can handle the view intent, so the catch
				// gives the no-browser feedback instead of the success message.
				try {
					context.startActivity(it);
					XiriCore.getInstance(context).feedBack("百度百科"+name,2);
				} catch (Exception e) {
					XiriCore.getInstance(context).feedBack("没有安装浏览器,无法百度搜索"+name+",请安装浏览器后重试.",4);
				}
			}
			// The same "noapp" report is sent whether the content was spoken or a browser search
			// was tried.
			Collector.getInstance().reportNlpAction(AppManager.P_BAIKE, "global", "",
					"", "noapp");
		}
		
	}

}
