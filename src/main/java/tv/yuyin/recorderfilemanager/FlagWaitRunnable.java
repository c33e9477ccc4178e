/*
 * Polls the static RecorderFileWriter.fileSaved flag every 500 ms, ignoring interrupts, and once
 * it is true sends empty message 1 to its CheckRecord's handler.
 */
package tv.yuyin.recorderfilemanager;

final class FlagWaitRunnable implements Runnable{

	FlagWaitRunnable(CheckRecord checkRecord) {
		recorder = checkRecord;
	}

	final CheckRecord recorder;	
	public final void run() {
		while (!RecorderFileWriter.fileSaved)
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// ignore
			}
		recorder.handler.sendEmptyMessage(1);
	}
}
