/*
 * Recording sink for OpenVoiceSession: each audio buffer becomes a what-18 message for the worker
 * thread, while errors and end of data are only logged.
 */
package tv.yuyin.openvoice;

import android.os.Message;
import android.util.Log;

import tv.yuyin.ai.recognizer.AudioSink;

final class RecordCallback implements AudioSink {

	final OpenVoiceSession session;

	RecordCallback(OpenVoiceSession openVoiceSession) {
		session = openVoiceSession;
	}

	@Override
	public final int write(byte[] dataBuffer, int len, int volume) {
		Message msg = session.handler
				.obtainMessage(18);
		msg.arg1 = len;
		// The array itself is queued, so its bytes are read later on the worker thread.
		msg.obj = dataBuffer;
		session.handler.sendMessage(msg);
		Log.d(session.tag,
				"onRecordData dataBuffer.len="
						+ dataBuffer.length);
		return 0;
	}

	@Override
	public final void onError(String message) {
		Log.d(session.tag, "onError");
	}

	@Override
	public final void stop() {
		Log.d(session.tag, "onDataEnd");
	}
}
