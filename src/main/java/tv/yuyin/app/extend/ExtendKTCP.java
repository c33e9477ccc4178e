/*
 * Pushes a video item to a streaming app: onShowVideoItem reads the item's id from a JSON string
 * and starts the app's main activity with it as the cover id. needPush reports that pushing is
 * wanted, and init does nothing.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

/**
 * @Title: 云视听扩展程序
 */
public class ExtendKTCP extends ExtendApp implements ExtendManager.IVideoItemListener {

	public static final String APP_PKG_NAME = "com.ktcp.video";
	protected ExtendKTCP(Context context) {
		super(context, APP_PKG_NAME, "云视听", "", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected int getMinSupportVersion() {
		return 0;
	}

	/* 节目推送方法实现 */
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "extend = " + extend);
		
		// Invalid JSON is caught and printed, and nothing is launched; a missing "id" becomes an
		// empty string through optString.
		try {
			JSONObject object = new JSONObject(extend);
		    Intent i = new Intent();
		    i.setComponent(new ComponentName("com.ktcp.video", "com.ktcp.video.QQLiveTV"));
		    i.putExtra("action", "1");
		    i.putExtra("cover_id", object.optString("id"));
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
     * 是否需要节目推送
     * @return
     */
    public boolean needPush() {
    	return true;
    }
    
    @Override
    public String getPlayActivityName() {
        return "com.ktcp.video.activity.PlayerActivity";
    }
}
