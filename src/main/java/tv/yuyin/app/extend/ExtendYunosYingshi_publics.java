/*
 * Opens a program detail page in another app when "programId" is present. Otherwise it opens a
 * list page of the same app, built from id, name and three integer fields of the JSON. Apart from
 * the package name, this fallback is what sets it apart from the boutique variant.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendYunosYingshi_publics extends ExtendApp implements ExtendManager.IVideoItemListener{

	protected ExtendYunosYingshi_publics(Context context) {
		super(context, "com.yunos.tv.yingshi.publics", "影视", "ali", false);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onShowVideoItem(String extend) {
		MyLog.logD(TAG, "onShow:" + extend);
		try {
			JSONObject obj = new JSONObject(extend);
			if(obj.has("programId")){
				String programId = obj.getString("programId");
				// A present but empty id is only logged, and no fallback to the list page happens.
				if(null != programId && !programId.equals("")){
					Intent in = new Intent();
					in.putExtra("program_id",programId);
					in.setComponent(new ComponentName("com.yunos.tv.yingshi.publics", "com.yunos.tv.yingshi.activity.YingshiDetailActivity"));
					// CLEAR_TOP removes activities above an existing detail activity in the task,
					// so the same page is not stacked twice.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(in);
				}else{
					MyLog.logD(TAG, "programId is null");
				}
			}else{
				// Fallback when "programId" is absent. It needs "id", "name", "type", "hasProgram"
				// and "attr".
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.yunos.tv.yingshi.publics",
						"com.yunos.tv.yingshi.activity.YingshiListActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Every lookup runs before startActivity. A missing key or a non-numeric int field
				// throws JSONException, so a half-filled intent is never sent.
				intent.putExtra("id",obj.getString("id"));
				intent.putExtra("name",obj.getString("name"));
				intent.putExtra("type",obj.getInt("type"));
				intent.putExtra("hasProgram",obj.getInt("hasProgram"));
				intent.putExtra("attr",obj.getInt("attr"));
				mContext.startActivity(intent);

			}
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
		return "com.yunos.tv.yingshi.activity.YingshiDetailActivity";
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
