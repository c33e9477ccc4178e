/*
 * When run, makes the soft keyboard visible, puts the input handler into shifted state and sets
 * the label to the speech text resource.
 */
package com.iflytek.xiri.ime;

import android.view.View;

import tv.yuyin.R;

final class ShowSpeechLabelTask implements Runnable {

    final ImeController keyboard;

    ShowSpeechLabelTask(ImeController imeController) {

        keyboard = imeController;
    }

    public final void run() {

        keyboard.softKeyboard.setVisibility(View.VISIBLE);
        keyboard.inputHandler.setShifted(true);
        keyboard.labelText.setText(R.string.label_speech_text);
    }
}
