/*
 * Clears a view's pressed state when run; KeyClickListener posts it after pressing a key, so the
 * pressed look lasts until then.
 */
package com.iflytek.xiri.ime;

import android.view.View;

final class ResetPressedTask implements Runnable {

    final KeyClickListener listener;
    final View view;

    ResetPressedTask(KeyClickListener listener1, View view1) {

        listener = listener1;
        view = view1;
    }

    final public void run() {
        view.setPressed(false);
    }
}
