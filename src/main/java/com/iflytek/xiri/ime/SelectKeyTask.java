/*
 * Marks the controller's focused view selected, looking the view up when the task runs.
 */
package com.iflytek.xiri.ime;

final class SelectKeyTask implements Runnable {

    final ImeController keyboard;

    SelectKeyTask(ImeController imeController) {

        keyboard = imeController;
    }

    public final void run() {
        keyboard.focusedView.setSelected(true);
    }
}
