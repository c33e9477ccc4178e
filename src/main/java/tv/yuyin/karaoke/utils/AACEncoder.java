/*
 * Loads the native AAC encoder library and exposes its entry points, which are used in this order:
 * init, then encode for each block, then uninit. The constructor first tries the path
 * KaraokeConstants gives for this context and falls back to a fixed system library path.
 */
package tv.yuyin.karaoke.utils;

import android.content.Context;

import java.io.File;

import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.net.Logger;

public class AACEncoder {
	
	public AACEncoder(Context context){
		String soPath = KaraokeConstants.getLibAACEncoderPath(context);
		Logger.debug("AACEncoder", "libAACEncoderPath=" + soPath);
		File file = new File(soPath);
		if(file.exists()){
			System.load(soPath);
		}else{
			file = new File("/system/lib/libaac-encoder.so");
			if(file.exists()){
				System.load("/system/lib/libaac-encoder.so");
			}
		}
		
	}
	
	public native void init(int bitRate,int channelCount,int sampleRate,int bitsPerSample,String output);
	
	public native void encode(byte[] data,int length);
	
	public void encode(byte[] data){
		encode(data,data.length);
	}
	
	public native  void uninit();
}
