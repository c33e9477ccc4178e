/*
 * Static helpers for D-pad navigation that sort KeyEvents by key code or action. They detect arrow
 * keys and map them to View focus directions, detect confirm and back keys, and check for a key
 * down, a key up or a first press.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.view.KeyEvent;
import android.view.View;

public class KeyEventUtil {
    public static boolean isArrowKey(KeyEvent ev) {
        int keyCode = ev.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return true;

        default:
            return false;
        }
    }
    /**
     * Callers should check isArrowKey first; any other key fails the AssertEx check and yields -1,
     * which is none of the View focus constants.
     */
    public static int arrowKeyToFocusDirection(KeyEvent ev) {
        int focusDirection;
        if (KeyEvent.KEYCODE_DPAD_UP == ev.getKeyCode()) {
            focusDirection = View.FOCUS_UP;
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == ev.getKeyCode()) {
            focusDirection = View.FOCUS_DOWN;
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == ev.getKeyCode()) {
            focusDirection = View.FOCUS_LEFT;
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == ev.getKeyCode()) {
            focusDirection = View.FOCUS_RIGHT;
        } else {
            AssertEx.logic(false);
            focusDirection = -1;
        }

        return focusDirection;
    }

    /**
     * Center, Enter and numpad Enter all count as confirm.
     */
    public static boolean isConfirmKey(KeyEvent ev) {
        switch (ev.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_NUMPAD_ENTER:
            return true;

        default:
            return false;
        }
    }

    public static boolean isBackKey(KeyEvent ev) {
        switch (ev.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
        // Escape is treated the same as Back.
        case KeyEvent.KEYCODE_ESCAPE:
            return true;

        default:
            return false;
        }
    }
    
    public static boolean isKeyDown(KeyEvent ev) {
        return KeyEvent.ACTION_DOWN == ev.getAction();
    }
    public static boolean isKeyUp(KeyEvent ev) {
        return KeyEvent.ACTION_UP == ev.getAction();
    }

    /**
     * True only for the first press; the auto-repeated downs of a held key have a repeat count
     * above 0, so a repeat count of 3 gives false.
     */
    public static boolean isFirstKeyDown(KeyEvent ev) {
        return KeyEvent.ACTION_DOWN == ev.getAction() && 0 == ev.getRepeatCount();
    }
}
