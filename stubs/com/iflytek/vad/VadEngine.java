// Stand-in for the vendor voice activity detector (native): a plain energy VAD on 16-bit PCM.
// vadCheck returns -1 once about 600 ms of silence follow detected speech, else 0.
package com.iflytek.vad;

public class VadEngine {
	private static final int SPEECH_LEVEL = 1000;
	private static VadEngine instance;
	private int rate = 16000;
	private boolean speech;
	private long silentBytes;

	public static class VadData {
		public VadData() {
		}
	}

	public static synchronized VadEngine getInstance() {
		if (instance == null) {
			instance = new VadEngine();
		}
		return instance;
	}

	public void initialize(int sampleRate) {
		rate = sampleRate;
		reset();
	}

	public void reset() {
		speech = false;
		silentBytes = 0;
	}

	public int vadCheck(byte[] data, int length, VadData out) {
		int peak = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			int v = Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
			if (v > peak) {
				peak = v;
			}
		}
		if (peak >= SPEECH_LEVEL) {
			speech = true;
			silentBytes = 0;
		} else if (speech) {
			silentBytes += length;
		}
		return speech && silentBytes >= rate * 2L * 600 / 1000 ? -1 : 0;
	}
}
