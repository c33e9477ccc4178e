/*
 * Streams 16 kHz mono 16-bit PCM from an InputStream into an AudioTrack on its own looper thread.
 * run() builds the track and buffers, then installs owner.playbackHandler, so messages can reach
 * this thread only after that point. startPlayback writes the first chunk and schedules
 * WriteRunnable, which keeps refilling from the stream. The byte counters and flags are shared
 * with WriteRunnable, PositionListener and StopRunnable, which together end playback by reporting
 * to the owner's callbackHandler.
 */
package tv.yuyin.recorderfilemanager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.yuyin.net.Logger;

final class PlaybackThread extends Thread {

	final RecorderFileManager owner;

	AudioTrack track = null;
	private int sampleRate = 16000;
	InputStream input = null;
	byte[] buffer = null;
	int minBufferSize = 0;
	int bytesWritten = 0;
	int bytesRead = 0;
	/**
	 * Counts bytes written but not yet counted off by PositionListener, which subtracts
	 * bytesPerNotification each period; below zero means the written audio has played out.
	 */
	long bytesPlayed = 0;
	long bytesPerNotification = 0;
	private int periodFrames = 0;
	/**
	 * Set when audio is written and cleared by WriteRunnable at end of input, which allows
	 * PositionListener to stop playback.
	 */
	boolean hasAudio = false;
	int retryDelay = 30;
	byte[] silenceBuffer;

	Runnable stopRunnable = new StopRunnable(this);

	/**
	 * Starts true and is cleared by startPlayback, so the stop is posted only once per stream.
	 */
	boolean drained = true;

	private AudioTrack.OnPlaybackPositionUpdateListener positionListener = new PositionListener(
			this);

	Runnable writeRunnable = new WriteRunnable(this);

	PlaybackThread(RecorderFileManager player) {
		owner = player;
	}

	public final void startPlayback(InputStream inputStream) {
		this.input = inputStream;
		this.bytesWritten = 0;
		this.bytesRead = 0;
		this.bytesPlayed = 0;

		this.resetTrack();
		
		try {
			this.track.setPositionNotificationPeriod(this.periodFrames);

			// 3 is AudioTrack.PLAYSTATE_PLAYING, so play is called only when the track isn't
			// already playing.
			if (this.track.getPlayState() != 3) {
				this.track.play();
			}

			this.bytesRead = this.input.read(this.buffer);
			// An empty stream ends at once: the track stops and status 5 goes to the callback
			// handler without any writes being scheduled.
			if (this.bytesRead == -1) {
				this.input = null;
				this.track.stop();
				owner.playbackHandler.removeCallbacks(this.writeRunnable);
				owner.callbackHandler.sendEmptyMessage(5);
				return;
			}
			this.bytesWritten = this.track.write(this.buffer, 0,
					this.bytesRead);
			Logger.debug(owner.tag, "write end: " + bytesWritten + "  start ");
			this.bytesPlayed = this.bytesWritten;
			this.hasAudio = true;
			this.drained = false;
		} catch (FileNotFoundException filenotfoundexception) {
		} catch (IOException e) {
			
		}

		owner.playbackHandler.removeCallbacks(this.writeRunnable);
		// A partial write leaves the rest in buffer for WriteRunnable, which then waits retryDelay
		// ms before trying again.
		if (this.bytesWritten == this.bytesRead) {
			owner.playbackHandler.post(this.writeRunnable);
		} else {
			owner.playbackHandler.postDelayed(this.writeRunnable,
					this.retryDelay);
			Logger.error(owner.tag,
					"AudioTrack buffer is not empty before play.");
		}
	}

	public final void resetTrack() {
		owner.playbackHandler.removeCallbacks(this.writeRunnable);
		owner.playbackHandler.removeCallbacks(this.stopRunnable);
		// Pending writes and stops are removed in every case, so an old stream's runnables can't
		// run against the new one; only a playing track is paused, stopped and flushed.
		if (this.track.getPlayState() == 3) {
			this.track.pause();
			this.track.stop();
			this.track.flush();
		}
	}

	public final void run() {
		// The arguments 2, 2 equal CHANNEL_CONFIGURATION_MONO and ENCODING_PCM_16BIT, the format
		// the track below uses.
		this.minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, 2, 2);
		Logger.debug(owner.tag, "iMinBufSize:" + this.minBufferSize);
		// The track buffer is four times the minimum, while each read chunk is one minimum-size
		// buffer.
		this.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize * 4,
				AudioTrack.MODE_STREAM);
		this.track.setPlaybackPositionUpdateListener(this.positionListener);
		if (RecorderFileManager.muted) {
			this.track.setStereoVolume(0, 0);
		}
		this.buffer = new byte[this.minBufferSize];
		this.periodFrames = 800;
		// 800 frames of 2-byte mono samples is 1600 bytes, or 50 ms at 16000 Hz, per periodic
		// notification.
		this.bytesPerNotification = this.periodFrames * 2;
		// Twice the read size and zero-filled by Java, it is written as silence after the input
		// ends.
		this.silenceBuffer = new byte[this.minBufferSize * 2];
		Looper.prepare();
		// Created after Looper.prepare so that it binds to this thread; Looper.loop then blocks,
		// handling messages for the thread's lifetime.
		owner.playbackHandler = new PlaybackHandler(this);
		Looper.loop();
	}
}
