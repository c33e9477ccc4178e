package tv.yuyin.ai.synthesis;

/**
 * Told when a text finishes playing, or when cancel3 stops playback.
 */
public interface SpeakListener {
 void onSpeakCancelled();
 void onSpeakEnd();
}
