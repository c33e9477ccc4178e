/*
 * Opens a show's detail page in another app by starting its welcome activity with a custom-scheme
 * URI that carries the show id. init does nothing, and needPush returns false.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendYouku extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendYouku(Context context) {
		super(context, "com.youku.tv", "优酷XL", "firm_youku", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		 MyLog.logD(TAG, "onShow:" + extend);
	        try {
	            JSONObject object = new JSONObject(extend);
	            // optString gives an empty string when "showid" is absent, so a URI is still sent.
	            // Only malformed JSON stops the launch.
	            String showId = object.optString("showid");
	            
	            // The id is appended without escaping, so characters that are special in URIs
	            // change how the URI parses.
	            String DEFAULT_URI = "youkutv://detail?showid=" + showId;
	            Intent intent = new Intent();
				// The explicit component sends the intent only to this package's welcome activity,
				// whatever the URI scheme.
				intent.setComponent(new ComponentName("com.youku.tv", "com.youku.tv.WelcomeActivity"));
				intent.setData(Uri.parse(DEFAULT_URI));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
	            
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
		return "com.youku.player.activity.YoukuTVPlayerActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
