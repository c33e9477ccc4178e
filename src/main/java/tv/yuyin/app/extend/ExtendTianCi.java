/*
 * Handles app store requests for one storefront package by reading an id from a JSON extra and
 * opening that item's detail screen. init registers a broadcast receiver for the store's COMMIT
 * action that only logs the scene JSON it carries.
 */
package tv.yuyin.app.extend;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendTianCi extends ExtendApp implements ExtendManager.IAppStoreListener {

	protected ExtendTianCi(Context context) {
		super(context, APP_PKG_NAME, "酷开应用圈", "", false);
	}

	@Override
	protected void init() {
		IntentFilter itf = new IntentFilter();
		itf.addAction("com.tianci.appstore.COMMIT");
		mContext.registerReceiver(new BroadcastReceiver() {

		    @Override
		    public void onReceive(Context context, Intent intent) {
		        if ("com.tianci.appstore.COMMIT".equals(intent.getAction())) {

		            String sceneJson = intent.getStringExtra("SceneJson");
		            Log.d(TAG, "SceneJson is " + sceneJson);
		        }
		    }
		}, itf);
	}
	
	@Override
	protected int getMinSupportVersion() {
		return 0;
	}

	public static final String APP_PKG_NAME = "com.tianci.appstore";
	
	@Override
	public void onExecuteAppStore(Intent intent) {
		MyLog.logD("ExtendTianCi", "IAppStoreListener"+" arg0 : "+ Uri.decode(intent.toUri(0)));
		try {
			String extend = intent.getStringExtra("extends");
			// A missing extends extra ends the call silently; malformed JSON or a missing id
			// throws JSONException, which is caught and logged, so nothing launches either.
			if (extend == null) {
				return;
			}
			JSONObject object = new JSONObject(extend);

			
			Intent kukai = new Intent();
			kukai.setComponent(new ComponentName("com.tianci.appstore", "com.tianci.appstore.AppDetailActivity"));
			kukai.putExtra("id", object.getString("id"));
			// NEW_TASK lets the detail screen start from mContext even when that context is not an
			// Activity.
			kukai.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(kukai);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
