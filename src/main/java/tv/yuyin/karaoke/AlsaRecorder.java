/*
 * Captures audio from a sound card through a native handle and forwards it to a Karaoke writer.
 * startRecording opens the capture and the writer, then starts a maximum-priority thread running
 * AlsaRecordLoop. stopRecording clears the recording flag and joins that thread, which itself
 * closes the handle and stops the writer. The recording flag turns a second start or a stop while
 * idle into a no-op.
 */
package tv.yuyin.karaoke;

import android.content.Context;

import java.io.File;

import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.util.Logger;

public class AlsaRecorder {
  /**
   * Native capture handle: values above 0 mean open, and 0 means closed.
   */
  private int mHandle = 0;
  int sampleRate = 0;
  int channels = 0;
  private Thread recordThread = null;
  boolean recording = false;
  Karaoke writer = null;
  final static String TAG = AlsaRecorder.class.getSimpleName();

  /**
   * The player library is loaded only if its file exists; the Karaoke writer loads its own library
   * the same way.
   */
  public AlsaRecorder(Context context) {
    mContext = context;
    if (new File(KaraokeConstants.getLibKaraokePlayerPath(mContext)).exists())
      System.load(KaraokeConstants.getLibKaraokePlayerPath(mContext));
    writer = new Karaoke(mContext);
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public int getChannels() {
    return channels;
  }

  private boolean open(int card, int device, int rate) {
    mHandle = nativeOpen(card, device, rate);
    if (mHandle > 0)
      return true;
    return false;
  }

  final void close() {
    nativeClose(mHandle);
    mHandle = 0;
  }

  /**
   * Returns -1 without a native call when no handle is open, which AlsaRecordLoop treats as a read
   * to retry after a pause.
   */
  final int read(byte[] data, int offset, int length) {
    if (mHandle <= 0)
      return -1;
    return nativeRead(mHandle, data, offset, length);
  }

  private native int nativeOpen(int card, int device, int rate);

  private native void nativeClose(int handle);

  private native int nativeRead(int handle, byte[] data, int offset, int length);

  public boolean startRecording(int rate) {
    // Uses the USB capture device found by KaraokeDeviceManager; if there is none, nothing is
    // opened and the result is false.
    AudioDevice app = KaraokeDeviceManager.findUsbDevice();
    if (app == null) {
      Logger.error(TAG, "no valid device");
      return false;
    }
    return startRecording(app.getCard(), app.getDevice(), rate);
  }

  public boolean startRecording(int card, int device, int rate) {
    if (recording)
      return false;
    if (!open(card, device, rate)) {
      Logger.error(TAG, "open AlsaRecorder failed");
      return false;
    }
    // The writer buffer is one 20 ms capture chunk plus 4 bytes, sized from the same formula as
    // the loop's read buffer.
    if (!writer.openStreamWithFormat(sampleRate, channels, (sampleRate * 20 * channels * 2 / 1000) + 4)) {
      Logger.error(TAG, "open writer failed");
      return false;
    }
    recording = true;
    recordThread = new Thread(recordRunnable);
    recordThread.setPriority(Thread.MAX_PRIORITY);
    recordThread.start();
    return true;
  }

  public void stopRecording() {
    if (!recording)
      return;
    recording = false;
    try {
      // join blocks until the loop has closed the handle and stopped the writer, so a following
      // start finds both closed.
      recordThread.join();
      recordThread = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Context mContext;

  private Runnable recordRunnable = new AlsaRecordLoop(this);
}
