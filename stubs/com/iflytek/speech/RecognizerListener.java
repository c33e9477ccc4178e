// Stand-in for the vendor speech SDK's recognition callback interface.
package com.iflytek.speech;

import java.util.ArrayList;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onVolumeChanged(int volume);

	void onEvent(int eventType, int arg1, int arg2, String sid);

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);

	void onCancel();
}
