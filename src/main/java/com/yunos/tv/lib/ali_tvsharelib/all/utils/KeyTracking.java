/*
 * Remembers one key code between events so a later event can be matched to the key that started
 * tracking; 0 means nothing is tracked.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.view.KeyEvent;

public class KeyTracking {
    /**
     * 0 is KEYCODE_UNKNOWN, so tracking that code cannot be told apart from the reset state.
     */
    private int mTrackingKeyCode = 0;

    public boolean isTracking(KeyEvent ev) {
        return ev.getKeyCode() == mTrackingKeyCode;
    }

    public void startTracking(KeyEvent ev) {
        mTrackingKeyCode = ev.getKeyCode();
    }

    public void reset() {
        mTrackingKeyCode = 0;
    }

    public boolean isReset() {
        return 0 == this.mTrackingKeyCode;
    }
}
