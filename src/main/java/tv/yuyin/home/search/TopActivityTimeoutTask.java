/*
 * Timer task that TopActivityWatcher.startWatching schedules; if the watcher has still not seen
 * its package on top when it fires, it logs a warning and unregisters the watcher.
 */
package tv.yuyin.home.search;

import java.util.TimerTask;

import tv.yuyin.util.Logger;
import tv.yuyin.net.TopActivityManager;

final class TopActivityTimeoutTask extends TimerTask {
	final TopActivityWatcher watcher;

	TopActivityTimeoutTask(final TopActivityWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		if (!watcher.entered) {
			Logger.warn(watcher.activity.LOG_TAG, "TopActListener: enter videoApp cost more than 5 seconds, failed!");
			TopActivityManager.getInstance(watcher.activity.p_context).removeListener(watcher);
		}
	}
}
