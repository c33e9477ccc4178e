/*
 * Asks an external video package to show a detail page by broadcasting an explicit intent whose
 * "Data" extra is a query string. The installed version code decides which of two receiver classes
 * gets the broadcast. getPlayActivityName returns null, so no play activity is named for this
 * package.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendMoreTV extends ExtendApp implements ExtendManager.IVideoItemListener {
	
	public static final String APP_PKG_NAME = "com.moretv.android";

	protected ExtendMoreTV(Context context) {
		super(context, APP_PKG_NAME, "电视猫", "", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		
		try {
			JSONObject detail = new JSONObject(extend);
			String contentType = detail.optString("contentType");
			String sid = detail.optString("sid");
		    	
		    //请求电视猫
		    Bundle bundle = new Bundle();
			// Example: contentType "movie" and sid "abc" give
			// "page=detail&contentType=movie&sid=abc". The values are not URL-encoded, and missing
			// keys become empty strings.
			bundle.putString("Data", "page=detail&contentType=" + contentType + "&sid=" + sid);
			bundle.putInt("ReturnMode", 0);
			
			Intent i = new Intent();
			// Versions below 261 go to the middleware receiver class; version 261 and above go to
			// the other receiver class.
			if(getVersionCode() < 261){
			    i.setComponent(new ComponentName(APP_PKG_NAME, "com.moretv.middleware.externalcall.ExternalCallReceiver"));
			}else{
				i.setComponent(new ComponentName(APP_PKG_NAME, "com.peersless.api.externalcall.ExternalCallReceiver"));
			}
			i.setAction("moretv.action.external");
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.sendBroadcast(i);
		    } catch (JSONException e) {
			    e.printStackTrace();
		    }
	}

	@Override
	public boolean needPush() {
		return true;
	}

	@Override
	public String getPlayActivityName() {
		return null;
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
