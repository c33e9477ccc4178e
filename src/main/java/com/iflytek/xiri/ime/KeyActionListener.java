/*
 * Operations that key panels call on the input handler: character, number and string input,
 * deletion, candidate choice, composition, shift and lifecycle.
 */
package com.iflytek.xiri.ime;

public interface KeyActionListener {

    void inputChar(char c);

    void inputCharRepeat(char c, int repeat);

    void inputNumber(int n);

    void deleteChar();

    void inputString(String s);

    void selectCandidate(int i);

    void performAction();

    void clearComposition();

    void updateComposingText(String text);

    void setShifted(boolean shifted);

    void reset();

    void finish();

}
