/*
 * Handles app store commands for a store package. When asked to open an entry, it reads a JSON
 * string from the intent's "extends" extra and takes its "pkg" field. It then starts a VIEW
 * activity for a market details URI; if the JSON is malformed, the error is only printed and
 * nothing opens.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class AliAppStoreApp extends ExtendApp implements AppStoreListener {

	protected AliAppStoreApp(Context context) {
		super(context, "com.yunos.tv.appstore", "应用游戏中心", "aliappstore", false);
	}

	@Override
	protected final void init() {
		Logger.debug(this.TAG, "init : ");

	}

	@Override
	protected final int getMinSupportVersion() {
		return 0;
	}

	@Override
	public final void onExecuteAppStore(Intent intent) {
		Logger.debug(TAG, "AliAppStore 2: " + Uri.decode(intent.toUri(0)));
		try {
			String extral = intent.getStringExtra("extends");
			JSONObject obj = new JSONObject(extral);
			// optString does not throw when "pkg" is absent, so the details URI is still built.
			String uri = "alimarket://details?id=" + obj.optString("pkg");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// NEW_TASK lets startActivity run from a context that is not an activity.
			i.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			mContext.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
