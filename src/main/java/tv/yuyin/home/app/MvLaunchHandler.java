/*
 * Forwards a show-item request to another app by starting a service with an action intent. The
 * payload's video id, group id and name are copied into extras, with missing keys defaulting to
 * empty strings, and a fixed boolean extra set to true is added.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class MvLaunchHandler extends ExtendApp implements ExtendProvider {

    protected MvLaunchHandler(Context context) {
        super(context, "", "", "", false);
    }
    
    @Override
    protected final void init() {
    	
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

	@Override
	public final void onShowVideoItem(final String extend) {
		Logger.d(TAG, "tagshowkong in");
		try{
			// Malformed JSON throws here, and the request is dropped after the trace is printed.
			JSONObject obj = new JSONObject(extend);
			Logger.d(TAG, "tagshowkong in" + obj.toString());

			Intent intent=new Intent();
			
			intent.setAction("com.lunzn.video.install.action");
			
			intent.putExtra("mvid", obj.optString("videoid", ""));
			intent.putExtra("groupid", obj.optString("groupid", ""));
			intent.putExtra("", obj.optString("name", ""));
			intent.setPackage("");
			intent.putExtra("isFromXiriRecommend", true);
			// The target is reached through startService on its action, so no activity task flags
			// are involved.
			mContext.startService(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public final boolean needPush() {
		return true;
	}

	@Override
	public final String getPlayActivityName() {
		return "com.smart.comprehensive.activity.MVPlayVideoActivity";
	}

}
