/*
 * Parses a JSON array of channel entries on a background thread. It rebuilds LinkinTvApp's static
 * name-to-number map, appends normalized entries to the callback's array, then uploads that array
 * through ExtendManager.
 */
package tv.yuyin.app.extend;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

final class ChannelListTask implements Runnable {

	final ChannelListCallback callback;
	final String json;
	
	ChannelListTask(ChannelListCallback callback, String json) {
		this.callback = callback;
		this.json = json;
	}

	@Override
	public final void run() {
		try{
			if (json != null) {
				JSONArray channelArray = new JSONArray(json);
				// Cleared before refilling so names from an earlier load do not remain.
				LinkinTvApp.channelNumbers.clear();
				for (int i=0; i<channelArray.length(); i++) {
					JSONObject object = channelArray.getJSONObject(i);
					String channelName = object.getString("channel");
					int number = object.getInt("number");
					// Middle dots, spaces and hyphens are stripped, e.g. "CCTV-1 综合" becomes
					// "CCTV1综合". LinkinTvApp looks names up as given, so callers must pass this
					// stripped form.
					channelName = channelName.replace("·", "");
					channelName = channelName.replace(" ", "");
					channelName = channelName.replace("-", "");
					LinkinTvApp.channelNumbers.put(channelName, number);
					JSONObject obj = new JSONObject();
					obj.put("channelname", channelName);
					obj.put("cachehours", 0);
					obj.put("number", number);
					callback.channels.put(obj);	
				}	
			} else {
				Logger.debug(callback.owner.TAG, "没有获取到数据！");
			}
			// An empty JSONArray prints as "[]", so this check passes and the upload still runs
			// when json was null.
			if (callback.channels != null && !TextUtils.isEmpty(callback.channels.toString())) {
				ExtendManager.uploadChannels(callback.owner.mContext, callback.owner.getPackagename(), callback.channels.toString());
			}
			
		}catch (Exception e){
			// Any failure, such as a missing "channel" or "number" key, stops the loop and skips
			// the upload.
			e.printStackTrace();
		}	
	}

}
