package tv.yuyin.ai.frec;

/**
 * Counts the session's time out down once a second and fades the mic with it; at zero a
 * recognition still recording is committed, and a session waiting for a follow-up ends.
 */
final class RecordTimeoutTask implements Runnable {
	final FarRecProcess owner;

	RecordTimeoutTask(FarRecProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.timeOut--;
		if (owner.timeOut > 0) {
			owner.updateMicVisual(owner.timeOut);
			owner.uiHandler.postDelayed(this, 1000);
		} else if (owner.isRecognizing() && owner.procState == 65537) {
			owner.recognizer.timeOutCommit();
		} else {
			owner.exit();
		}
	}
}
