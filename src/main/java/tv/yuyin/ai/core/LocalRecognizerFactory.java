package tv.yuyin.ai.core;

import android.content.Context;

import tv.yuyin.ai.recognizer.DefaultRecognizerFactory;

/**
 * Gives the recorder of the device's own microphone.
 */
public final class LocalRecognizerFactory {
	public static Recognizer getRecognizer(Context context) {
		return DefaultRecognizerFactory.create(context);
	}

	public static Recognizer create(Context context) {
		return getRecognizer(context);
	}
}
