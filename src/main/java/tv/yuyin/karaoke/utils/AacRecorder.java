/*
 * Couples a producer of raw audio with the background AAC encoder. writeData appends bytes to a
 * DualFileChannel over inputPath, and the AacEncodeTask thread reads that file back and encodes it
 * to outputPath at 128000 bit/s, 2 channels, 16 bits per sample and the given sample rate. start()
 * can run only once, because the Thread is built in the constructor. stop() only sets a flag, and
 * the encoder finishes after draining what was written.
 */
package tv.yuyin.karaoke.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.ClosedChannelException;

public final class AacRecorder {
	private Thread thread;
	/**
	 * Volatile because stop() runs on the caller's thread while the encoder thread polls this
	 * flag.
	 */
	volatile boolean stopped;
	Context context;
	int bitrate;
	int channelCount;
	int bitsPerSample;
	int sampleRate;
	String outputPath;
	DualFileChannel outputChannel;

	public AacRecorder(Context context, String inputPath, int sampleRate,
			String outputPath) {
		this.context = context;
		bitrate = 128000;
		channelCount = 2;
		this.sampleRate = sampleRate;
		bitsPerSample = 16;
		this.outputPath = outputPath;
		thread = new Thread(new AacEncodeTask(this));
		outputChannel = new DualFileChannel(inputPath);
	}

	public final void start() {
		stopped = false;
		thread.start();
	}

	public final void stop() {
		stopped = true;
	}

	public final void writeData(byte[] data, int len) {
		// DualFileChannel.write swallows its own errors and returns the byte count, so a write
		// after the channel is closed simply writes nothing.
		try {
			((ByteChannel) outputChannel).write(ByteBuffer.wrap(data, 0, len));
		} catch (ClosedChannelException e) {
			//Just ignore it
		} catch (IOException e) {
			Log.e("cllu", "write left failed!", e);
		}
	}
}
