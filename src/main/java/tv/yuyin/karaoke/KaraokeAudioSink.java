/*
 * Receives recorded audio from the recognizer and forwards it to the manager's Karaoke instance.
 * When the caller supplies a volume, each chunk is prefixed with that volume as two big-endian
 * bytes. Otherwise the raw buffer is written unchanged. Nothing is written while the manager's
 * karaoke field is null.
 */
package tv.yuyin.karaoke;

import android.util.Log;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.net.Logger;

final class KaraokeAudioSink implements AudioSink {
	final KaraokeManager2 manager;

	KaraokeAudioSink(
			KaraokeManager2 manager) {
		this.manager = manager;
	}

	@Override
	public int write(byte[] dataBuffer, int dataLength, int volume) {
		Logger.debug(manager.logTag, "onRecordData length=" + dataLength);

		if (volume >= 0) {
			// 有音量信息

			byte[] targets = new byte[dataLength + 2]; // 2bytes for 'vol'
			// For a volume of 300 (0x012C), this sets targets[0]=1 and targets[1]=44. The audio
			// then starts at index 2, so 640 input bytes give a 642-byte frame.
			writeInt(volume, targets, 2);
			System.arraycopy(dataBuffer, 0, targets, 2, dataLength);

			if (manager.karaoke != null)
				manager.karaoke.write(targets, targets.length);

			Logger.debug(manager.logTag, "onRecordData write end getWritebytes.len=" + targets.length);
		} else {
			// 无音量信息，则直接写数据
			if (manager.karaoke != null)
				manager.karaoke.write(dataBuffer, dataLength);

			Logger.debug(manager.logTag, "onRecordData write end  dataBuffer.len=" + dataBuffer.length);
		}

		return 0;
	}

	// 按大端序写入 offset 个字节
	private void writeInt(int data, byte[] targets, int offset) {
		// Here offset is the number of bytes to write. Byte i takes the next lower 8 bits,
		// starting from the highest of those bytes, so volume bits above 16 are dropped.
		for (int i = 0; i < offset; ++i) {
			byte b = (byte) ((data >>> (8 * (offset - 1 - i))) & 0xff);
			targets[i] = b;
			Logger.debug(manager.logTag, "getWritebytes vol=" + data + " targets[" + i + "]=" + targets[i]);
		}
	}

	@Override
	public void onError(String message) {
		Log.d(manager.logTag, "onError");
	}

	@Override
	public void stop() {
		Log.d(manager.logTag, "onDataEnd");
	}
}
