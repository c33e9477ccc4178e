package com.iflytek.xiri.ime;

import android.util.Log;
import android.view.View;

import com.iflytek.xiri.ime.SpeechResultCallback;

final class SpeechResultListener implements SpeechResultCallback {

    final ImeController keyboard;

    SpeechResultListener(ImeController imeController) {

        keyboard = imeController;
    }

    @Override
    final public void onText(String s) {
        Log.v(ImeController.TAG, "onText------------------------>");
        keyboard.inputHandler.updateComposingText(s);
    }

    @Override
    final public void onEnd() {
        Log.v(ImeController.TAG, "onEnd------------------------>");
        keyboard.promptContainer.setVisibility(View.VISIBLE);
        keyboard.recognizer.stop();
        keyboard.onSpeechFinished();
    }
}
