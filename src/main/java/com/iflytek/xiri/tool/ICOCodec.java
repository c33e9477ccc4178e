/*
 * Static native frame encoder and decoder whose static block loads the icocodec library when the
 * class initializes, before any native call can resolve.
 */
package com.iflytek.xiri.tool;

public class ICOCodec {
	/**
	 * Flags given to initCodec and reset to select the encoder or decoder side.
	 */
	public static final int ICO_ENCODER 	= 0x01;
	public static final int ICO_DECODER 	= 0x02;
	
	public static native void initCodec(int flag);
	public static native void reset(int flag);
	
	public static native boolean encode(byte[] data, byte[] encodeData);
	public static native boolean decode(byte[] encodeData, byte[] data);
	
	public static native int getEncodeFrameSize();
	public static native int getDecodeFrameSize();
	
	static {
		System.loadLibrary("icocodec");
	}
}
