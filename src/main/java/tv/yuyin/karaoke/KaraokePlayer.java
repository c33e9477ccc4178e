/*
 * Drives a native karaoke player. The constructor reads the device output sample rate and loads
 * the player library. open starts the native engine either with playback on a card or without
 * playback, then starts a PlayerThread on this player and begins forwarding system volume changes.
 * close undoes these steps and also stops any AAC encoder. The playing flag keeps open and close
 * from running twice.
 */
package tv.yuyin.karaoke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

import java.io.File;

import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.karaoke.utils.AacRecorder;
import tv.yuyin.util.Logger;

public class KaraokePlayer {
  private native boolean nativeOpen(String dir, int bufferSize, int period, int mode,
      int card, int device, int outputRate, int outputChannels);

  private native boolean nativeOpenWithoutPlayback(String dir, int period, int mode,
      int outputRate, int outputChannels);

  private native void nativeClose();

  final native void nativeRun();

  private native void nativeSetVolumePercent(int card, int volumePercent);

  private native void nativeSetReverb(int eqLevel, int gainLevel, int effectLevel);

  final native void nativeSetSystemVolumePercent(int percent);

  private native int testDevice(int type, int card, int device, int sampleRate, String dir);

  private native void testAbort();

  public int testDevice(int type, int card, String dir, int device, int sampleRate) {
    return testDevice(type, card, device, sampleRate, dir);
  }

  public void testStop() {
    testAbort();
  }

  /**
   * Card 0 volumes are stretched piecewise: 0–50 doubles to 0–100, 51–75 maps to 104–200 at ×4,
   * and 76–100 maps to 208–400 at ×8. For example, 60 becomes 140. Values above 100 pass through
   * unchanged.
   */
  public void setVolumePercent(int card, int volPercent) {
    if (card == 0) {
      if (volPercent <= 50) {
        volPercent = 2 * volPercent;
      } else if (volPercent > 50 && volPercent <= 75) {
        volPercent = (volPercent - 50) * 4 + 100;
      } else if (volPercent > 75 && volPercent <= 100) {
        volPercent = (volPercent - 75) * 8 + 200;
      }
    }
    nativeSetVolumePercent(card, volPercent);
  }

  private boolean isRegistered = false;

  private boolean playing = false;

  public void setReverbLevel(int level) {
    // Only the last argument varies; the first two are fixed at 50.
    nativeSetReverb(50, 50, level);
  }

  static String TAG = KaraokePlayer.class.getSimpleName();

  private int rate;

  public KaraokePlayer(Context context) {
    Logger.debug(TAG, "KaraokePlayer");
    mContext = context;
    AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    // Integer.parseInt throws NumberFormatException if this property is null or not numeric.
    rate = Integer
        .parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
    String libKaraokePath = KaraokeConstants.getLibKaraokePlayerPath(mContext);
    Logger.debug(TAG, "libKaraokePath=" + libKaraokePath);
    if (new File(libKaraokePath).exists())
      System.load(libKaraokePath);
  }

  public boolean open(int card, int device, int bufferSize, int period, int mode) {
    if (playing)
      return false;
    boolean ret = false;
    // A negative card or device opens without playback and with 1 output channel; otherwise
    // playback on the card uses 2 channels. Both paths use the rate read in the constructor.
    if (card < 0 || device < 0) {
      Logger.debug(TAG, "Open player Without Playback");
      ret = nativeOpenWithoutPlayback("/data/data/tv.yuyin", period, mode, rate, 1);
    } else {
      Logger.debug(TAG, "card=" + card + ", device=" + device);
      ret = nativeOpen("/data/data/tv.yuyin", bufferSize, period, mode, card, device, rate, 2);
    }
    // On failure nothing is started and playing stays false.
    if (ret) {
      playing = true;
      PlayerThread mNativeThread = new PlayerThread(this);
      mNativeThread.start();
      registerSystemVolumeListener();
    }
    return ret;
  }

  public void close() {
    if (!playing)
      return;
    // The receiver is unregistered before the native close, and the encoder is stopped after it.
    unregisterSystemVolumeListener();
    nativeClose();
    uninitEncoder();
    playing = false;
  }

  private Context mContext;

  AudioManager mAudioManager;

  public boolean initEncoder(String outWav) {
    boolean ret = false;
    int sampleRate = rate;
    // Starts only when no encoder exists, the rate is nonzero and a path is given. Raw PCM goes to
    // tmp.pcm beside the output, so out/a.aac uses out/tmp.pcm.
    if (sSoundWirter == null && sampleRate != 0 && !TextUtils.isEmpty(outWav)) {
      if (ret = true) {
        sSoundWirter = new AacRecorder(mContext, new File(outWav).getParent() + "/tmp.pcm",
            sampleRate, outWav);
        sSoundWirter.start();
        encoderInited = true;
      }
    }
    return ret;
  }

  private void encodeAAC(byte[] buffer) {
    // The whole buffer is written, and only while an encoder is running.
    if (sSoundWirter != null && encoderInited) {
      sSoundWirter.writeData(buffer, buffer.length);
    }
  }

  private BroadcastReceiver volumeReceiver = new VolumeChangeReceiver(this);

  private AacRecorder sSoundWirter = null;

  private boolean encoderInited = false;

  /**
   * seq 1 gives the same stream path that Karaoke opens.
   */
  public String getMmpPath(int seq) {
    return "/data/data/tv.yuyin/KaraokeStream" + seq;
  }

  private void uninitEncoder() {
    if (sSoundWirter != null && encoderInited) {
      sSoundWirter.stop();
      sSoundWirter = null;
    }
    encoderInited = false;
  }

  private void registerSystemVolumeListener() {
    if (!isRegistered) {
      mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
      int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      mContext.registerReceiver(volumeReceiver, new IntentFilter(
          "android.media.VOLUME_CHANGED_ACTION"));
      isRegistered = true;

      Logger.debug(TAG, "volume: max=" + maxVolume + ", current=" + currentVolume);
      // Sends the current music volume as a percentage; for example, 9 of 15 gives 60.
      nativeSetSystemVolumePercent(currentVolume * 100 / maxVolume);
    }
  }

  private void unregisterSystemVolumeListener() {
    if (isRegistered)
      mContext.unregisterReceiver(volumeReceiver);
    isRegistered = false;
  }

}
