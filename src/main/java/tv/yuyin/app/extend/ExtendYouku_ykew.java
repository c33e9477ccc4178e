/*
 * Opens a show's detail page through an explicit VIEW intent. The intent goes to this package's
 * welcome activity and carries its own URI scheme with the show id. init does nothing, and
 * needPush returns false.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendYouku_ykew extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendYouku_ykew(Context context) {
		super(context, "com.youku.tv.ykew", "优酷TV", "firm_youku", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		 MyLog.logD(TAG, "onShow:" + extend);
	        try {
	            JSONObject object = new JSONObject(extend);
	            // An absent "showid" gives an empty string, and the intent is still sent. Only
	            // malformed JSON aborts.
	            String showid = object.optString("showid");

	            // Unlike the two other variants, this intent also carries the VIEW action along
	            // with the explicit component and data URI.
	            Intent i = new Intent("android.intent.action.VIEW");
	            i.setComponent(new ComponentName("com.youku.tv.ykew", "com.youku.tv.ykew.WelcomeActivity"));
	            // The show id is appended without escaping.
	            i.setData(Uri.parse("ykew://detail?showid=" + showid));
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            mContext.startActivity(i);
	            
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
