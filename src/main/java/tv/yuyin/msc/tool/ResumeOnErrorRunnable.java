/*
 * Posted to the activity's handler after a recognition error once the cycle is idle; it re-enables
 * start with its start label and enables sending the log.
 */
package tv.yuyin.msc.tool;

final class ResumeOnErrorRunnable implements Runnable {

	final RecognizerResultListener owner;

	ResumeOnErrorRunnable(RecognizerResultListener recognizerResultListener) {
		owner = recognizerResultListener;
	}

	public final void run() {
		owner.activity.startButton.setEnabled(true);
		owner.activity.startButton.setText("开始");
		owner.activity.sendLogButton.setEnabled(true);
	}
}
