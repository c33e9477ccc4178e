/*
 * Set of voice-UI events: session start and end, volume, recognizing, user and app text, feedback,
 * anchored custom views, short presses and pause or resume; VoiceViewController implements it,
 * routing each to MainView or a registered app.
 */
package tv.yuyin.view;

import android.view.View;

/**
 * 语音界面接口
 */
public interface VoiceViewListener {

    void show();

    /**
     * 用户文本
     */
    void showUserText(String text);

    /**
     * 结果反馈
     */
    void showFeedBack(String word, int status);

    /**
     * 声音大小
     */
    void updateVolume(int volume);

    void showEnd(int code, String type);

    void showAnchored(int widthDp, int heightDp, View view);

    void showRecognizing();

    /**
     * 应用文本
     */
    void showAppText(String text);

    void showPrompt();

    void hide();

    void onShortClick();

    void pauseView();

    void resumeView();

    void onShortClickSilently();
}
