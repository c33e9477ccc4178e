package com.iflytek.xiri.ime;

final class DeselectKeyTask implements Runnable {

    final ImeController keyboard;

    /**
     * Clears the selected state of the controller's focused view, which is looked up when the task
     * runs.
     */
    DeselectKeyTask(ImeController imeController) {

        keyboard = imeController;
    }

    public final void run() {
        keyboard.focusedView.setSelected(false);
    }
}
