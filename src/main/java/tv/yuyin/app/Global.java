/*
 * Forwards an already-built intent as a NOTIFY service call. process(Context, Intent) wraps it in
 * an IExecutor for showExitTips, using the intent's exit_text extra as the prompt; both callbacks
 * report the intent. The XML overload of process does nothing.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

public class Global extends AppBase {
	private String TAG = "Global";

	public void process(final Context context, final Intent intent) {
		showExitTips(context, new IExecutor() {
			@Override
			public void onDo() {
				// Changes the caller's own intent object, replacing any action it had and adding
				// this app's package name as pkgname.
				intent.setAction("com.iflytek.xiri2.app.NOTIFY");
				intent.putExtra("pkgname", context.getPackageName());
				context.startService(intent);
				MyLog.logD(TAG, "intent:" + intent.toURI());
				Collector.getInstance().reportNlpAction("GLOBAL", "global", "", intent.toUri(0), "execute");
			}

			@Override
			public void onCancel() {
				Collector.getInstance().reportNlpAction("GLOBAL", "global", "", intent.toUri(0), "cancel");
			}
		}, "_GLOBAL", intent.getStringExtra("exit_text"), false, null, -1);
	}

	@Override
	public void process(Context ctx, Element xml, List<AppManager.SupportApp> list) {
	}
}
