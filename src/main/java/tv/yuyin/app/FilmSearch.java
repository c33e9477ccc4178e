/*
 * Opens a film web page for a spoken film name. process takes the name from the command's object
 * element; with no name it opens the film list page, and otherwise a page whose fn parameter
 * carries the URL-encoded name. The base address comes from the tv.yuyin.film.server system
 * property, with a built-in default.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.xiri.XiriCore;

import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collector.Collector;

public final class FilmSearch extends ActionHandler {

	/**
	 * Static, so it holds the name from the most recent command across all instances; process
	 * resets it first.
	 */
	public static String filmName = "";
	
	@Override
	public final void process(Context context, Element nn, List cs)
	{
		filmName = "";
		if(nn.getElementsByTagName("object").getLength() > 0){
			Element object = (Element)nn.getElementsByTagName("object").item(0);
			if (object.getElementsByTagName("name").getLength() > 0) {
				filmName = ((Element) object.getElementsByTagName("name").item(0)).getTextContent();
			}
		}
		
		Uri uri;
		if(filmName == null || "".equals(filmName)){
			uri = Uri.parse(System.getProperty("tv.yuyin.film.server", "http://203.0.113.10") + "/tvportal/Parts/filmList.aspx");
		}else {
			uri = Uri.parse(System.getProperty("tv.yuyin.film.server", "http://203.0.113.10") + "/tvportal/Parts/film.aspx?fn=" + URLEncoder.encode(filmName));
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		i.setData(uri);
		try {
			context.startActivity(i);
		} catch (Exception e) {
			// ignored when no activity can open the page
		}
		
		// The result is shown whether or not an activity could open the page.
		XiriCore.getInstance(context).showResult("", 1);
		Collector.begin();
		i.toUri(0);
		Collector.end();
	}
}
