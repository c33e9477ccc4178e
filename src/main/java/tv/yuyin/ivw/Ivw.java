/*
 * Exposes native methods backed by the library loaded in the static block; if that library is
 * absent, class initialization fails with UnsatisfiedLinkError.
 */
package tv.yuyin.ivw;

public class Ivw {
  static {
    System.loadLibrary("ivw");
  }
  /**
   * Integer codes named for SNR, keyword-length and threshold settings; only the native code gives
   * them meaning.
   */
  public static final int IVW_SNR_THRESH = 4001;
  public static final int IVW_SNR_SKIPNOISE_MS = 4002;
  public static final int IVW_SNR_NOISE_MS = 4003;
  public static final int IVW_SNR_CMTHR_DIF = 4004;
  public static final int IVW_SNR_ENDSIL_MS = 4005;
  public static final int IVW_KEYWORD_MAX_MS = 4006;
  public static final int IVW_KEYWORD_MIN_MS = 4007;
  public static final int IVW_CM_THRESHOLD = 4000;
  public native int ivwCreate(String params);
  public native String ivwGetVersion();
  public native int ivwSetParam(int type, int value1, int value2);
  public native int ivwSetThresh(int type, int value, int status, int reward);
  public native int ivwAppendAudioData(byte[] data, int len);
  public native String ivwRunStep();
  public native String ivwFlushData();
  public native int ivwReset();
}
