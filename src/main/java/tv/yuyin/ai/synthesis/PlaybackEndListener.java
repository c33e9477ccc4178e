/*
 * Callback that TtsHandler calls when it receives message 2 or 3.
 */
package tv.yuyin.ai.synthesis;

public interface PlaybackEndListener {
	  void onPlaybackEnd();
	}
