// Stand-in for the vendor speech SDK's cloud recognizer. The cloud service can't be had here, so
// this recognizer takes the audio stream as the SDK does (counts it, measures its volume and
// whether it holds speech) and hears as its transcript the text given by the caller
// (setTranscript) or by the system property "tv.yuyin.asr.text" while the speech sounds. It
// returns the transcript in the SDK's result format: plain text for dictation domains ("iat",
// "sms-en") and the <nlp><rawtext> xml otherwise, leaving the understanding to the project's own
// code. No transcript, or audio without speech, ends with error 10118 (no speech). Callbacks
// arrive asynchronously on the main looper, as from the SDK's own thread; the final result comes
// RESULT_DELAY_MS after stopListening, as after a server round trip.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class SpeechRecognizer {
	public static final String TRANSCRIPT_PROPERTY = "tv.yuyin.asr.text";
	private static final int SPEECH_LEVEL = 1000;
	static final long RESULT_DELAY_MS = 300;
	private static String transcript;
	private static int sessionCount;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private String domain;
	private int session;
	private boolean active;
	private boolean speech;
	private String heardText;
	private long bytes;

	public static SpeechRecognizer createRecognizer(Context context, String initParams) {
		return new SpeechRecognizer();
	}

	/** The text the next recognitions hear; null falls back to the system property. */
	public static void setTranscript(String text) {
		transcript = text;
	}

	static String currentTranscript() {
		return transcript != null ? transcript : System.getProperty(TRANSCRIPT_PROPERTY);
	}

	static String toNlpXml(String text) {
		String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><nlp><version>1.1</version><rawtext>" + t
				+ "</rawtext></nlp>";
	}

	public boolean isAvaible() {
		return !active;
	}

	public void recognizeStream(RecognizerListener l, String domain, String params, String grammar) {
		this.listener = l;
		this.domain = params != null && params.startsWith("sms,") ? "iat" : domain; // the "sms" engine dictates
		this.session = ++sessionCount;
		this.active = true;
		this.speech = false;
		this.heardText = null;
		this.bytes = 0;
		final String sid = "sid-" + session;
		post(new Runnable() {
			public void run() {
				listener.onEvent(0, 0, 0, sid);
			}
		});
	}

	public boolean writeAudio(byte[] data, int offset, int length) {
		if (!active || data == null) {
			return false;
		}
		int peak = 0;
		for (int i = offset; i + 1 < offset + length; i += 2) {
			int v = Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
			if (v > peak) {
				peak = v;
			}
		}
		bytes += length;
		final int volume = peak * 10 / 32768;
		post(new Runnable() {
			public void run() {
				listener.onVolumeChanged(volume);
			}
		});
		if (peak >= SPEECH_LEVEL) {
			heardText = currentTranscript(); // the words said while the sound lasts
			if (!speech) {
				speech = true;
				post(new Runnable() {
					public void run() {
						listener.onBeginOfSpeech();
					}
				});
			}
		}
		return true;
	}

	public void stopListening() {
		if (!active) {
			return;
		}
		final String text = heardText;
		final boolean heard = speech && text != null && text.length() > 0;
		final String result = "iat".equals(domain) || "sms-en".equals(domain) || text == null ? text : toNlpXml(text);
		post(new Runnable() {
			public void run() {
				listener.onEndOfSpeech();
			}
		});
		final int s = session;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (s != session || !active) {
					return;
				}
				active = false;
				if (heard) {
					ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
					results.add(new RecognizerResult(result));
					listener.onResults(results, true);
					listener.onEnd(null);
				} else {
					listener.onEnd(new SpeechError(10118, "no speech"));
				}
			}
		}, RESULT_DELAY_MS);
	}

	public void cancel() {
		if (!active) {
			return;
		}
		active = false;
		session = ++sessionCount;
		listener.onCancel();
		listener.onEnd(null);
	}

	private void post(final Runnable r) {
		final int s = session;
		handler.post(new Runnable() {
			public void run() {
				if (s == session && active) {
					r.run();
				}
			}
		});
	}
}
