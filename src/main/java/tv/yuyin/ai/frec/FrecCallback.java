package tv.yuyin.ai.frec;

/**
 * The far-field session's way to the front end: show and hide its text, stop speech output, send
 * the scene queries and have a recognized text understood and dispatched.
 */
public interface FrecCallback {
	void onShowView(String content);

	void onHideView();

	void onCancelTts();

	String onTextRequest(String text);

	void sendQueryBroadcasts();

	void sendQueryBroadcastsRetry();
}
