package tv.yuyin.ai.synthesis;

/**
 * Told when a text finishes playing, or when cancelAll stops playback.
 */
public interface SpeakListener {
 void onSpeakCancelled();
 void onSpeakEnd();
}
