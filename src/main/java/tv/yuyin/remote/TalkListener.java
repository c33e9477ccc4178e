/*
 * Links RemoteTalk sessions to the RemoteClient's shared talks map. onStart stores the talk under
 * its id while holding that map's lock, then asks XiriCore to start recording with JSON carrying
 * both ids. onDestroy removes an entry only if it still maps to the same talk, so a newer talk
 * registered under that id is kept.
 */
package tv.yuyin.remote;

import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.Logger;

final class TalkListener {
	final RemoteClient client;

	TalkListener(RemoteClient remoteClient1) {
		client = remoteClient1;
	}

	public final void onStart(String id, int talkId, RemoteTalk talk) {
		synchronized (client.talks) {
			Logger.log(RemoteClient.TAG, "onStart id :" + id);
			Logger.log(RemoteClient.TAG,
					"RemoteClientMonitor remoteid: " + id);

			// Concatenation makes the key the string "null" when id is null, rather than a null
			// key.
			client.talks.put("" + id, talk);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("RemoteTalkID", id);
			json.put("talkid", talkId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON lets later recording events be matched back to this remote talk id and talk id.
		XiriCore.getInstance(client.context)
				.startRecord(13107, json.toString(), 0);
	}

	public final void onDestroy(String id, RemoteTalk talk) {
		Logger.log(RemoteClient.TAG, "onDestory id :" + id);
		synchronized (client.talks) {
			if (talk == client.talks.get(id))
				client.talks.remove(id);
		}
	}
}
