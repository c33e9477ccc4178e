package tv.yuyin.collector;

/**
 * Started from Collector.init on its own thread: schedules the first startup report on the
 * collector's main-thread handler.
 */
final class UploadStarter implements Runnable {
	final Collector collector;

	UploadStarter(Collector collector) {
		this.collector = collector;
	}

	@Override
	public final void run() {
		collector.handler.removeCallbacks(collector.uploadTask);
		collector.handler.post(collector.uploadTask);
	}
}
