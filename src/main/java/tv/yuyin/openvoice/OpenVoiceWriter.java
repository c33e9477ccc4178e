/*
 * Java front for a native audio file writer: open creates the file and starts the native writer,
 * write forwards buffers, and close ends it. Every method is static, so one writer serves the
 * whole process and instances carry no state.
 */
package tv.yuyin.openvoice;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class OpenVoiceWriter {

	private final static String TAG = OpenVoiceWriter.class.getSimpleName();
	
	static {
		try{
			System.loadLibrary("OpenVoiceWriter");
		}catch(UnsatisfiedLinkError e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private native static boolean nativeOpen(String path, int bufferSize, int sampleRate, int sampleSizeInBits, int frameSize, int channels);
	private native static boolean nativeWrite(byte[] audioBuff, int bufferSize);
	private native static void nativeClose();
	
	
	public static boolean open(String path) {
		File file = new File(path);
		if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// Opens read and write access to all users, not just the owner.
		file.setReadable(true, false);
		file.setWritable(true, false);

		int bufferSize = 8*1024;

		Log.d(TAG, "nativeOpen path=" + path + " bufsize=" + bufferSize);
		boolean ret = nativeOpen(path, bufferSize, 16000, 1, 0, 1);
		if(ret)
			Log.d(TAG, "nativeOpen success " + " bufsize=" + bufferSize);
		else
			Log.e(TAG, "nativeOpen failed");

		return ret;
	}
	
	public static void close() {
		nativeClose();
	}
	
	public static boolean write(byte[] audioBuff, int bufferSize) {
		Log.e(TAG, "write");
		nativeWrite(audioBuff, bufferSize);
		
		// Returns true whatever the native call reports.
		return true;
	}
}
