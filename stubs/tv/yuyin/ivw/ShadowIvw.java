// Stand-in for the native methods of Ivw, the wake word engine (library ivw), which can't be had
// here: under Robolectric (package instrumented, shadow listed in robolectric.properties) these
// methods run in place of the natives. It takes the model path, parameters and audio as the engine
// does and keeps count of the audio, but spots no wake word; ivwRunStep always answers 6 (nothing
// more to process).
package tv.yuyin.ivw;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Ivw.class)
public class ShadowIvw {
  private String model;
  private long samples;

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
    samples += len;
    return 0;
  }

  @Implementation
  protected String ivwRunStep() {
    return "6";
  }

  @Implementation
  protected String ivwFlushData() {
    return "6";
  }

  @Implementation
  protected int ivwReset() {
    samples = 0;
    return 0;
  }
}
