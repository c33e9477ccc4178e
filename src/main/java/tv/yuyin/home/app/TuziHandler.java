/*
 * Opens a media detail page in another app by launching its main activity. The intent carries a
 * page class name and a media id taken from the JSON payload.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class TuziHandler extends ExtendApp implements ExtendProvider {

    protected TuziHandler(Context context) {
        super(context, "", "", "", false);
    }
    
    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

	@Override
	protected final void init() {

	}
   
	@Override
	public final void onShowVideoItem(String extend) {
	    Logger.d(TAG, "onShow:" + extend);
	
	    try {
	        JSONObject jobj = new JSONObject(extend);
	        // optString gives an empty string for a missing key, so the launch still happens, with
	        // an empty media id.
	        String vodItemJsonString = jobj.optString("");
	        Intent intent = new Intent();
	        intent.setComponent(new ComponentName("", "com.luxtone.tuzi3.activity.Main"));
	        intent.putExtra("page", "com.luxtone.tuzi3.page.detail.MediaDetailPage");
	        intent.putExtra("mediaId", vodItemJsonString);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(intent);
    	} catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
	

	    @Override
    public final boolean needPush() {
	    	return true;
	    }

	@Override
	public final String getPlayActivityName() {
        return "com.luxtone.tvplayer.activity.TvPlayerActivity";
	}
}
