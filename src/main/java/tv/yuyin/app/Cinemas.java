/*
 * Opens a cinema portal page in the browser, either the page for the film named in the first
 * object element or the film list when no name is given. It then gives spoken feedback and reports
 * the launched intent's URI to the Collector.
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

/**
 * 
 * 电影
 *
 */
public class Cinemas extends AppBase {

	public Cinemas() {
		
	}
	/**
	 * Static, and reset at the start of each process call, so it holds the most recent query for
	 * all instances.
	 */
	public static String name = "";
	public static String focus;

	@Override
	public void process(Context context, Element element,List<AppManager.SupportApp> apps) {

		name = "";
		if (element.getElementsByTagName("object").getLength() > 0) {
			Element objElement = (Element) element
					.getElementsByTagName("object").item(0);
			if (objElement.getElementsByTagName("name").getLength() > 0) {
				name = ((Element) objElement.getElementsByTagName("name").item(
						0)).getTextContent();
			}
		}
		Intent it = null;
		String stweb = "";
		// The one-argument URLEncoder.encode uses the platform default charset.
		if (name != null && !("").equals(name)) {
			stweb = "http://203.0.113.10/tvportal/Parts/film.aspx?fn="
					+ URLEncoder.encode(name);
		} else {
			stweb = "http://203.0.113.10/tvportal/Parts/filmList.aspx";
		}
		Uri uri = Uri.parse(stweb);
		it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setData(uri);
		try {
			context.startActivity(it);
		} catch (Exception e) {}
		XiriCore.getInstance(context).feedBack("电影票信息",1);
		Collector.getInstance().reportNlpAction("cinemas", "global", "",
				it.toUri(0), "execute");
		
	}

}
