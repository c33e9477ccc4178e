/*
 * Runnable whose run method does nothing, though it is built with a controller.
 */
package com.iflytek.xiri.ime;

final class NoOpTask implements Runnable {

    final ImeController keyboard;

    NoOpTask(ImeController imeController) {

        keyboard = imeController;
    }

    public final void run() {
        // Do nothing.
    }
}
