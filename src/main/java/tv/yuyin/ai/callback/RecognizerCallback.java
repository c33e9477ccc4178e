package tv.yuyin.ai.callback;

/**
 * Told when a voice view session starts and stops.
 */
public interface RecognizerCallback {
	void onStart();

	void onStop();
}
