/*
 * Runs the player's native loop on its own thread after raising that thread to audio priority; the
 * thread stays busy until nativeRun returns.
 */
package tv.yuyin.karaoke;

import android.os.Process;

final class PlayerThread extends Thread {
  final KaraokePlayer karaokePlayer;

  PlayerThread(KaraokePlayer karaokePlayer) {
    super();
    this.karaokePlayer = karaokePlayer;
  }

  @Override
  public void run() {
    super.run();
    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
    this.karaokePlayer.nativeRun();
  }

}
