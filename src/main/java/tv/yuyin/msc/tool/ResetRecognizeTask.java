/*
 * Runnable that clears the activity's idle flag and then starts its background log zip.
 */
package tv.yuyin.msc.tool;

final class ResetRecognizeTask implements Runnable {

	final MscLogActivity activity;

	ResetRecognizeTask(MscLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.idle = false;
		activity.zipLogInBackground();
	}
}
