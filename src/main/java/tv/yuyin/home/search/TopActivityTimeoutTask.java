package tv.yuyin.home.search;

import java.util.TimerTask;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class TopActivityTimeoutTask extends TimerTask {
	final TopActivityWatcher watcher;

	TopActivityTimeoutTask(final TopActivityWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		if (!watcher.entered) {
			Logger.warn(watcher.activity.logTag, "TopActListener: enter videoApp cost more than 5 seconds, failed!");
			TopActivityMonitor.getInstance(watcher.activity.context).removeListener(watcher);
		}
	}
}
