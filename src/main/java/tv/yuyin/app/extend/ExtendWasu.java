/*
 * Opens a program page in another app through an implicit action, passing the item's id as an int
 * extra. The minimum supported version code is 3000000.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendWasu extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendWasu(Context context) {
		super(context, "cn.com.wasu.main", "华数TV", "f_wasu", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		int verCode = getVersionCode();
		// An older version code is only logged as an error. The intent is still sent.
		if (verCode < 3000000) {
			MyLog.logE(TAG, "版本不支持！");
		}
		try {
			JSONObject object = new JSONObject(extend);
			// No package or component is set, so the system resolves whichever app handles this
			// action.
			Intent intent = new Intent("com.wasuali.action.programinfo");
			// "id" is read as a string and parsed, so "12345" gives 12345. A non-numeric value
			// throws NumberFormatException, which the JSONException handler does not catch.
			intent.putExtra("Id", Integer.parseInt(object.getString("id")));
			intent.putExtra("IsFavorite", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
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
		return "com.wasu.tvplayersdk.ui.ActivityPlayer";
	}

	@Override
	protected int getMinSupportVersion() {
		return 3000000;
	}

}
