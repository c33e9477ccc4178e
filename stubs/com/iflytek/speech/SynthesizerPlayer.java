// Stand-in for the vendor speech SDK's cloud speech synthesis player. No synthesis engine or
// audio output is had here: each text is logged as spoken (tag "SynthesizerPlayer"), and playback
// start and end are reported asynchronously on the main looper; cancel drops the pending end.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SynthesizerPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String voiceName;
	private int session;

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	public void setVoiceName(String name) {
		voiceName = name;
	}

	public void playText(final String text, String params, final SynthesizerPlayerListener listener) {
		final int s = ++session;
		Log.i("SynthesizerPlayer", "speak(" + voiceName + "): " + text);
		handler.post(new Runnable() {
			public void run() {
				if (s == session && listener != null) {
					listener.onPlayBegin();
				}
			}
		});
		handler.post(new Runnable() {
			public void run() {
				if (s == session && listener != null) {
					listener.onEnd(null);
				}
			}
		});
	}

	public void cancel() {
		session++;
	}
}
