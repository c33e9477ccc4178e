package tv.yuyin.ai.tts;

import android.content.Context;

import tv.yuyin.ai.synthesis.ActionManager;
import tv.yuyin.ai.synthesis.SpeakListener;

/**
 * XiriCore's speech output over ActionManager's queue. speak with wait false stops what is being
 * spoken first; with wait true the text waits for it in the queue.
 */
public class TtsPlayer extends ActionManager {

	public TtsPlayer(Context context) {
		super(context);
	}

	public final void speak(String text, boolean wait, final TtsListener listener) {
		if (!wait) {
			cancelAll();
		}
		speak(text, false, new SpeakListener() {
			public void onSpeakCancelled() {
			}

			public void onSpeakEnd() {
				if (listener != null) {
					listener.onSpeakEnd();
				}
			}
		});
		if (listener != null) {
			listener.onSpeakStart();
		}
	}

	public final void stop() {
		cancelAll();
	}

	public final void cancel() {
		cancelAll();
	}
}
