/*
 * Receives audio bytes with a length and flag, a stop signal, and errors.
 */
package tv.yuyin.ai.recognizer;

public interface AudioSink {

    public abstract int write(byte data[], int length, int flag);
    public abstract void stop();
	public abstract void onError(String error);
}
