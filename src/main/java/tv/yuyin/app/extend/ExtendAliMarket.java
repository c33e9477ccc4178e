package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendAliMarket extends ExtendApp implements
	ExtendManager.IAppStoreListener{

	public static final String APP_PKG_NAME = "com.yunos.tv.appstore";

	protected ExtendAliMarket(Context context) {
		super(context, APP_PKG_NAME, "应用游戏中心", "aliappstore",false);
	}

	@Override
	protected void init() {
		MyLog.logD(TAG, "init : " );
		
	}

	@Override
	protected int getMinSupportVersion(){
		return 0;
	}

	@Override
	public void onExecuteAppStore(Intent data) {
		MyLog.logD(TAG, "AliAppStore 2: " + Uri.decode(data.toUri(0)));
		try {
			//alimarket://details?id=packagename 
			String strExtends = data.getStringExtra("extends");
			// Without the extra, nothing is launched.
			if (strExtends == null) {
				return;
			}
			JSONObject jsonObject = null;
			
			jsonObject = new JSONObject(strExtends);
			
			// optString gives "" when "pkg" is absent, so the URI then ends in "id=".
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alimarket://details?id="+jsonObject.optString("pkg")));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (JSONException e) {
			// Malformed JSON is printed and no activity starts.
			e.printStackTrace();
		}
	}
	
}
