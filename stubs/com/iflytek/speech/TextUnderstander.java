// Stand-in for the vendor speech SDK's cloud text understanding: it returns the given text in
// the SDK's <nlp><rawtext> xml (UTF-8) and leaves the understanding to the project's own local
// code. Callbacks arrive asynchronously on the main looper, the result after a server round trip
// (SpeechRecognizer.RESULT_DELAY_MS).
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

public class TextUnderstander {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void understandText(Context context, final SpeechListener listener, String params, String text) {
		if (text == null || text.length() == 0) {
			handler.post(new Runnable() {
				public void run() {
					listener.onEnd(new SpeechError(10118, "no text"));
				}
			});
			return;
		}
		final byte[] data = SpeechRecognizer.toNlpXml(text).getBytes(StandardCharsets.UTF_8);
		handler.postDelayed(new Runnable() {
			public void run() {
				listener.onData(data);
				listener.onEnd(null);
			}
		}, SpeechRecognizer.RESULT_DELAY_MS);
	}
}
