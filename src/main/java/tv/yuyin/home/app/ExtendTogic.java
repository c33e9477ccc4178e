/*
 * Opens a program's detail page in the com.togic.livevideo app from a JSON item. onShowVideoItem
 * reads four fields, copies them into intent extras and starts ProgramInfoActivity. The remaining
 * overrides give ExtendApp fixed answers for push support, the play activity and the minimum
 * version.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

public class ExtendTogic extends ExtendApp implements ExtendProvider {

	protected ExtendTogic(Context context) {
		super(context, "com.togic.livevideo", "泰捷视频", "togic", true);
	}
	
	@Override
	protected void init() {
		
	}

	@Override
		public void onShowVideoItem(String data) {
			Logger.debug(TAG, "onShow:" + data);
			try {
				// getString and getInt throw JSONException if any of _id, title, category_id or
				// poster is missing or has the wrong type; then nothing is launched and only a
				// stack trace is printed.
				JSONObject object = new JSONObject(data);
				String mProgramId=object.getString("_id");
				String mProgramName=object.getString("title");
				int mCategoryId=object.getInt("category_id");
				String poster = object.getString("poster");
				Intent vodIntent = new Intent();
				vodIntent.setComponent(new ComponentName("com.togic.livevideo",
						"com.togic.livevideo.ProgramInfoActivity"));
				vodIntent.putExtra("intent.extra.CATEGORY_ID", mCategoryId);
				vodIntent.putExtra("intent.extra.PROGRAM_ID", mProgramId);
				vodIntent.putExtra("intent.extra.PROGRAM_POSTER", poster);
				vodIntent.putExtra("intent.extra.PROGRAM_TITLE", mProgramName);
				// NEW_TASK lets a non-Activity context start the page, and CLEAR_TASK, which only
				// works together with NEW_TASK, empties that task first.
				vodIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mContext.startActivity(vodIntent);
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
			return "com.togic.livevideo.VideoActivity";
		}

		@Override
		protected int getMinSupportVersion() {
			return 1;
		}
}
