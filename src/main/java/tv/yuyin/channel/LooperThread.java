/*
 * Runs a background Looper and, after Looper.prepare, hands the service an UploadHandler bound to
 * that thread's queue.
 */
package tv.yuyin.channel;

import android.os.Looper;

final class LooperThread implements Runnable {

    final UploadChannelService service;

    LooperThread(UploadChannelService service) {
        this.service=service;
    }

    @Override
    public final void run() {
        Looper.prepare();
        service.handler = new UploadHandler(this);
        Looper.loop();
    }

}
