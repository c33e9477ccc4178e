/*
 * Turns a parsed map request into a command for the first app in apps. It reads the operation from
 * the first action element, a start place from the first object element and a destination from the
 * second. It then sends a NOTIFY service intent for "locate" or "route", or shows a message
 * through XiriCore when apps is null or the operation is neither. Each place uses its name text
 * and falls back to its city_s text when the name is empty; the city texts are only logged.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;

public final class MapProcessor extends ActionHandler {

	private static String mapTag = "Map";

	@Override
	public final void process(Context context, Element domroot, List apps) {

		String operation = "";
		String beginCity = "";
		String begin_s = "";
		String beginName = "";
		String destCity = "";
		String dest_s = "";
		String destName = "";
		// Tags are matched among all descendants in document order, so item(0) is the first match
		// anywhere below; a missing tag leaves its value as the empty string.
		if (domroot.getElementsByTagName("action").getLength() > 0) {
			Element action = (Element) domroot.getElementsByTagName("action")
					.item(0);
			if (action.getElementsByTagName("operation").getLength() > 0) {
				operation = ((Element) action.getElementsByTagName("operation")
						.item(0)).getTextContent();
			}
		}
		if (domroot.getElementsByTagName("object").getLength() > 0) {
			Element beginObject = (Element) domroot.getElementsByTagName("object")
					.item(0);
			if (beginObject.getElementsByTagName("location").getLength() > 0) {
				Element location = (Element) beginObject
						.getElementsByTagName("location").item(0);
				if (location.getElementsByTagName("city").getLength() > 0) {
					beginCity = ((Element) location.getElementsByTagName("city")
							.item(0)).getTextContent();
				}
				if (location.getElementsByTagName("city_s").getLength() > 0) {
					begin_s = ((Element) location
							.getElementsByTagName("city_s").item(0))
							.getTextContent();
				}
			}
			if (beginObject.getElementsByTagName("name").getLength() > 0) {
				beginName = ((Element) beginObject.getElementsByTagName("name").item(0))
						.getTextContent();
			}
		}
		// A second object element, when present, supplies the destination; with only one object,
		// all destination values stay empty.
		if (domroot.getElementsByTagName("object").getLength() > 1) {
			Element destObject = (Element) domroot.getElementsByTagName("object")
					.item(1);
			if (destObject.getElementsByTagName("location").getLength() > 0) {
				Element location = (Element) destObject
						.getElementsByTagName("location").item(0);
				if (location.getElementsByTagName("city").getLength() > 0) {
					destCity = ((Element) location.getElementsByTagName("city")
							.item(0)).getTextContent();
				}
				if (location.getElementsByTagName("city_s").getLength() > 0) {
					dest_s = ((Element) location
							.getElementsByTagName("city_s").item(0))
							.getTextContent();
				}
			}
			if (destObject.getElementsByTagName("name").getLength() > 0) {
				destName = ((Element) destObject.getElementsByTagName("name").item(0))
						.getTextContent();
			}

		}
		Logger.log(mapTag, "op=" + operation + " begin=" + beginCity + " begin_s="
				+ begin_s + " beginName=" + beginName + " destCity=" + destCity
				+ " dest_s=" + dest_s + " destName=" + destName);

		// locate only uses the start place: for example, a first object with no name and city_s
		// "X" sends place "X".
		if ("locate".equals(operation)) {

			if (beginName == null || "".equals(beginName)) {
				beginName = begin_s;
			}
			// The first entry of apps supplies the target package and _command; the request token
			// and this package's name are added as extras.
			if (apps != null) {
				Intent go = new Intent("com.iflytek.xiri2.app.NOTIFY");
				go.putExtra("action", "LOCATE");
				go.putExtra("place", beginName);
				go.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
				go.putExtra("_token", XiriCore.getInstance(context)
						.getRequestToken());
				go.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
				go.putExtra("pkgname", context.getPackageName());
				UsageTracker.getInstance(context).record();
				context.startService(go);
				Collector.getInstance();
				go.toUri(0);
				Collector.noop();
			} else {
				XiriCore.getInstance(context).showResult(
						"暂不支持地图功能，不能查找地点" + beginName, 4);
				Collector.getInstance();
				Collector.noop();
			}

		} else if ("route".equals(operation)) {
			// A route needs a known start place; without one, the request becomes a locate of the
			// destination instead.
			if ((beginName != null && !"".equals(beginName))
					|| (begin_s != null && !"".equals(begin_s))) {

				if (beginName == null || "".equals(beginName)) {
					beginName = begin_s;
				}
				if (destName == null || "".equals(destName)) {
					destName = dest_s;
				}

				// from and to carry the start and destination; to is empty if no second object was
				// found.
				if (apps != null) {
					Intent go = new Intent("com.iflytek.xiri2.app.NOTIFY");
					go.putExtra("action", "ROUTE");
					go.putExtra("from", beginName);
					go.putExtra("to", destName);
					
					go.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
					go.putExtra("_token", XiriCore.getInstance(context)
							.getRequestToken());
					go.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
					go.putExtra("pkgname", context.getPackageName());
					UsageTracker.getInstance(context).record();
					context.startService(go);
					Collector.getInstance();
					go.toUri(0);
					Collector.noop();
				} else {
					XiriCore.getInstance(context).showResult(
							"暂不支持地图功能，不能查找从" + beginName + "到" + destName
									+ "的路线", 4);
					Collector.getInstance();
					Collector.noop();
				}
			} else {
				// No start place: for example, a first object with no name or location and a
				// second named "Park" leads to LOCATE with place "Park".
				if (destName == null || "".equals(destName)) {
					destName = dest_s;
				}
				if (apps != null) {
					Intent go = new Intent("com.iflytek.xiri2.app.NOTIFY");
					go.putExtra("action", "LOCATE");
					go.putExtra("place", destName);
					go.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
					go.putExtra("_token", XiriCore.getInstance(context)
							.getRequestToken());
					go.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
					go.putExtra("pkgname", context.getPackageName());
					UsageTracker.getInstance(context).record();
					context.startService(go);
					Collector.getInstance();
					go.toUri(0);
					Collector.noop();
				} else {
					XiriCore.getInstance(context).showResult(
							"暂不支持地图功能，不能查找地点" + destName, 4);
					Collector.getInstance();
					Collector.noop();
				}
			}
		} else {
			// Any other operation, including the empty one left when no operation tag exists, asks
			// the user to name a place.
			XiriCore.getInstance(context).showResult("请指定地点查询地图", 4);
			Collector.getInstance();
			Collector.noop();
		}

	}

}
