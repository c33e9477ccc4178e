package tv.yuyin.recognizer;

import android.content.Context;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.recognizer.DefaultRecognizerFactory;

/**
 * The microphone recorder under its IPCMRecorder form: PCM chunks go to the listener with their
 * length and no volume (-1). preparestop ends the capture and the data end follows; stop cancels it.
 */
public class PcmRecorder implements IPCMRecorder {
	private static PcmRecorder instance;
	private final DefaultRecognizerFactory recorder;

	private PcmRecorder(Context context) {
		recorder = DefaultRecognizerFactory.create(context);
	}

	public static synchronized PcmRecorder getPcmRecorder(Context context) {
		if (instance == null) {
			instance = new PcmRecorder(context);
		}
		return instance;
	}

	public void start(final IRecordListener listener, boolean atonce) {
		recorder.startRecording(new AudioSink() {
			public int write(byte[] data, int length, int flag) {
				return listener.onRecordData(data, length, -1);
			}

			public void stop() {
				listener.onDataEnd();
			}

			public void onError(String error) {
				listener.onError(error);
			}
		}, atonce);
	}

	public void stop() {
		recorder.cancelRecording();
	}

	public Boolean preparestop() {
		return recorder.finishRecording();
	}

	public void release() {
		recorder.cancelRecording();
	}
}
