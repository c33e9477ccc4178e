package tv.yuyin.ai.tts;

/**
 * Hears a spoken text start and end.
 */
public interface TtsListener {
	void onSpeakStart();

	void onSpeakEnd();
}
