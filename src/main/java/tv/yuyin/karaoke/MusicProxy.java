/*
 * Loads the HAL library from a path derived from MyPlugin's static context and forwards music PCM
 * to a native background stream. start opens the stream at the background stream path with the
 * fixed bufsize_pcmmusic fragment size, write passes bytes through, and close ends the stream.
 */
package tv.yuyin.karaoke;

import java.io.File;

import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.karaoke.miguplugin.MyPlugin;
import tv.yuyin.util.Logger;

public class MusicProxy {
  private native void nativeStart2(String pipeDirPath, int fragment_size_bytes, int sampleRate, int period);
  private native boolean nativeWrite(byte[] bytes, int length);
  private native void nativeClose();

  public MusicProxy() {
    String libHALPath = KaraokeConstants.getLibHALPath(MyPlugin.mContext);
    Logger.debug("MiguPlugin", "MusicProxy: libHALPath=" + libHALPath);
    if (new File(libHALPath).exists())
      System.load(libHALPath);
  }

  public final void start(int rate, int size) {
    // The caller's rate becomes the sample rate, and size becomes the period argument.
    nativeStart2(KaraokeConstants.getBGStreamPath(), KaraokeConstants.bufsize_pcmmusic, rate, size);
  }

  public final boolean write(byte[] bytes, int length) {
    Logger.debug("musicproxy", "write: " + length + "bytes");
    return nativeWrite(bytes, length);
  }

  public final void close() {
    nativeClose();
  }

}
