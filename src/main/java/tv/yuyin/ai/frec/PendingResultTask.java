package tv.yuyin.ai.frec;

/**
 * Hands the last text on as the session's result once the session was stopped.
 */
final class PendingResultTask implements Runnable {
	final FarRecProcess owner;

	PendingResultTask(FarRecProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.engine.feedResult(owner.lastText);
	}
}
