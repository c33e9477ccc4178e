package tv.yuyin.collector;

/**
 * The collector's periodic task (Collector.uploadTask): reports the startup event with the
 * installed apps on a worker thread; StartupReporter then schedules it again in 12 hours.
 */
final class UploadTask implements Runnable {
	final Collector collector;

	UploadTask(Collector collector) {
		this.collector = collector;
	}

	@Override
	public final void run() {
		new Thread(new StartupReporter(this)).start();
	}
}
