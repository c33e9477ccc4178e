/*
 * Draws the current page of SearchActivity.p_videoList onto item views 0 to 11. It runs through
 * the activity's handler after a response is parsed. It shifts the page-number label depending on
 * whether a sort label is shown, then binds and shows the first p_itemCount items. It rebuilds
 * p_videojson as a list of quoted names and fills videoViews by name. Finally it hides the unused
 * item views and shows the channel list.
 */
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
		activity.p_videojson = "";
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.p_tvnowpage.getLayoutParams();
		if (TextUtils.isEmpty(activity.p_tvnowsort.getText().toString())) {
			param.leftMargin = 0;
		} else {
			param.leftMargin = (int) activity.p_context.getResources().getDimension(
					R.dimen.video_search_nowpage_left);
		}
		activity.p_tvnowpage.setLayoutParams(param);
		// The count is capped at one page, so items beyond p_itemsPerPage are never bound.
		activity.p_itemCount = Math.min(activity.p_itemsPerPage, activity.p_itemCount);
		Log.d(activity.LOG_TAG, "maxIndex= " + activity.p_itemCount + " PAGE_SIZE= " + activity.p_itemsPerPage);
		try {
			for (int i = 0; i < activity.p_itemCount; i++) {
				JSONObject json = (JSONObject) activity.p_videoList.get(i);
				((OndemandItem) activity.itemViews.get(i)).bind(json,i);
				((OndemandItem) activity.itemViews.get(i)).setItemVisible(true);
				String video = ((JSONObject) activity.p_videoList.get(i)).optString("name", "");
				// Each name is appended with a trailing comma, for example "A","B",; the last
				// comma is removed after the loop.
				activity.p_videojson += "\"" + video + "\",";
				activity.videoViews.put(((JSONObject) activity.p_videoList.get(
						activity.p_itemCount - 1 - i)).optString("name", ""),
						activity.itemViews.get(activity.p_itemCount - 1 - i));
			}
		} catch (JSONException e) {
			Log.e(activity.LOG_TAG, "mVideoList error");
		}
		if (activity.p_videojson.length() > 0) {
			activity.p_videojson = activity.p_videojson
					.substring(0, activity.p_videojson.length() - 1);
		}
		Log.v(activity.LOG_TAG, "" + activity.p_videojson);
		// With 9 items, number is 3 and views 11, 10 and 9 are hidden.
		int number = 12 - activity.p_itemCount;
		for (int i = 0; i < number; i++) {
			((OndemandItem) activity.itemViews.get(12 - i -1)).setItemVisible(false);
			Log.d("SearchActivity", "MAX_ITEM_COUNT - i - 1 = "
					+ (12 - i - 1));
		}
		
		activity.mListView.setVisibility(View.VISIBLE);
	}
}
