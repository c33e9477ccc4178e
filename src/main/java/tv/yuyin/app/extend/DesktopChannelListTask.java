package tv.yuyin.app.extend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Missing from the tree; written after ExtendVST.processData. Reads {"live":[{"id","name"}]} into
 * the owner's two maps and uploads the list. A bad response is dropped and nothing is uploaded.
 */
final class DesktopChannelListTask implements Runnable {
	final DesktopChannelListCallback callback;
	final String rsp;

	DesktopChannelListTask(DesktopChannelListCallback callback, String rsp) {
		this.callback = callback;
		this.rsp = rsp;
	}

	@Override
	public final void run() {
		try {
			JSONArray live = new JSONObject(rsp).getJSONArray("live");
			callback.mChannel.clear();
			callback.cNum2Name.clear();
			for (int i = 0; i < live.length(); i++) {
				String id = live.getJSONObject(i).getString("id");
				String name = live.getJSONObject(i).getString("name");
				callback.mChannel.put(name, id);
				callback.cNum2Name.put(id, name);
				callback.channels.put(new JSONObject().put("channelname", name).put("cachehours", 0).put("number", id));
			}
			ExtendManager.uploadChannels(callback.owner.mContext, callback.owner.getPackagename(), callback.channels.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
