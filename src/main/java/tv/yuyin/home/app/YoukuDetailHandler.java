/*
 * Opens another app's detail screen by launching its welcome activity with a youkutv URI built
 * from the payload's showid. needPush is always true.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class YoukuDetailHandler extends ExtendApp implements ExtendProvider {

    protected YoukuDetailHandler(Context context) {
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
	        String video = "youkutv://detail?showid=" + jobj.optString("showid");
	        // No action is set, so the explicit component alone selects the target and the URI
	        // travels as data.
	        Intent intent = new Intent();
	        intent.setComponent(new ComponentName("", "com.youku.tv.WelcomeActivity"));
	        intent.setData(Uri.parse(video));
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
