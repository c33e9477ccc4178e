/*
 * HashMap prefilled with Android key codes mapped to set-top box key names. Several codes share
 * one name, so the mapping is many-to-one.
 */
package tv.yuyin.app.extend;

import android.view.KeyEvent;

import java.util.HashMap;

final class StbKeyMap extends HashMap {
	/**
	 * Keys are autoboxed Integers, so a lookup with an int boxes to the same key.
	 */
	StbKeyMap() {		
		// Common functions.
		put(KeyEvent.KEYCODE_DPAD_LEFT, "left");
		put(KeyEvent.KEYCODE_DPAD_RIGHT, "right");
		put(KeyEvent.KEYCODE_DPAD_UP, "up");
		put(KeyEvent.KEYCODE_DPAD_DOWN, "down");
		// DPAD_CENTER and ENTER both map to "confirm", so either key sends the same command.
		put(KeyEvent.KEYCODE_DPAD_CENTER, "confirm");
		put(KeyEvent.KEYCODE_ENTER, "confirm");
		put(KeyEvent.KEYCODE_BACK, "back");
		put(KeyEvent.KEYCODE_MENU, "menu");
		
		put(KeyEvent.KEYCODE_PAGE_DOWN, "page_down");
		put(KeyEvent.KEYCODE_PAGE_UP, "page_up");

		// Volume keys become volume_dec/volume_inc, and channel keys program_dec/program_inc.
		put(KeyEvent.KEYCODE_VOLUME_DOWN, "volume_dec");
		put(KeyEvent.KEYCODE_VOLUME_UP, "volume_inc");
		put(KeyEvent.KEYCODE_CHANNEL_DOWN, "program_dec");
		put(KeyEvent.KEYCODE_CHANNEL_UP, "program_inc");

		// Digits keys.
		put(KeyEvent.KEYCODE_0, "0");
		// Main-row and keypad digits share names; for example, KEYCODE_7 and KEYCODE_NUMPAD_7 both
		// give "7".
		put(KeyEvent.KEYCODE_NUMPAD_0, "0");
		put(KeyEvent.KEYCODE_1, "1");
		put(KeyEvent.KEYCODE_NUMPAD_1, "1");
		put(KeyEvent.KEYCODE_2, "2");
		put(KeyEvent.KEYCODE_NUMPAD_2, "2");
		put(KeyEvent.KEYCODE_3, "3");
		put(KeyEvent.KEYCODE_NUMPAD_3, "3");
		put(KeyEvent.KEYCODE_4, "4");
		put(KeyEvent.KEYCODE_NUMPAD_4, "4");
		put(KeyEvent.KEYCODE_5, "5");
		put(KeyEvent.KEYCODE_NUMPAD_5, "5");
		put(KeyEvent.KEYCODE_6, "6");
		put(KeyEvent.KEYCODE_NUMPAD_6, "6");
		put(KeyEvent.KEYCODE_7, "7");
		put(KeyEvent.KEYCODE_NUMPAD_7, "7");
		put(KeyEvent.KEYCODE_8, "8");
		put(KeyEvent.KEYCODE_NUMPAD_8, "8");
		put(KeyEvent.KEYCODE_9, "9");
		put(KeyEvent.KEYCODE_NUMPAD_9, "9");
	}
}
