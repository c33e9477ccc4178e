/*
 * Starts the same welcome activity class and URI scheme as the other package variant, but inside
 * this package. init does nothing. needPush returns true only when neither of the two other
 * package names checked is installed.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendYouku_c extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendYouku_c(Context context) {
		super(context, "com.youku.tv.c", "优酷XL破解版", "firm_youku", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		 MyLog.logD(TAG, "onShow:" + extend);
	        try {
	            JSONObject object = new JSONObject(extend);
	            // An absent "showid" yields an empty string, and the launch still happens. Only
	            // malformed JSON aborts it.
	            String showId = object.optString("showid");
	            
	            String DEFAULT_URI = "youkutv://detail?showid=" + showId;
	            Intent intent = new Intent();
				// The component's package differs from the activity's class package. Only the
				// package decides which installed app receives the intent.
				intent.setComponent(new ComponentName("com.youku.tv.c", "com.youku.tv.WelcomeActivity"));
				intent.setData(Uri.parse(DEFAULT_URI));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
	            
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
		
	}

	@Override
	public boolean needPush() {
		// Two lookups through ExtendManager.isAppInstalled. If only this package is installed the
		// result is true. If either of the other two is installed it is false.
		return (!ExtendManager.getInstance(mContext).isAppInstalled("com.youku.tv.ykew")) && (!ExtendManager.getInstance(mContext).isAppInstalled("com.youku.tv"));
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
