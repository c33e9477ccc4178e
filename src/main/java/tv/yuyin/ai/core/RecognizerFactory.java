package tv.yuyin.ai.core;

import android.content.Context;

import tv.yuyin.ai.recognizer.DongleRecognizerFactory;

/**
 * Gives the recorder of a remote control dongle's microphone.
 */
public final class RecognizerFactory {
	public static Recognizer getRecognizer(Context context, int dongleId) {
		return DongleRecognizerFactory.create(context, dongleId);
	}

	public static Recognizer create(Context context, int dongleId) {
		return getRecognizer(context, dongleId);
	}
}
