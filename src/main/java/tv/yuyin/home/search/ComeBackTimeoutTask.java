package tv.yuyin.home.search;

import java.util.TimerTask;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class ComeBackTimeoutTask extends TimerTask{
	final ComeBackWatcher watcher;
	ComeBackTimeoutTask(final ComeBackWatcher watcher){
		this.watcher = watcher;
	}
	@Override
	public void run() {
		if (!watcher.entered) {
			Logger.warn(watcher.activity.logTag, "showcomeBackWatcher: enter videoApp cost more than 5 seconds, failed!");
			TopActivityMonitor.getInstance(watcher.activity.context).removeListener(watcher);
		}
	}
}
