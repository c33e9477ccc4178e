/*
 * Runs when processQueue's 3 s delay is not cancelled; it sets silent, which blocks onIntent, and
 * then sends the next queued item.
 */
package com.iflytek.xiri;

final class QueueTimeoutTask implements Runnable {
    final RequestDispatcher owner;

    QueueTimeoutTask(RequestDispatcher requestdispatcher) {
        super();
        owner = requestdispatcher;
    }

    @Override
    public final void run() {
        owner.owner.silent = true;
        owner.processQueue();
    }
}
