/*
 * Opens another app's detail view with an ACTION_VIEW intent whose data URI carries the showid
 * from the JSON payload. Parse or launch failures are printed and the request is dropped.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class YkewDetailHandler extends ExtendApp implements ExtendProvider {

    protected YkewDetailHandler(Context context) {
        super(context, "", "", "", false);
    }
    
    @Override
    protected final void init() {
    }

    @Override
	public final void onShowVideoItem(String extend) {
	    Logger.d(TAG, "onShow:" + extend);
	
	    try {
	        JSONObject jobj = new JSONObject(extend);
	        String showid = jobj.optString("showid");
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setComponent(new ComponentName("", ""));
	        intent.setData(Uri.parse("ykew://detail?showid=" + showid));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(intent);
    	} catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public final boolean needPush() {
		return true;
	}

	@Override
	public final String getPlayActivityName() {
		return "com.youku.player.activity.YoukuTVPlayerActivity";
	}

	@Override
	protected final int getMinSupportVersion() {
		return 1;
	}

}
