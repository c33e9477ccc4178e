package tv.yuyin.karaoke;

import android.util.Log;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.net.Logger;

final class KaraokeAudioSink implements AudioSink {
	final KaraokeManager2 karaokeManager2;

	KaraokeAudioSink(
			KaraokeManager2 karaokeManager2) {
		this.karaokeManager2 = karaokeManager2;
	}

	@Override
	public int write(byte[] dataBuffer, int dataLength, int volume) {
		Logger.debug(karaokeManager2.logTag, "onRecordData length=" + dataLength);

		if (volume >= 0) {
			// 有音量信息

			byte[] targets = new byte[dataBuffer.length + 2]; // 2bytes for 'vol'
			writeInt(volume, targets, 2);
			System.arraycopy(dataBuffer, 0, targets, 2, dataBuffer.length);

			if (karaokeManager2.karaoke != null)
				karaokeManager2.karaoke.write(targets, targets.length);

			Logger.debug(karaokeManager2.logTag, "onRecordData write end getWritebytes.len=" + targets.length);
		} else {
			// 无音量信息，则直接写数据
			if (karaokeManager2.karaoke != null)
				karaokeManager2.karaoke.write(dataBuffer, dataLength);

			Logger.debug(karaokeManager2.logTag, "onRecordData write end  dataBuffer.len=" + dataBuffer.length);
		}

		return 0;
	}

	// 按大端序写入 offset 个字节
	private void writeInt(int data, byte[] targets, int offset) {
		for (int i = 0; i < offset; ++i) {
			byte b = (byte) ((data >>> (8 * (offset - 1 - i))) & 0xff);
			targets[i] = b;
			Logger.debug(karaokeManager2.logTag, "getWritebytes vol=" + data + " targets[" + i + "]=" + targets[i]);
		}
	}

	@Override
	public void onError(String message) {
		Log.d(karaokeManager2.logTag, "onError");
	}

	@Override
	public void stop() {
		Log.d(karaokeManager2.logTag, "onDataEnd");
	}
}
