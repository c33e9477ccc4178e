/*
 * Opens a video detail screen in an external package by passing a serialized Video object built
 * from the payload's "id" and "cid". Unlike the other adapters here, it extends the ExtendApp in
 * tv.yuyin.home.app and implements ExtendProvider. getPlayActivityName returns the same detail
 * activity that this class launches.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calmelia.tv.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.home.app.ExtendApp;
import tv.yuyin.home.app.ExtendProvider;

public class ExtendSohuMax extends ExtendApp implements ExtendProvider {
	
	public static final String APP_PKG_NAME = "com.calmelia.tv";

	public ExtendSohuMax(Context context) {
		super(context, APP_PKG_NAME, "搜狐视频MAX", "", false);
	}

	@Override
	public void onShowVideoItem(String extend) {
		try {
			JSONObject detail = new JSONObject(extend);
			Intent i = new Intent();
			i.setComponent(new ComponentName(APP_PKG_NAME, "com.calmelia.tv.work.videodetail.activity.VideoDetailActivity"));
			
			Bundle b = new Bundle();
			// The object goes into the bundle through Java serialization, so the receiving app
			// needs a matching Video class to read it back.
			Video v = new Video(); 
			// optString gives "" for a missing id or cid, and the Video is still sent.
			v.subjectId = detail.optString("id");
			v.categoryId = detail.optString("cid");
			b.putSerializable("video", v);
			i.putExtras(b);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
		return "com.calmelia.tv.work.videodetail.activity.VideoDetailActivity";
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected int getMinSupportVersion() {
		// Returns 0 as the minimum version, the lowest value among the classes here.
		return 0;
	}

}
