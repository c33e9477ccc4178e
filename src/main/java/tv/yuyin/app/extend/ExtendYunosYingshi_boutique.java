/*
 * Opens a program detail page in another app when the JSON carries a non-empty "programId", passed
 * as the "program_id" extra. JSON without that key is ignored, and nothing is logged. init does
 * nothing, and needPush returns false.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendYunosYingshi_boutique extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendYunosYingshi_boutique(Context context) {
		super(context, "com.yunos.tv.yingshi.boutique", "影视", "ali", false);
	}

	@Override
	protected void init() {
		
	}
	
	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		try {
			JSONObject obj = new JSONObject(extend);
			// An absent key falls through silently: nothing is launched and nothing is logged.
			if(obj.has("programId")){
				String programId = obj.getString("programId");
				// An empty id is only logged. Malformed JSON is caught below and printed.
				if(null != programId && !programId.equals("")){
					Intent in = new Intent();
					in.putExtra("program_id",programId);
					in.setComponent(new ComponentName("com.yunos.tv.yingshi.boutique", "com.yunos.tv.yingshi.activity.YingshiDetailActivity"));
					// With CLEAR_TOP, if the detail activity is already in the task, the
					// activities above it are removed and it receives this intent.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(in);
				}else{
					MyLog.logD(TAG, "programId is null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean needPush() {
		return false;
	}
	
	/**
	 * Returns the same detail activity class that onShowVideoItem opens.
	 */
	@Override
	public String getPlayActivityName() {
		return "com.yunos.tv.yingshi.activity.YingshiDetailActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
