/*
 * TtsListener whose start and end callbacks both do nothing; the MainView reference it keeps is
 * not read here.
 */
package tv.yuyin.view;

import tv.yuyin.ai.tts.TtsListener;

final class EmptySpeakListener implements TtsListener {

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
