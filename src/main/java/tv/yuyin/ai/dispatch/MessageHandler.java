/*
 * A Handler that forwards each message it receives to the dispatcher's resultListener. It passes
 * the message's what, arg1 and obj together with the dispatcher's lastRawText, which is read at
 * delivery time, not when the message was posted.
 */
package tv.yuyin.ai.dispatch;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    final SemanticDispatcher service;

    /**
     * Construction
     * 
     * @param service
     */
    MessageHandler(SemanticDispatcher service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageCallback callback = this.service.resultListener;
        callback.onResult(msg.what, msg.arg1, msg.obj, service.lastRawText);
    }

}
