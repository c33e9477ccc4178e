/*
 * Adapts speech callbacks to the controller: each result is passed to the input handler as
 * composing text. The end of speech shows the prompt and dismisses the handwriting view.
 */
package com.iflytek.xiri.ime;

import android.util.Log;
import android.view.View;


final class SpeechResultListener implements com.iflytek.xiri.ime.speech.SpeechResultListener {

    final ImeController keyboard;

    SpeechResultListener(ImeController imeController) {

        keyboard = imeController;
    }

    @Override
    final public void onSpeechResult(String s) {
        Log.v(ImeController.TAG, "onText------------------------>");
        keyboard.inputHandler.updateComposingText(s);
    }

    @Override
    final public void onSpeechEnd() {
        Log.v(ImeController.TAG, "onEnd------------------------>");
        keyboard.promptContainer.setVisibility(View.VISIBLE);
        keyboard.handwritingView.dismiss();
        // Re-enables input; KeyClickListener checks this flag before acting on most keys.
        keyboard.inputEnabled = true;
    }
}
