/*
 * Runnable for a worker thread that prepares a looper, creates a RecognizeHandler on it, stores
 * that handler in session.workHandler, and then blocks in Looper.loop until the looper quits.
 */
package tv.yuyin.ai.appdata;

import android.os.Looper;

import tv.yuyin.util.Logger;

final class LooperThread implements Runnable {

  final NlpParser session;

  LooperThread(NlpParser extras) {
    this.session = extras;
  }

  @Override
  public final void run() {
    Logger.log(session.logTag, "Looper.prepare()");
    Looper.prepare();
    session.workHandler = new RecognizeHandler(this);
    Logger.log(session.logTag, "Looper.loop");
    Looper.loop();
    Logger.log(session.logTag, "Looper.end");

  }

}
