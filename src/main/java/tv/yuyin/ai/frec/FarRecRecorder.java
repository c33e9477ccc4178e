package tv.yuyin.ai.frec;

import android.content.Context;

import java.util.LinkedList;

import tv.yuyin.ai.core.DataListener;
import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.recognizer.DefaultRecognizerFactory;

/**
 * Records the microphone array without pause for the wake word; while a recognition runs, the same
 * audio also goes to the recognizer's listener.
 */
final class FarRecRecorder implements RecognizeCallback {
	private final DefaultRecognizerFactory source;
	private AudioSink sink;
	private DataListener listener;

	FarRecRecorder(Context context) {
		source = DefaultRecognizerFactory.create(context);
	}

	final void start(AudioSink audioSink, boolean flag) {
		sink = audioSink;
		source.startRecording(new AudioSink() {
			public int write(byte[] data, int length, int f) {
				if (listener != null) {
					listener.onRecordData(data, length, -1);
				}
				return sink.write(data, length, f);
			}

			public void stop() {
				stopRecord();
				sink.stop();
			}

			public void onError(String error) {
				if (listener != null) {
					listener.onError(error);
				}
				sink.onError(error);
			}
		}, flag);
	}

	final void stop() {
		source.cancelRecording();
	}

	@Override
	public final void startRecord(DataListener dataListener, LinkedList pendingFrames) {
		if (pendingFrames != null) {
			// The audio from the wake word on is sent first, without the VAD check (flag -110).
			for (Object frame : pendingFrames) {
				byte[] data = (byte[]) frame;
				dataListener.onRecordData(data, data.length, -110);
			}
		}
		listener = dataListener;
	}

	@Override
	public final void stopRecord() {
		DataListener l = listener;
		listener = null;
		if (l != null) {
			l.onDataEnd();
		}
	}
}
