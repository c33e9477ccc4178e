package tv.yuyin.ai.core;

/**
 * An audio source for a recognition session. stop ends the capture and delivers the data end;
 * cancel ends it without handing on further audio.
 */
public interface Recognizer {
	void start(DataListener listener, boolean flag);

	void stop();

	void cancel();
}
