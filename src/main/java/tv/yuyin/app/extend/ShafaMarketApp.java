/*
 * Opens an app's detail page in the store app when the intent carries a JSON "extends" extra with
 * an "id". The activity class and extra key are chosen by the installed store's version code. A
 * "search" extra only shows a toast and logs. Any failure, such as a missing "id", is printed and
 * swallowed.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class ShafaMarketApp extends ExtendApp implements AppStoreListener {

	/**
	 * 构造方法
	 * @param context
	 *            Context
	 */
	protected ShafaMarketApp(Context context) {
		super(context, "com.shafa.market", "沙发管家", "iflytekappstore", false);
	}

	@Override
	protected final void init() {
	}

	@Override
	protected final int getMinSupportVersion() {
		return 1;
	}
	
	@Override
	public final void onExecuteAppStore(Intent intent) {
		Logger.debug(TAG, "IAppStoreListener name : " + Uri.decode(intent.toUri(0)));
		try {
			//下载某个应用
			if (intent.getStringExtra("extends") != null) {
				Intent inner_intent = new Intent();
				inner_intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				String extral = intent.getStringExtra("extends");
				JSONObject obj = new JSONObject(extral);
				// Versions below 208 use ShafaAppInfoAct with the long key. Versions 208 to 215
				// use AppDetailAct with key "id", and 216 and above use AppDetailAct with the long
				// key. For example, version 210 sends the extra "id".
				if (this.getVersionCode() < 208) {
					inner_intent.setComponent(new ComponentName("com.shafa.market", "com.shafa.market.ShafaAppInfoAct"));
					inner_intent.putExtra("com.shafa.market.extra.appid", obj.getString("id"));
				}else if (this.getVersionCode() >= 208 && this.getVersionCode() < 216) {
					inner_intent.setComponent(new ComponentName("com.shafa.market", "com.shafa.market.modules.detail.AppDetailAct"));
					inner_intent.putExtra("id", obj.getString("id"));
				}else {
					inner_intent.setComponent(new ComponentName("com.shafa.market", "com.shafa.market.modules.detail.AppDetailAct"));
					inner_intent.putExtra("com.shafa.market.extra.appid", obj.getString("id"));
				}
				mContext.startActivity(inner_intent);
			}
			//搜索某个应用
			if (intent.getStringExtra("search") != null) {
				Toast.makeText(mContext, "执行search命令", Toast.LENGTH_LONG).show();
				Logger.debug(TAG, "执行search命令");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
