/*
 * Runs on the recorder's worker thread. It deletes any old output file, starts the native encoder
 * with the recorder's settings and output path, and feeds it the bytes the recorder has written to
 * its DualFileChannel, 2048 at a time. It stops after the first block shorter than 2048 bytes.
 * readUntilFull returns such a block only once stop() has been called and the channel has nothing
 * left, or when a read fails. The encoder is then freed and the buffer file closed and deleted.
 */
package tv.yuyin.karaoke.utils;

import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

final class AacEncodeTask implements Runnable {

	final AacRecorder owner;

	AacEncodeTask(AacRecorder recorder) {
		this.owner = recorder;
	}

	public final void run() {
		final File outputFile = new File(this.owner.outputPath);
		outputFile.delete();

		AACEncoder encoder = new AACEncoder(owner.context);
		encoder.init(owner.bitrate, owner.channelCount, owner.sampleRate,
				owner.bitsPerSample, owner.outputPath);
		final ByteBuffer buffer = ByteBuffer.allocate(2048);
		buffer.mark();
		int size = 0;
		do {
			// Moves the position back to the mark at 0 so each block is read into the start of the
			// backing array; the limit stays at 2048.
			buffer.reset();
			size = readUntilFull(owner.outputChannel, buffer);
			encoder.encode(buffer.array(), size);
		} while (size >= 2048);
		encoder.uninit();
		try {
			owner.outputChannel.closeAndDelete();
		} catch (Exception e) {
			//Just ignore it
		}
		Log.d("cllu", "uninit");
	}

	// 读满缓冲区或录音停止且无数据可读时返回
	private int readUntilFull(final ByteChannel channel, ByteBuffer buffer) {
		int total = 0;
		try {
			while (true) {
				int len = channel.read(buffer);
				// The channel returns -1 at end of file once the reader has caught up with the
				// writer, or 0 when it is unavailable, so while not stopped this waits 200 ms and
				// polls again.
				if (len <= 0) {
					if (!owner.stopped) {
						Thread.sleep(200);
						continue;
					}
					return total;
				}
				total += len;
				if (total >= buffer.limit()) {
					// 满了~
					return total;
				}
				// Also pauses after a partial read, giving the writer time to append more before
				// the block is topped up.
				Thread.sleep(200);
			}
		} catch (Exception e) {
			Log.e("cllu", "error", e);
		}
		return total;
	}
}
