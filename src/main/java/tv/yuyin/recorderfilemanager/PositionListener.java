/*
 * Counts down PlaybackThread.bytesPlayed at each periodic AudioTrack notification. Once the input
 * is exhausted and the written audio has played out, it posts StopRunnable a single time.
 */
package tv.yuyin.recorderfilemanager;

import android.media.AudioTrack;

final class PositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
	final PlaybackThread playbackThread;

	PositionListener(PlaybackThread thread) {
		playbackThread = thread;
	}

	public final void onPeriodicNotification(AudioTrack track) {
		if (playbackThread.bytesPlayed >= 0) {
			// Example: a last write leaves 3200, and notifications bring it to 1600, 0 and then
			// -1600, where it stops falling; silence writes never add to it.
			playbackThread.bytesPlayed -= playbackThread.bytesPerNotification;
		}

		// input exhausted and all written data played: stop once
		if (playbackThread.hasAudio == false && playbackThread.bytesPlayed < 0
				&& playbackThread.drained == false) {
			playbackThread.drained = true;
			playbackThread.owner.playbackHandler
					.post(playbackThread.stopRunnable);
			playbackThread.owner.playbackHandler
					.removeCallbacks(playbackThread.writeRunnable);
		}
	}

	public final void onMarkerReached(AudioTrack track) {
	}
}
