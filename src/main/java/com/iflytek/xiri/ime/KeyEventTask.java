/*
 * Holds a key code and its event and forwards both to the controller's sendKey when run, so the
 * key can be handled later.
 */
package com.iflytek.xiri.ime;

import android.view.KeyEvent;

final class KeyEventTask implements Runnable {

    final InputMethod inputMethod;
    final int keyCode;
    final KeyEvent keyEvent;

    KeyEventTask(InputMethod method, int i, KeyEvent keyevent) {

        inputMethod = method;
        keyCode = i;
        keyEvent = keyevent;
    }

    final public void run() {
        inputMethod.controller.sendKey(keyCode, keyEvent);
    }
}
