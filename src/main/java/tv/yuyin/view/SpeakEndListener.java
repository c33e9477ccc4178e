/*
 * When speech ends while MainView's feedback is shown, replaces any pending hide with one due in
 * 2000 ms, overriding for example MainKeyLayout's 20-second timer. Speech start is ignored.
 */
package tv.yuyin.view;

import tv.yuyin.ai.tts.TtsListener;
import tv.yuyin.util.Logger;

final class SpeakEndListener implements TtsListener {

    final MainView mainView;

    SpeakEndListener(MainView m1) {
        mainView = m1;
    }

    @Override
    public void onSpeakStart() {

    }

    @Override
    public void onSpeakEnd() {
        if (mainView.feedbackShown) {
            Logger.log("MainView", "onSpeakEnd");
            mainView.handler.removeCallbacks(mainView.hideRunnable);
            Logger.log("MainView", "ISpeakListener removeCallbacks");
            mainView.handler.postDelayed(mainView.hideRunnable, 2000);
            Logger.log("MainView", "ISpeakListener postDelayed 2000");
        }
    }

}
