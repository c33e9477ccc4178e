package tv.yuyin.ai.recognizer;

public interface AudioRecorder {

    public abstract void cancelRecording();
    public abstract void startRecording(AudioSink audiosink, boolean flag);
	/**
	 * Boxed Boolean, so callers must handle null before unboxing.
	 */
	public abstract Boolean finishRecording();
}
