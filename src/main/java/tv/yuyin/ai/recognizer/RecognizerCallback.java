/*
 * Receives recognition events: a begin signal, volume, progress, and the result text.
 */
package tv.yuyin.ai.recognizer;

public interface RecognizerCallback {
	public abstract void onBegin();

	public abstract void onVolume(int volume);

	public abstract void onProgress(int progress);

	public abstract void onResult(String result);
}
