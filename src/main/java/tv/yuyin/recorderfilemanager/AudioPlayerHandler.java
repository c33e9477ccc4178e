/*
 * Handles playback status messages with codes 3, 4 and 5. Codes 4 and 5 are the ones StopRunnable
 * and PlaybackThread send to the owner's callbackHandler. Each case reads the owner's callback
 * only when it is set, and any other code returns.
 */
package tv.yuyin.recorderfilemanager;

import android.os.Handler;
import android.os.Message;

final class AudioPlayerHandler extends Handler {
	final RecorderFileManager owner;

	AudioPlayerHandler(RecorderFileManager player) {
		owner = player;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 5:
			if (owner.callback != null) {
				PlaybackCallback endedCallback = owner.callback;
			}
			return;
		case 3:
			if (owner.callback != null) {
				PlaybackCallback startedCallback = owner.callback;
			}
			return;
		case 4:
			if (owner.callback != null) {
				PlaybackCallback stoppedCallback = owner.callback;
			}
		default:
			return;
		}
	}
}
