/*
 * Thread body that prepares a looper, publishes a Handler bound to it on the daemon client, then
 * runs the message loop.
 */
package tv.yuyin.settings;

import android.os.Handler;
import android.os.Looper;

final class LooperThread implements Runnable {
    final XiriDaemonClient owner;

    LooperThread(XiriDaemonClient client) {
        this.owner = client;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.owner.handler = new Handler();
        Looper.loop();
    }
}
