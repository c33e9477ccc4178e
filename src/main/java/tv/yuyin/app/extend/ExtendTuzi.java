/*
 * Opens a video's detail page in the target video app from a JSON extend string, and reports that
 * the app needs push and which activity is its player.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendTuzi extends ExtendApp implements ExtendManager.IVideoItemListener {

	protected ExtendTuzi(Context context) {
		super(context, "com.luxtone.tuzi3", "兔子视频", "tuzi", false);
	}

	@Override
	protected void init() {
	}
	
	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		try {
			JSONObject ext = new JSONObject(extend);
			// optString gives an empty mediaId instead of throwing when vid is absent; only
			// unparseable JSON stops the launch.
			String vid = ext.optString("vid");
			
			Intent i = new Intent();  
			i.setComponent(new ComponentName("com.luxtone.tuzi3", "com.luxtone.tuzi3.activity.Main"));     
			// The main activity is told which page to show through the page extra, with the media
			// id alongside.
			i.putExtra("page", "com.luxtone.tuzi3.page.detail.MediaDetailPage");   
			i.putExtra("mediaId", vid);    
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
			mContext.startActivity(i);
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
		return "com.luxtone.tvplayer.activity.TvPlayerActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
