package tv.yuyin.ai.frec;

import java.util.LinkedList;

import tv.yuyin.ai.core.DataListener;

/**
 * The far-field recorder as FarRecognizer uses it: startRecord hands the audio buffered since the
 * wake word, then the live audio, to the listener; stopRecord ends that and delivers the data end.
 */
public interface RecognizeCallback {
	void startRecord(DataListener listener, LinkedList pendingFrames);

	void stopRecord();
}
