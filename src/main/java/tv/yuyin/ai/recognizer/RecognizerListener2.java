package tv.yuyin.ai.recognizer;

public interface RecognizerListener2 {

    public abstract void onStop();
    public abstract void onResult(AudioSink audiosink, boolean flag);
	/**
	 * Boxed Boolean, so callers must handle null before unboxing.
	 */
	public abstract Boolean isRunning();
}
