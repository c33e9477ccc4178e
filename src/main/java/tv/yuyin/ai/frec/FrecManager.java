package tv.yuyin.ai.frec;

import android.content.Context;

import tv.yuyin.util.Logger;

/**
 * Owns the far-field (microphone array) voice session for XiriCore. start looks for the array;
 * while one is present the session waits for the wake word. A session's results go through the
 * FrecCallback to be understood, dispatched and shown.
 */
public final class FrecManager implements RecognizerEngine {
	static final String TAG = "FrecManager";
	final Context context;
	final FrecCallback callback;
	FarRecProcess process;
	boolean active;

	public FrecManager(Context context, FrecCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public final void start() {
		process = new FarRecProcess(context, this);
		process.startDeviceCheck();
	}

	/** Whether a far-field session is running. */
	public final boolean isActive() {
		return active;
	}

	/** Whether the far-field session is recognizing now. */
	public final boolean isBusy() {
		return process != null && process.isRecognizing();
	}

	/** A push-to-talk recording starts: it takes over from the far-field session. */
	public final void onRecordStart() {
		if (process != null && process.isFarRecStarted()) {
			process.exit();
		}
	}

	@Override
	public final void startSession() {
		Logger.debug(TAG, "startSession");
		active = true;
		callback.onCancelTts();
		callback.sendQueryBroadcasts();
	}

	@Override
	public final void cancelSession() {
		Logger.debug(TAG, "cancelSession");
		active = false;
	}

	@Override
	public final void stopSession() {
		Logger.debug(TAG, "stopSession");
		active = false;
		callback.onHideView();
	}

	@Override
	public final void feedResult(String result) {
		String text = callback.onTextRequest(result);
		Logger.debug(TAG, "feedResult " + text);
		callback.onShowView(text);
		process.setRecEnd(text);
	}

	@Override
	public final void releaseSession() {
		Logger.debug(TAG, "releaseSession");
	}
}
