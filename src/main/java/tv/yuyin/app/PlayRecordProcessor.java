/*
 * Forwards a play-record request to the first app in apps as a NOTIFY service intent carrying only
 * the request token, command source and this package name; the parsed document is not read.
 * Without apps, it shows a not-supported message.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public final class PlayRecordProcessor extends ActionHandler{

	@Override
	public final void process(Context context, Element domroot, List apps) {
		String tag = "PlayRecord";
		Logger.log(tag, "process");
		if (apps != null) {
			// Unlike the map and music paths, no usage is recorded before the service starts.
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("_token",XiriCore.getInstance(context).getRequestToken());
			intent.setPackage(((ExtendCommand) apps.get(0)).targetPackage);
			intent.putExtra("_command", ((ExtendCommand) apps.get(0)).commandSource);
			intent.putExtra("pkgname", context.getPackageName());
			context.startService(intent);
			Collector.getInstance();
			intent.toUri(0);
			Collector.noop();
		} else {
			XiriCore.getInstance(context).showResult("暂不支持该功能", 4);
			Collector.getInstance();
			Collector.noop();
		}
	}
}
