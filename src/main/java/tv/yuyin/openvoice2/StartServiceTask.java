/*
 * Posted task that starts the service recorder with the service's record listener on the handler
 * thread.
 */
package tv.yuyin.openvoice2;

final class StartServiceTask implements Runnable {

	final ServiceBinder owner;

	StartServiceTask(ServiceBinder serviceBinder) {
		owner = serviceBinder;
	}

	@Override
	public final void run() {
		owner.service.recorder.startRecording(owner.service.recordListener,
				false);
	}
}
