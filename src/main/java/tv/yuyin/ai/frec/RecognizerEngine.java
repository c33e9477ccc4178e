package tv.yuyin.ai.frec;

/**
 * The front end a far-field session reports to: a session starts, is cancelled or stopped, a
 * recognized result is fed in, and the session is kept up while waiting for a follow-up.
 */
public interface RecognizerEngine {
	void startSession();

	void cancelSession();

	void stopSession();

	void feedResult(String result);

	void releaseSession();
}
