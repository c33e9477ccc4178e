/*
 * Writes PCM into a native stream at a fixed pipe path. One of the open methods has to succeed
 * before writes, and stop closes the stream. The opened flag turns repeated opens and stops into
 * no-ops. Every public method is synchronized, so the capture thread's writes and a stop from
 * another thread never interleave.
 */
package tv.yuyin.karaoke;

import android.content.Context;
import android.util.Log;

import java.io.File;

import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.util.Logger;

public class Karaoke {

  private static String TAG = Karaoke.class.getSimpleName();

  private boolean opened = false;

  private boolean ready = false;

  /**
   * Bytes to drop before writing; it starts at 0 and nothing here changes it, so every write
   * reaches nativeWrite.
   */
  private int skipBytes = 0;

  private static native void nativeClose();

  private static native boolean nativeOpen(String pipeDirPath, int bufferSize, int sampleRate,
      int channels, int latency);

  private static native void nativeWrite(byte[] bytes, int length);

  public Karaoke(Context context) {
    if (new File(KaraokeConstants.getLibKaraokePath(context)).exists())
      System.load(KaraokeConstants.getLibKaraokePath(context));
  }

  public final synchronized boolean openStream(int bufferSize) {
    if (!opened) {
      // Fixed format of 16000 Hz mono with latency 0; openStreamWithFormat takes the rate and
      // channels from the caller instead.
      if (nativeOpen("/data/data/tv.yuyin/KaraokeStream1", bufferSize, 16000, 1, 0)) {
        opened = true;
        Log.i(TAG, "nativeOpen success");
      } else {
        Log.e(TAG, "nativeOpen failed");
        return false;
      }
    }
    return true;
  }

  public final synchronized boolean openStreamWithFormat(int sampleRate, int channels,
      int bufferSize) {
    if (!opened) {
      if (nativeOpen("/data/data/tv.yuyin/KaraokeStream1", bufferSize, sampleRate, channels, 0)) {
        opened = true;
        Log.i(TAG, "nativeOpen success");
      } else {
        Log.e(TAG, "nativeOpen failed");
        return false;
      }
    }
    return true;
  }

  public final synchronized void stop() {
    Logger.debug(TAG, "stopKaraoke");
    if (opened) {
      // The flag is cleared first, so a second stop skips nativeClose.
      opened = false;
      nativeClose();
    }
  }

  public final synchronized void write(byte[] bytes, int length) {
    if (skipBytes > length) {
      skipBytes -= length;
    } else {
      nativeWrite(bytes, length);
    }
  }

}
