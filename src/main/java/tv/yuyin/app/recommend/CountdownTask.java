/*
 * Timer job that only posts message 0 to the handler, moving each countdown tick off the Timer
 * thread onto the handler's thread, where the view is updated.
 */
package tv.yuyin.app.recommend;

import android.os.Handler;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final Handler handler;
    final CompleteView owner;

    CountdownTask(CompleteView owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.sendEmptyMessage(0);
    }
}
