/*
 * Static native decoder set up by sample rate, channels and bits per sample; it loads siren7codec
 * on class initialization.
 */
package com.iflytek.xiri.tool;

public class Siren7Codec {
	public static native void initCodec(int sampleRate, short channels, short bitsPerSampe);
	public static native void decode(byte[] in, byte[] out);
	static {
		System.loadLibrary("siren7codec");
	}
}
