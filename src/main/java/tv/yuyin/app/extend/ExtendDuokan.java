/*
 * Opens a media detail page by sending a broadcast with the mediaID from the extend JSON, rather
 * than starting a component. It declares that no push is needed and gives an empty play activity
 * name.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendDuokan extends ExtendApp implements ExtendManager.IVideoItemListener {

	protected ExtendDuokan(Context context) {
		super(context,"com.duokan.duokantv","在线影视","icntv_mui",false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	@Override
	public void onShowVideoItem(String data) {
		MyLog.logD(TAG, "extend: " + data);
		try {
			JSONObject extend = new JSONObject(data);
			Intent i_detail = new Intent();	
			i_detail.setAction("com.xiaomi.mitv.show_detail_page");
			i_detail.putExtra("mediaID", extend.optString("mediaid"));
			i_detail.putExtra("invoker", 20);
			mContext.sendBroadcast(i_detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean needPush() {
		return false;
	}

	@Override
	public String getPlayActivityName() {
		return "";
	}

}
