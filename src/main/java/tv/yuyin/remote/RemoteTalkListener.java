/*
 * Keeps DeviceTalkManager.talkMap, which maps a user id to the ChannelLauncher of that user's
 * remote talk session, up to date. When a session starts, it also sends the voice service a
 * message with the user id and talk id. The map is only changed while holding its own lock.
 */
package tv.yuyin.remote;

import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.net.Logger;

final class RemoteTalkListener implements TalkListener {
	final DeviceTalkManager service;

	RemoteTalkListener(DeviceTalkManager service) {
		this.service = service;
	}

	/**
	 * <p>
	 * 登记远程会话，并将会话信息发送给语音服务
	 * </p>
	 */
	@Override
	public final void onTalk(String userId, int id, ChannelLauncher launcher) {
		synchronized (this.service.talkMap) {
			Logger.debug(DeviceTalkManager.TAG, "onStart id :" + userId);

			Logger.debug(DeviceTalkManager.TAG, "RemoteClientMonitor remoteid: "
					+ userId);

			// The key is stored as a string, and a new session for the same user replaces the
			// earlier launcher.
			this.service.talkMap.put("" + userId, launcher);
		}
		JSONObject talkJson = new JSONObject();
		try {
			talkJson.put("RemoteTalkID", userId);
			talkJson.put("talkid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent after the lock is released, so the message call does not hold talkMap.
		XiriManager.getInstance(this.service.context).sendMessage(13107,
				talkJson.toString(), 0);
	}

	/**
	 * 会话结束时，若登记的仍是该 launcher 则将其移除
	 */
	@Override
	public final void onTalkRequest(String userId, ChannelLauncher launcher) {
		Logger.debug(DeviceTalkManager.TAG, "onDestory id :" + userId);
		synchronized (this.service.talkMap) {
			// The entry is removed only when it is the same launcher object. The end of an older
			// session therefore cannot remove a newer session that replaced it for that user.
			if (launcher == this.service.talkMap.get(userId)) {
				this.service.talkMap.remove(userId);
			}
		}
	}

}
