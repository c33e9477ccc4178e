/*
 * Relays remote recognition events to a RecognizeListener, using the owning CloudRecognizer's
 * state and timestamps. Once the recognizer reaches state 3 after onEnd, speech-begin, result and
 * volume events are dropped. Errors are still forwarded.
 */
package tv.yuyin.ai.core;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.remote.RemoteCallback;

/**
 * handle cloud recognizer callback
 * 
 */
final class RecognizerCallback implements RemoteCallback {
	final RecognizeListener listener;
	final CloudRecognizer recognizer;

	RecognizerCallback(CloudRecognizer recognizer, RecognizeListener listener) {
		this.recognizer = recognizer;
		this.listener = listener;
	}

	@Override
	public void onBeginSpeech() {
		if (recognizer.state == 3) {
			// recognizer end, ignore subsequent event
			return;
		}

		// Marks the start of the timing window that is reported when an XML result arrives.
		recognizer.beginTime = System.currentTimeMillis();

		listener.onRecordStart();
	}

	@Override
	public void onError(int code) {
		listener.onFailure(code);
	}

	@Override
	public void onResult(String text) {
		if (recognizer.state == 3) {
			// recognizer end, ignore subsequent event
			return;
		}

		// Text that opens like an XML declaration or doctype counts as the final result. Any other
		// text is handed back to XiriCore with the given code.
		if (text.startsWith("<?") || text.startsWith("<!")) {
			// nlp result in xml
			recognizer.endTime = System.currentTimeMillis();

			listener.onResult(text);

			// Reports the time from speech start to result, and the time the listener's onResult
			// took.
			Collector.getInstance().reportMsc("",
					recognizer.endTime - recognizer.beginTime,
					System.currentTimeMillis() - recognizer.endTime, 0x3333,
					"normal", "", "", "");
		} else {
			XiriCore.getInstance(recognizer.context).startRecord(
					0x2222, text, 0);
		}
	}

	@Override
	public void onVolume(int volume) {
		if (recognizer.state == 3) {
			// recognizer end, ignore subsequent event
			return;
		}

		listener.onStatus(volume);
	}


}
