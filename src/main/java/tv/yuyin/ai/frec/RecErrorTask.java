package tv.yuyin.ai.frec;

/**
 * Ends the session after its error was shown, and goes back to waiting for the wake word.
 */
final class RecErrorTask implements Runnable {
	final FarRecProcess owner;

	RecErrorTask(FarRecProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.exit();
		owner.startFarRecord();
	}
}
