package tv.yuyin.home.search;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

final class PageRenderTask implements Runnable{
	final SearchActivity activity;
	
	PageRenderTask(SearchActivity aty){
		activity = aty;
	}
	
	@Override
	public void run() {
		activity.videoJson = "";
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.nowPageText.getLayoutParams();
		if (TextUtils.isEmpty(activity.nowSortText.getText().toString())) {
			param.leftMargin = 0;
		} else {
			param.leftMargin = (int) activity.context.getResources().getDimension(
					R.dimen.video_search_nowpage_left);
		}
		activity.nowPageText.setLayoutParams(param);
		activity.visibleCount = Math.min(activity.itemsPerPage, activity.visibleCount);
		Log.d(activity.logTag, "maxIndex= " + activity.visibleCount + " PAGE_SIZE= " + activity.itemsPerPage);
		try {
			for (int i = 0; i < activity.visibleCount; i++) {
				JSONObject json = (JSONObject) activity.resultArray.get(i);
				activity.itemViews.get(i).bind(json,i);
				activity.itemViews.get(i).setVisible(true);
				String video = ((JSONObject) activity.resultArray.get(i)).optString("name", "");
				SearchActivity.appendVideoJson(activity, "\"" + video + "\",");
				activity.videoViews.put(((JSONObject) activity.resultArray.get(
						activity.visibleCount - 1 - i)).optString("name", ""),
						activity.itemViews.get(activity.visibleCount - 1 - i));
			}
		} catch (JSONException e) {
			Log.e(activity.logTag, "mVideoList error");
		}
		if (activity.videoJson.length() > 0) {
			activity.videoJson = activity.videoJson
					.substring(0, activity.videoJson.length() - 1);
		}
		Log.v(activity.logTag, "" + activity.videoJson);
		int number = 12 - activity.visibleCount;
		for (int i = 0; i < number; i++) {
			activity.itemViews.get(12 - i -1).setVisible(false);
			Log.d("SearchActivity", "MAX_ITEM_COUNT - i - 1 = "
					+ (12 - i - 1));
		}
		
		activity.leftList.setVisibility(View.VISIBLE);
	}
}
