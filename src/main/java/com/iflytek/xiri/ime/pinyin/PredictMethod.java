/*
 * Offers follow-on word suggestions after text is entered. predict asks the key core for words
 * that follow the last character and announces them. The list is hidden by reset, commit or
 * backspace, or used up by a pick. Whether a list is showing rests entirely on candidateCount,
 * with zero meaning no list.
 */
package com.iflytek.xiri.ime.pinyin;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.CandidateListener;
import com.iflytek.xiri.ime.CandidateSource;
import com.iflytek.xiri.ime.SpeechControl;

public final class PredictMethod implements SpeechControl
{

	private CandidateListener callback;
	private CandidateSource candidates;
	/**
	 * Number of suggestions on offer; 0 means none, and PredictCandidates reports this value.
	 */
	int candidateCount;
	KeyInputCore core;

    public PredictMethod(Context context, CandidateListener callback) {
            this.candidates = new PredictCandidates(this);
            this.callback = callback;
            core =  KeyInputCore.getInstance(context);
            candidateCount = 0;

    }

    @Override
    public final void reset() {
            candidateCount = 0;
            callback.onCandidatesReady(candidates, null);
    }

    public final void predict(String text) {
        // Empty text leaves state unchanged, and only the final character is looked up, so "abc"
        // predicts from 'c'.
        if (text.length() > 0) {
            candidateCount = core.getPredictWordsCount(new char[] { text.charAt(text.length() - 1) }, false);
            // The stop label appears only while suggestions exist.
            callback.onCandidatesReady(candidates, candidateCount > 0 ? "停止联想" : null);
        }
    }

    @Override
    public final boolean commit() {
        boolean success = false;
        // Returns true only when a visible list was closed.
        if (candidateCount > 0 ) {
            candidateCount = 0;
            callback.onCandidatesReady(candidates, null);
            success = true;
        }

        return success;
    }

    @Override
    public final boolean backspace() {
        // Closes any list but always returns false, even after closing one.
        commit();
        return false;
    }


    @Override
    public final void startWithMode(int index) {
            // A pick with no list showing is ignored. Otherwise the word is sent as final text and
            // the count reset, without a fresh candidate announcement.
            if (candidateCount > 0) {
                    String text = candidates.getCandidate(index);
                    candidateCount = 0;
                    callback.onFinalText(text);
            }
    }
}
