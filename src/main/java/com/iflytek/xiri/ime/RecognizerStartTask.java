/*
 * When run, starts handwriting on the controller reached through the receiver's input method,
 * looked up at that moment.
 */
package com.iflytek.xiri.ime;

final class RecognizerStartTask implements Runnable {

    final InputReceiver receiver;

    RecognizerStartTask(InputReceiver receiver1) {

        receiver = receiver1;
    }

    @Override
    public final void run() {
        receiver.inputMethod.controller.startHandwriting();
    }
}
