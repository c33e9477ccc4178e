/*
 * Releases the engine session and reposts itself every 500 ms until it is removed from uiHandler.
 */
package tv.yuyin.ai.frec;

final class ReminderTask implements Runnable {
	final FarRecProcess owner;

	ReminderTask(FarRecProcess farRecProcess) {
		this.owner = farRecProcess;
	}

	public final void run() {
		owner.engine.releaseSession();
		this.owner.uiHandler.postDelayed(this.owner.reminderTask, 500);
	}
}
