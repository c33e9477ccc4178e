/*
 * Opens a detail screen in an external video package for a voice request, passing the payload's
 * "vid" as an int extra to an explicit activity.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendPPTV extends ExtendApp implements ExtendManager.IVideoItemListener {
	
	protected ExtendPPTV(Context context) {
		super(context, "com.pplive.androidxl", "PPTV聚力", "pptv", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		
		try {
			JSONObject detail = new JSONObject(extend);
			// optInt gives 0 when vid is missing or not a number, and the activity is still
			// started with 0.
			int vid = detail.optInt("vid");
	        
	        Intent intent = new Intent();
	        intent.setComponent(new ComponentName("com.pplive.androidxl", "com.pplive.androidxl.ChannelDetailActivity"));
	        intent.putExtra("DETAIL_ID_EXTRA", vid);
	        // CLEAR_TOP removes any activities above an existing copy of the detail screen in its
	        // task; NEW_TASK is needed because the launch is made from a plain Context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		return "com.pplive.androidtv.tvplayer.player.TVPlayerActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
