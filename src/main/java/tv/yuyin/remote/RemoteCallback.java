package tv.yuyin.remote;

/**
 * Events of one voice session that a phone runs for the TV (the phone records and recognises).
 */
public interface RemoteCallback {

	void onBeginSpeech();

	void onError(int code);

	void onResult(String text);

	void onVolume(int volume);
}
