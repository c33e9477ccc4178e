/*
 * Pumps the input stream into the AudioTrack one buffer at a time, reposting itself to
 * playbackHandler after each step. It first finishes any partial write of the current chunk, and
 * otherwise reads the next one. At end of input it writes silence and clears hasAudio, leaving
 * PositionListener to stop playback. Full writes repost at once, and short ones after retryDelay
 * ms.
 */
package tv.yuyin.recorderfilemanager;

import java.io.IOException;

import tv.yuyin.net.Logger;

final class WriteRunnable implements Runnable {
	final PlaybackThread playbackThread;

	WriteRunnable(PlaybackThread thread) {
		this.playbackThread = thread;
	}

	public final void run() {
		// Example: bytesRead 3200 with bytesWritten 2000 writes the remaining 1200 from offset
		// 2000 and adds the accepted count to both counters.
		if (this.playbackThread.bytesWritten < this.playbackThread.bytesRead) {
			int iHalfWrite = this.playbackThread.bytesRead
					- this.playbackThread.bytesWritten;
			int iWriteSize = playbackThread.track.write(
					playbackThread.buffer, playbackThread.bytesWritten,
					iHalfWrite);
			Logger.debug(playbackThread.owner.tag, "write end: " + iWriteSize + "  hafe ");
			this.playbackThread.bytesWritten += iWriteSize;
			this.playbackThread.bytesPlayed += iWriteSize;
			if (iWriteSize == iHalfWrite) {
				playbackThread.owner.playbackHandler
						.post(this.playbackThread.writeRunnable);
			} else {
				playbackThread.owner.playbackHandler
						.postDelayed(this.playbackThread.writeRunnable,
								this.playbackThread.retryDelay);
			}
		} else {
			this.playbackThread.bytesWritten = 0;
			this.playbackThread.bytesRead = 0;

			try {
				// An IOException leaves bytesRead at 0, which takes the same end-of-input path as
				// a -1 from read.
				this.playbackThread.bytesRead = this.playbackThread.input
						.read(this.playbackThread.buffer);
			} catch (IOException e) {
			}

			if (this.playbackThread.bytesRead > 0) {
				int iWriteSize = this.playbackThread.track.write(
						this.playbackThread.buffer, 0,
						this.playbackThread.bytesRead);
				Logger.debug(this.playbackThread.owner.tag, "write end: " + iWriteSize);
				// bytesWritten records what the track accepted, so a short write is finished by
				// the first branch on the next run.
				this.playbackThread.bytesWritten = iWriteSize;
				this.playbackThread.bytesPlayed += iWriteSize;
				if (iWriteSize == this.playbackThread.bytesRead) {
					playbackThread.owner.playbackHandler
							.post(this.playbackThread.writeRunnable);
				} else {
					playbackThread.owner.playbackHandler
							.postDelayed(this.playbackThread.writeRunnable,
									this.playbackThread.retryDelay);
				}
			} else {
				// end of input: feed silence until playback drains
				int iWriteSize = this.playbackThread.track.write(
						this.playbackThread.silenceBuffer, 0,
						this.playbackThread.silenceBuffer.length);
				Logger.debug(this.playbackThread.owner.tag, "write end: " + iWriteSize + "zero");
				// Silence is not added to bytesPlayed, so PositionListener's countdown can fall
				// below zero while these writes continue.
				this.playbackThread.hasAudio = false;
				// After a full silence write the next one comes in retryDelay / 2, which is 15 ms
				// with the default of 30.
				if (iWriteSize == this.playbackThread.silenceBuffer.length) {
					playbackThread.owner.playbackHandler
							.postDelayed(this.playbackThread.writeRunnable,
									this.playbackThread.retryDelay / 2);
				} else {
					playbackThread.owner.playbackHandler
							.postDelayed(this.playbackThread.writeRunnable,
									this.playbackThread.retryDelay);
				}
			}
		}
	}

}
