package com.iflytek.xiri.ime;

public interface SpeechControl {

    void startWithMode(int mode);

    void stop();

    boolean isActive();

    boolean isReady();

}
