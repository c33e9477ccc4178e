/*
 * Speech input control: reset, start in a mode, commit and backspace.
 */
package com.iflytek.xiri.ime;

public interface SpeechControl {

    void reset();

    boolean commit();

    boolean backspace();

    void startWithMode(int mode);

}
