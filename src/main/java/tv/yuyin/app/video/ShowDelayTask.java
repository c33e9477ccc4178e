/*
 * Runs one second after the dialog is shown. It allows dismissal from then on and carries out any
 * dismiss that was requested earlier.
 */
package tv.yuyin.app.video;

final class ShowDelayTask implements Runnable {
	final VideoProcessDialog dialog;
	
	ShowDelayTask(VideoProcessDialog processDialog) {
		dialog = processDialog;
	}

	@Override
	public final void run() {
		dialog.canDismiss = true;
		if (dialog.dismissRequested) {
			dialog.dismiss();
		}
	}
}
