package tv.yuyin.view;

import tv.yuyin.ai.speech.RecognizerCallback;

/**
 * Recognizer callback that ignores both speech start and speech end.
 */
final class EmptySpeakListener implements RecognizerCallback {

    final MainView mainView;

    EmptySpeakListener(MainView view) {
        mainView = view;
    }

    @Override
    public void onSpeakStart() {

    }

    @Override
    public void onSpeakEnd() {

    }

}
