/*
 * A Runnable that turns the thread running it into a message-loop thread for a SemanticDispatcher.
 * It prepares a Looper, creates a ResultHandler and publishes it as the dispatcher's
 * dispatchHandler, then blocks in Looper.loop until the loop ends.
 */
package tv.yuyin.ai.dispatch;

import android.os.Looper;

import tv.yuyin.net.Logger;

final class LooperThread implements Runnable {

    final SemanticDispatcher service;

    /**
     * Construction
     * 
     * @param service
     */
    LooperThread(SemanticDispatcher service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Logger.debug(this.service.logTag, "Looper.prepare()");
        Looper.prepare();
        this.service.dispatchHandler = new ResultHandler(this);
        Logger.debug(this.service.logTag, "Looper.loop");
        Looper.loop();
        Logger.debug(this.service.logTag, "Looper.end");
    }

}
