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
		if (!TextUtils.isEmpty(activity.channelName) 
    			&& !TextUtils.isEmpty(activity.tabName)) {
    		SearchActivity.launchChannelApp(activity, 
    				videoId, 
    				activity.tabName, 
    				activity.channelName);
			return;
		}
		
		SearchActivity.launchWithText(activity, videoId, activity.infoText);
	}

	@Override
	public void onAppSelected(String app) {
		String extend = null;
		try {
			extend = new JSONObject((String) extendMap.get(app)).toString();
		} catch (JSONException e) {						
			e.printStackTrace();
		}
		SearchActivity.playVideo(activity, app, extend, videoId,
				videoName, new HistoryVideoInfo(app, extend,
						videoId, groupId));
	}
	
	
}
