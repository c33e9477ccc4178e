/*
 * Speech control that also accepts single characters, once or repeated.
 */
package com.iflytek.xiri.ime;

public interface KeyInputControl extends SpeechControl {

    void inputChar(char c);

    void inputCharRepeat(char c, int i);

}
