/*
 * Opens this package's detail screen for a show id taken from the extend JSON. It starts an
 * explicit welcome component with a custom-scheme URI carrying the show id, and supplies its
 * minimum version, push need and play activity name to the ExtendApp base.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendCIBN extends ExtendApp implements ExtendManager.IVideoItemListener{
	protected ExtendCIBN(Context context){
		super(context, "com.cibn.tv", "CIBN合一影视", "firm_youku",false);
	}

	@Override
	protected void init() {

	}

	/**
	 * A missing showid leaves the URI ending in "showid=". Malformed JSON is logged and nothing is
	 * started.
	 */
	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		try {
			JSONObject object = new JSONObject(extend);
			final String showid = object.optString("showid");
			Intent i = new Intent();
			i.setComponent(new ComponentName("com.cibn.tv",
			"com.cibn.tv.WelcomeActivity"));
			i.setData(Uri.parse("cykew://detail?showid=" + showid));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}
	
	@Override
	public boolean needPush(){
		return true;
	}

	@Override
	public String getPlayActivityName() {
		return "com.youku.player.YoukuTVNewPlayerActivity";
	}

}
