/*
 * Halts the AudioTrack by pausing, stopping and flushing it, cancels pending WriteRunnable posts,
 * and sends status 4 to the owner's callback handler. PositionListener posts it to playbackHandler
 * once the written audio has drained.
 */
package tv.yuyin.recorderfilemanager;

final class StopRunnable implements Runnable {
	final PlaybackThread playbackThread;

	StopRunnable(PlaybackThread thread) {
		this.playbackThread = thread;
	}

	public final void run() {
		this.playbackThread.track.pause();
		this.playbackThread.track.stop();
		this.playbackThread.track.flush();
		playbackThread.owner.playbackHandler.removeCallbacks(this.playbackThread.writeRunnable);
		playbackThread.owner.callbackHandler.sendEmptyMessage(4);
	}
}
