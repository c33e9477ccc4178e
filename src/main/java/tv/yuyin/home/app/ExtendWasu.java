/*
 * Opens a column or asset detail page in the cn.com.wasu.main app. onShowVideoItem builds a data
 * URL from the JSON item and packs the activity name, URL and an empty traceid into a Bundle
 * handed to runInSys. The static runFromSys reads those same three keys back from a Bundle and
 * starts the named activity with them.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public class ExtendWasu extends ExtendApp implements ExtendProvider{

	protected ExtendWasu(Context context) {
		super(context, "cn.com.wasu.main", "华数TV", "f_wasu", true);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String data) {
		Logger.debug(TAG, "onShow:" + data+"ver"+getVersionCode());
		// A version code below 4020022 only logs an error here, and the launch still goes ahead.
		if(getVersionCode()<4020022){
			Logger.error(TAG, "版本不支持！");
		}
		try {
			JSONObject json = new JSONObject(data);
			Bundle bundle = new Bundle();
			String dataUri = "";
			String activityName = "com.wasu.cs.ui.ActivityDetail";
			// optString returns "" for a missing key, so an absent catId or id ends up as an empty
			// query value instead of throwing.
			String catId = json.optString("catId");
			String id = json.optString("id");
			// For the layout "Column_Detail_List1" the URL asks for sntAssetsUnion with catId
			// only. Otherwise it asks for sntAssetDetail, e.g. catId 5 and id 9 give
			// "...sntAssetDetail&k=1&v=1&catId=5&assetId=9".
			if ("Column_Detail_List1".equals(json.optString("layout"))) {
				dataUri = "http://tang-ds.cs.wasu.tv?s=2002&p=sntAssetsUnion&k=1&v=1&catId="+catId;
				activityName = "com.wasu.cs.ui.ActivityColumn";
			}else{
				dataUri = "http://tang-ds.cs.wasu.tv?s=2002&p=sntAssetDetail&k=1&v=1&catId="+catId+"&assetId="+id;
				activityName = "com.wasu.cs.ui.ActivityDetail";
			}
			bundle.putString("activityName", activityName);
			bundle.putString("traceid", "");
			bundle.putString("url", dataUri);
			runInSys(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void runFromSys(Context context, Bundle params) {
		Intent intent = new Intent();
		// The target activity class comes from the Bundle's activityName, so the caller decides
		// between ActivityColumn and ActivityDetail.
		intent.setComponent(new ComponentName("cn.com.wasu.main",params.getString("activityName")));
		intent.putExtra("dataUri", params.getString("url"));
		intent.putExtra("traceid", params.getString("traceid"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean needPush() {
		return true;
	}

	@Override
	public String getPlayActivityName() {
		return "com.wasu.cs.ui.ActivityDetail";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
