/*
 * On confirmation, opens the WebsiteAction's url with an ACTION_VIEW intent in a new task,
 * recording the launch before starting.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.net.Uri;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.collector.Collector;

final class OpenBrowserCallback implements ActionCallback {
	final WebsiteAction action;

	OpenBrowserCallback(WebsiteAction action) {
		this.action = action;
	}

	@Override
	public final void onConfirm() {
		// url is read at confirm time, so it holds whatever the latest process call on that
		// WebsiteAction set.
		Uri uri = Uri.parse(action.url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		try {
			UsageTracker.getInstance(action.context).recordLaunch();
			action.context.startActivity(intent);
		} catch (Exception e) {
			String msg = "没有安装浏览器,无法打开网站,请安装浏览器后重试.";
			XiriCore.getInstance(action.context).showResult(msg, 4);
		}
		Collector.getInstance();
		intent.toUri(0);
		Collector.noop();
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}

}
