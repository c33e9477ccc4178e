// Stand-in for the native methods of Ivw, the wake word engine (library ivw), whose keyword model
// can't be had here: under Robolectric (package instrumented, shadow listed in robolectric.properties)
// these methods run in place of the natives. It takes the model path, parameters and audio as the
// engine does, but wakes on speech instead of the keyword: it measures the level (RMS) of the audio
// in 10 ms frames of 16-bit PCM at 16 kHz, and once the level has stayed over a threshold for
// 300 ms, ivwRunStep answers the wake result once (JSON: score the speech's level, kwordId 0, startMs
// and endMs of the speech so far and silMs of the silence before it, counted from the appended audio,
// snr of the speech over the silence in dB). As long a silence re-arms it for the next utterance.
// Otherwise ivwRunStep answers 6 (nothing more to process).
package tv.yuyin.ivw;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Ivw.class)
public class ShadowIvw {
  private static final int FRAME = 160;
  private static final double LEVEL = 1000;
  private static final int STRETCH = 30;

  private String model;
  private long samples;
  private double frameSum;
  private int loud;
  private int quiet;
  private int silence;
  private double speechSum;
  private double noise;
  private boolean armed = true;
  private String result;

  @Implementation
  protected int ivwCreate(String params) {
    model = params;
    samples = 0;
    return 0;
  }

  @Implementation
  protected String ivwGetVersion() {
    return "stand-in";
  }

  @Implementation
  protected int ivwSetParam(int type, int value1, int value2) {
    return 0;
  }

  @Implementation
  protected int ivwSetThresh(int type, int value, int status, int reward) {
    return 0;
  }

  @Implementation
  protected int ivwAppendAudioData(byte[] data, int len) {
    // len counts 16-bit samples
    for (int i = 0; i < len && 2 * i + 1 < data.length; i++) {
      short v = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
      frameSum += (double) v * v;
      if (++samples % FRAME == 0) {
        frame(Math.sqrt(frameSum / FRAME));
        frameSum = 0;
      }
    }
    return 0;
  }

  private void frame(double level) {
    if (level < LEVEL) {
      loud = 0;
      noise = level;
      if (++quiet >= STRETCH) {
        armed = true;
      }
      return;
    }
    if (loud == 0) {
      silence = quiet;
      speechSum = 0;
    }
    quiet = 0;
    speechSum += level;
    if (++loud >= STRETCH && armed) {
      armed = false;
      long endMs = samples / 16;
      double speech = speechSum / loud;
      result = "{\"score\":" + (int) speech + ",\"kwordId\":0,\"startMs\":" + (endMs - loud * 10)
          + ",\"endMs\":" + endMs + ",\"snr\":" + (int) (20 * Math.log10(speech / Math.max(1, noise)))
          + ",\"silMs\":" + silence * 10 + "}";
    }
  }

  @Implementation
  protected String ivwRunStep() {
    String r = result;
    result = null;
    return r != null ? r : "6";
  }

  @Implementation
  protected String ivwFlushData() {
    return "6";
  }

  @Implementation
  protected int ivwReset() {
    samples = 0;
    frameSum = 0;
    loud = 0;
    quiet = 0;
    armed = true;
    result = null;
    return 0;
  }
}
