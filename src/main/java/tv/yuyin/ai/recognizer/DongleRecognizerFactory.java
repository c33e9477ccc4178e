package tv.yuyin.ai.recognizer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records from the remote control dongle with the given id: the dongle's microphone comes to the
 * system as an audio input, read as the voice recognition source.
 */
public class DongleRecognizerFactory extends DefaultRecognizerFactory {
	final int dongleId;

	DongleRecognizerFactory(Context context, int dongleId) {
		super(context);
		this.dongleId = dongleId;
	}

	public static DongleRecognizerFactory create(Context context, int dongleId) {
		return new DongleRecognizerFactory(context, dongleId);
	}

	public static AudioRecorder createRecognizer(Context context, int dongleId) {
		return create(context, dongleId);
	}

	@Override
	protected AudioRecord openSource() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		return new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK_BYTES * 8));
	}
}
