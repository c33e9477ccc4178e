/*
 * Handles app-store voice commands by opening an app detail page in an external store package. The
 * "extends" string extra holds JSON with an "id"; the installed version code selects both the
 * activity class and the extra key. A "search" extra only shows a toast and writes a log line.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendShaFa extends ExtendApp implements ExtendManager.IAppStoreListener {

	protected ExtendShaFa(Context context) {
		super(context, "com.shafa.market", "沙发管家", "iflytekappstore", false);
	}

	@Override
	public void onExecuteAppStore(Intent name) {
		MyLog.logD(TAG, "IAppStoreListener name : " + Uri.decode(name.toUri(0)));

		// extends
		try {
			// "extends" and "search" are checked separately, so one intent can trigger both steps.
			if (name.getStringExtra("extends") != null) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				String extend = name.getStringExtra("extends");
				// getString throws when "id" is missing. The catch then skips this launch and also
				// the search check below, because both are in the same try.
				JSONObject obj = new JSONObject(extend);
				// Example: version 207 uses the old class with the long key, 210 uses the new
				// class with key "id", and 216 or above uses the new class with the long key.
				if (getVersionCode() < 208) {
					intent.setComponent(new ComponentName("com.shafa.market", "com.shafa.market.ShafaAppInfoAct"));
					intent.putExtra("com.shafa.market.extra.appid", obj.getString("id"));
				} else if (getVersionCode() >= 208 && getVersionCode() < 216) {
					intent.setComponent(new ComponentName("com.shafa.market", "com.shafa.market.modules.detail.AppDetailAct"));
					intent.putExtra("id", obj.getString("id"));
				} else {
					intent.setComponent(new ComponentName("com.shafa.market", "com.shafa.market.modules.detail.AppDetailAct"));
					intent.putExtra("com.shafa.market.extra.appid", obj.getString("id"));
				}
				mContext.startActivity(intent);
			}
			// search param
			if (name.getStringExtra("search") != null) {
				Toast.makeText(mContext, "执行search命令", Toast.LENGTH_LONG).show();
				
				MyLog.logD(TAG, "执行search命令");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {

	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}
}
