package tv.yuyin.ai.core;

/**
 * Hears one recognition session: the volume while recording, the end of recording (recognition
 * is under way from then on), the result text and failures (the BaseRecognizer server ids and the
 * XiriRecognizer error codes).
 */
public interface RecognizeListener {
	void onStatus(int volume);

	void onRecordStart();

	void onResult(String text);

	void onFailure(int code);
}
