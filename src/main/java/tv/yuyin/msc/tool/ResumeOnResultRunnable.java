/*
 * Posted to the activity's handler after a complete result once the cycle is idle; it restores the
 * start button and its label and enables sending the log.
 */
package tv.yuyin.msc.tool;

final class ResumeOnResultRunnable implements Runnable {

	final RecognizerResultListener owner;

	ResumeOnResultRunnable(RecognizerResultListener recognizerResultListener) {
		owner = recognizerResultListener;
	}

	public final void run() {
		owner.activity.startButton.setEnabled(true);
		owner.activity.startButton.setText("开始");
		owner.activity.sendLogButton.setEnabled(true);
	}
}
