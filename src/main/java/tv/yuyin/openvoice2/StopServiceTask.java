/*
 * Posted task that stops the service recorder on the handler thread.
 */
package tv.yuyin.openvoice2;

final class StopServiceTask implements Runnable {

	final ServiceBinder owner;

	StopServiceTask(ServiceBinder serviceBinder) {
		owner = serviceBinder;
	}

	@Override
	public final void run() {
		owner.service.recorder.stopRecording();
	}
}
