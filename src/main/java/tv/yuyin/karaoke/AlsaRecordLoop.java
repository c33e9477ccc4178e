/*
 * Runs on the recorder's capture thread. It reads fixed-size chunks from the capture handle and
 * passes each positive read to the Karaoke writer. Once recording is cleared, it closes the
 * capture and stops the writer.
 */
package tv.yuyin.karaoke;

import android.util.Log;

import tv.yuyin.util.Logger;

final class AlsaRecordLoop implements Runnable {
  final AlsaRecorder recorder;

  AlsaRecordLoop (AlsaRecorder alsarecorder)
  {
    super();
    recorder = alsarecorder;
  }

  public final void run() {
    Logger.debug(AlsaRecorder.TAG, "recordThread start");
    // Holds 20 ms of 16-bit PCM; for example, 48000 Hz stereo gives 48000*20*2*2/1000 = 3840
    // bytes.
    byte buffer[] = new byte[(recorder.sampleRate * 20 * recorder.channels * 2) / 1000];
    while (recorder.recording) {
      int r = recorder.read(buffer, 0, buffer.length);
      Log.v(AlsaRecorder.TAG, "record " + r + " bytes");
      if (r > 0) {
        recorder.writer.write(buffer, r);
        Log.v(AlsaRecorder.TAG, "play " + r + " bytes");
        continue;
      }
      // Zero or negative reads, including -1 when no handle is open, back off for 10 ms instead of
      // spinning.
      try {
        Log.v(AlsaRecorder.TAG, "sleep 10 ms");
        Thread.sleep(10);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    recorder.close();
    recorder.writer.stop();
    Logger.debug(AlsaRecorder.TAG, "recordThread stop");
  }
}
