/*
 * Forwards a channel-switch command: with no registered command it shows an unsupported message,
 * otherwise it sends the channel name and number from the first object element to the first
 * command's app by starting its NOTIFY service, adding the request token, command source and this
 * app's package name.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public final class SetChannelProcessor extends ActionHandler {
	private String	tag	= "SetChannel";

	@Override
	public final void process(Context context, Element element,
			List commandslist) {
		Logger.info(tag, "SetChannel");

		if (commandslist == null) {
			XiriCore.getInstance(context).showResult("暂不支持此功能", 4);

			Collector.getInstance();
			Collector.noop();

		} else {
			// Missing elements leave these as empty strings, so the channel and number extras are
			// always present even when not spoken.
			String numStr = "";
			String nameStr = "";
			if (element.getElementsByTagName("object").getLength() > 0) {
				Element objidElement = (Element) element.getElementsByTagName(
						"object").item(0);

				if (objidElement.getElementsByTagName("keycode").getLength() > 0) {
					Element elekeycode = (Element) objidElement
							.getElementsByTagName("keycode").item(0);

					String keycodeStr = elekeycode.getTextContent();
				}

				if (objidElement.getElementsByTagName("channel_id").getLength() > 0) {

					Element eletagchannelid = (Element) objidElement
							.getElementsByTagName("channel_id").item(0);
					numStr = eletagchannelid.getTextContent();
				}
				if (objidElement.getElementsByTagName("name").getLength() > 0) {
					Element eletagname = (Element) objidElement
							.getElementsByTagName("name").item(0);
					nameStr = eletagname.getTextContent();
				}
			}

			Intent mIntent = new Intent();
			mIntent.setAction("com.iflytek.xiri2.app.NOTIFY");
			mIntent.putExtra("channel", nameStr);
			mIntent.putExtra("number", numStr);
			// The list must be non-empty; get(0) picks the first registered command's package and
			// source.
			mIntent.setPackage(((ExtendCommand) commandslist.get(0)).targetPackage);
			mIntent.putExtra("_token", XiriCore.getInstance(context)
					.getRequestToken());
			mIntent.putExtra("_command",
					((ExtendCommand) commandslist.get(0)).commandSource);
			mIntent.putExtra("pkgname", context.getPackageName());

			Logger.info(tag, "startservice:" + mIntent.toURI());

			// Starts a service rather than sending a broadcast, so the target package must declare
			// a service for this action.
			context.startService(mIntent);
			Collector.getInstance();
			mIntent.toUri(0);
			Collector.noop();

		}
	}
}
