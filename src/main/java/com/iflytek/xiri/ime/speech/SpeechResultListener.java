/*
 * Callbacks through which the dialog hands recognized text and session end onward.
 */
package com.iflytek.xiri.ime.speech;

public abstract interface SpeechResultListener {
	public abstract void onSpeechResult(String term);

	public abstract void onSpeechEnd();
}
