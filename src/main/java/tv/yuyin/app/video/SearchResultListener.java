package tv.yuyin.app.video;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.util.HttpCallback;

/**
 * Puts a result page of the video search ("apps", "totalCount", "videoList") into the twelve
 * slots, with the page count and the names the voice scene offers.
 */
final class SearchResultListener implements HttpCallback {
	final VideoSearchActivity activity;

	SearchResultListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextLoaded(String content) {
		activity.isRequesting = false;
		activity.isLoading = false;
		try {
			JSONObject json = new JSONObject(content);
			activity.appList.clear();
			JSONArray apps = json.optJSONArray("apps");
			for (int i = 0; apps != null && i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				activity.appList.add(new Pair<String, Boolean>(app.getString("pkg"), app.optInt("plugin") == 1));
			}
			JSONArray videos = json.optJSONArray("videoList");
			int total = json.optInt("totalCount", videos == null ? 0 : videos.length());
			activity.pageCount = total / activity.pageSize + (total % activity.pageSize > 0 ? 1 : 0);
			activity.extendArray = videos;
			activity.visibleItemCount = 0;
			activity.videoJson = "";
			activity.itemViewsByName.clear();
			for (int i = 0; i < activity.items.size(); i++) {
				JSONObject video = videos != null && i < videos.length() ? videos.getJSONObject(i) : null;
				activity.items.get(i).setVideo(video);
				if (video != null) {
					activity.visibleItemCount++;
					String name = video.optString("name");
					activity.itemViewsByName.put(name, activity.items.get(i).findViewById(R.id.ondemand_item_button));
					activity.videoJson += (activity.videoJson.length() > 0 ? "," : "") + "\"" + name + "\"";
				}
			}
			activity.totalPageText.setText("/" + activity.pageCount);
			activity.nowPageText.setText((activity.pageIndex + 1) + "");
			activity.noItemText.setVisibility(activity.visibleItemCount == 0 ? View.VISIBLE : View.GONE);
			activity.tipLayout.setVisibility(View.GONE);
			activity.handler.post(activity.showRunnable);
		} catch (JSONException e) {
			onError();
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
	}

	/** A failed request shows the tip with the refresh button. */
	@Override
	public void onError() {
		activity.isRequesting = false;
		activity.isLoading = false;
		activity.tipLayout.setVisibility(View.VISIBLE);
		activity.refreshButton.requestFocus();
	}
}
