/*
 * Runs on PlaybackThread's looper, because run() creates it after Looper.prepare. Message 1
 * becomes startPlayback with msg.obj as the InputStream, and message 2 becomes resetTrack. Other
 * codes go straight to the base handler.
 */
package tv.yuyin.recorderfilemanager;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

final class PlaybackHandler extends Handler {
	final PlaybackThread playbackThread;

	PlaybackHandler(PlaybackThread thread) {
		this.playbackThread = thread;
	}

	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			this.playbackThread.startPlayback((InputStream)msg.obj);
			break;
		case 2:
			this.playbackThread.resetTrack();
			break;
		}
		super.handleMessage(msg);
	}
}
