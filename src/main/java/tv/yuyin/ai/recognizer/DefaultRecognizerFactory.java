package tv.yuyin.ai.recognizer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.Arrays;

import tv.yuyin.ai.core.DataListener;
import tv.yuyin.ai.core.Recognizer;
import tv.yuyin.util.Logger;

/**
 * Records 16 kHz 16-bit mono PCM from the microphone on its own thread and hands each chunk, the
 * end and device errors to the sink through RecordHandler (messages 5, 6 and 10). startRecording (or
 * start) starts; finishRecording, stop and stopRecording stop (the data end follows); cancelRecording and cancel
 * cancel (no more chunks, then the data end).
 */
public class DefaultRecognizerFactory implements AudioRecorder, Recognizer {
	static final String TAG = "PcmRecorder";
	static final int SAMPLE_RATE = 16000;
	static final int CHUNK_BYTES = 1280;
	AudioSink sink;
	final Handler handler;
	final Context context;
	private volatile boolean running;
	private volatile boolean cancelled;
	private volatile Thread worker;

	protected DefaultRecognizerFactory(Context context) {
		this.context = context;
		handler = new RecordHandler(this);
	}

	public static DefaultRecognizerFactory create(Context context) {
		return new DefaultRecognizerFactory(context);
	}

	public static AudioRecorder createRecognizer(Context context) {
		return create(context);
	}

	/** The audio source the capture thread reads. */
	protected AudioRecord openSource() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK_BYTES * 8));
	}

	@Override
	public void startRecording(AudioSink audioSink, boolean flag) {
		if (running) {
			cancelRecording();
		}
		sink = audioSink;
		running = true;
		cancelled = false;
		worker = new Thread(new Runnable() {
			public void run() {
				capture();
			}
		}, TAG);
		worker.start();
	}

	final void capture() {
		AudioRecord record = null;
		try {
			record = openSource();
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("AudioRecord not initialized");
			}
			record.startRecording();
			byte[] buffer = new byte[CHUNK_BYTES];
			long start = System.nanoTime();
			long total = 0;
			while (running && isCurrent()) {
				int n = record.read(buffer, 0, buffer.length);
				if (n < 0) {
					throw new IllegalStateException("AudioRecord read " + n);
				}
				if (n > 0 && running && !cancelled && isCurrent()) {
					handler.obtainMessage(5, Arrays.copyOf(buffer, n)).sendToTarget();
				}
				// A read gives at most the audio captured so far: keep to real time.
				total += n;
				long ahead = total * 1000 / (SAMPLE_RATE * 2) - (System.nanoTime() - start) / 1000000;
				if (ahead > 0) {
					Thread.sleep(ahead);
				}
			}
			if (isCurrent()) {
				handler.sendEmptyMessage(6);
			}
		} catch (Exception e) {
			Logger.error(TAG, "record error " + e);
			if (isCurrent()) {
				running = false;
				handler.sendEmptyMessage(10);
			}
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (IllegalStateException e) {
				}
				record.release();
			}
		}
	}

	private boolean isCurrent() {
		return worker == Thread.currentThread();
	}

	@Override
	public Boolean finishRecording() {
		boolean was = running;
		running = false;
		return was;
	}

	@Override
	public void cancelRecording() {
		cancelled = true;
		running = false;
	}

	@Override
	public void start(final DataListener listener, boolean flag) {
		startRecording(new AudioSink() {
			public int write(byte[] data, int length, int f) {
				return listener.onRecordData(data, length, -1);
			}

			public void stop() {
				listener.onDataEnd();
			}

			public void onError(String error) {
				listener.onError(error);
			}
		}, flag);
	}

	@Override
	public void stop() {
		finishRecording();
	}

	public void stopRecording() {
		finishRecording();
	}

	@Override
	public void cancel() {
		cancelRecording();
	}
}
