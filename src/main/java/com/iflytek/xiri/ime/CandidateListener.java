/*
 * Callback contract delivering candidates with a restore string, plus partial and final text.
 */
package com.iflytek.xiri.ime;

public interface CandidateListener {

    void onCandidatesReady(CandidateSource text, String restore);

    void onPartialText(String text);

    void onFinalText(String text);

}
