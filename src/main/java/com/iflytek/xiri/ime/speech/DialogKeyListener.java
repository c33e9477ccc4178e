/*
 * Turns key presses on the speech dialog into an early end of listening. Matching keys call the
 * owner's showRecognizing and are reported as consumed; all other keys pass through.
 */
package com.iflytek.xiri.ime.speech;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	
	final SpeechInputDialog owner;
	
	DialogKeyListener(SpeechInputDialog dialog) {
		owner = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean b = false;

		Log.v(SpeechInputDialog.tag, "keyCode:" + keyCode + " KeyEvent:" + event.getAction());
		// Enter and D-pad center match on any action, down or up, while keys 135 and 141 match
		// only on release.
		if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			b = true;
			owner.showRecognizing();
		} else if ((KeyEvent.ACTION_UP == event.getAction())) {
			Log.v(SpeechInputDialog.tag, "keyCode:" + keyCode);
			if ((keyCode == 135) || (keyCode == 141)) {
				b = true;
				owner.showRecognizing();
			}
		}
		return b;
	}

}
