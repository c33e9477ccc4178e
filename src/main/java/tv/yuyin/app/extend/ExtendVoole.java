/*
 * Opens a video's detail page in another app from a JSON description. The "Mid" field is passed as
 * the "intentMid" extra to an explicit component. init does nothing, and needPush returns true.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendVoole extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendVoole(Context context) {
		super(context, "com.eloov.epg", "云视听", "voole", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		try {
			// A missing "Mid" or malformed JSON throws JSONException, which is logged, and nothing
			// starts.
			JSONObject object = new JSONObject(extend);
			String mid = object.getString("Mid");
			
			Intent i = new Intent();
			i.setComponent(new ComponentName("com.eloov.epg",
					"com.voole.epg.view.movies.detail.MovieDetailActivity"));
			i.putExtra("intentMid", mid);
			// REORDER_TO_FRONT brings an existing detail activity forward instead of stacking a
			// new one. NEW_TASK is required because mContext is not necessarily an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
		return "com.voole.epg.player.standard.VoolePlayActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
