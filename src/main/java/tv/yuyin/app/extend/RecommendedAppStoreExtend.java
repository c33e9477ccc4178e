/*
 * Handles an app-store command by reading an optional string from the command's JSON extras into
 * pendingExtra. It then either launches the installed target app with that string or asks
 * AppRecommender to offer installing it, with AppStoreLaunchListener launching the app once the
 * install is done. pendingExtra is shared with that listener, so a later command overwrites the
 * value a pending install will pass on.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class RecommendedAppStoreExtend extends ExtendApp implements AppStoreListener {
	Context context = null;
	String pendingExtra = null;

	protected RecommendedAppStoreExtend(Context context) {
		super(context, "", "", "iflytekappstore", false);
		this.context = context;
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	@Override
	protected void init() {
		// Nothing to do
	}

	@Override
	public void onExecuteAppStore(Intent intent) {
		String intentUri = Uri.decode(intent.toUri(0));
		Logger.debug(TAG, "IAppStoreListener name : " + intentUri);
		// Reset first so that a command without extras, or with bad JSON, never passes on the
		// previous command's value.
		pendingExtra = null;
		String extras = intent.getStringExtra("extends");
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject json = new JSONObject(extras);
				// optString returns a default instead of throwing when the key is absent.
				pendingExtra = json.optString("");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (AppUtil.isPackageInstalled(context, "")) {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("");
			if (launchIntent != null) {
				launchIntent.setAction(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.putExtra("", pendingExtra);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			}
		} else {
			AppRecommender appRecommender = AppRecommender.getInstance(context);
			appRecommender.installApp("", "", "", "", new AppStoreLaunchListener(this), "");
		}
	}
}
