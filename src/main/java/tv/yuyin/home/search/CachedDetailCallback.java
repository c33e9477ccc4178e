/*
 * Reacts to the outcome of an app-selection prompt for one video. Selecting an app reparses that
 * app's entry in extendMap and hands it to SearchActivity.playVideo with a new HistoryVideoInfo.
 * Cancelling sends a play report when both the tab and channel names are set, and a search report
 * otherwise.
 */
package tv.yuyin.home.search;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.app.video.VideoHistoryManager.HistoryVideoInfo;
import tv.yuyin.home.app.AppSelectCallback;

final class CachedDetailCallback implements AppSelectCallback{
	final HashMap extendMap;
	final SearchActivity activity;
	final String videoId, videoName;
	final int groupId;
	CachedDetailCallback(final SearchActivity activity,
			final HashMap<String, String> map, 
    		final String videoId, final String videoName, final int groupId){
		this.activity = activity;
		extendMap = map;
		this.videoId = videoId;
		this.videoName = videoName;
		this.groupId = groupId;
	}
	
	@Override
	public void onCancel() {
		if (!TextUtils.isEmpty(activity.p_channelname) 
    			&& !TextUtils.isEmpty(activity.p_tabname)) {
    		activity.reportPlay(
    				videoId, 
    				activity.p_tabname, 
    				activity.p_channelname);
			return;
		}
		
		activity.reportSearch(videoId, activity.p_info);
	}

	@Override
	public void onAppSelected(String app) {
		String extend = null;
		try {
			// A parse failure only prints the stack trace; extend stays null and playback is still
			// requested with it.
			extend = new JSONObject((String) extendMap.get(app)).toString();
		} catch (JSONException e) {						
			e.printStackTrace();
		}
		activity.playVideo(app, extend, videoId,
				videoName, new HistoryVideoInfo(app, extend,
						videoId, groupId));
	}
	
	
}
