/*
 * Saves a history record once the launched app reaches the given activity class. startWatching
 * sets entered if that package is already on top, registers with TopActivityManager, and otherwise
 * arms a one-shot timeout of timeoutMs. onTopActivityChanged handles its cases in order. The first
 * arrival of the package sets entered and cancels the timer. Leaving the package after entering
 * unregisters without saving. The exact package and class pair saves videoInfo under historyKey
 * and then unregisters.
 */
package tv.yuyin.home.search;

import java.util.Timer;

import tv.yuyin.app.video.VideoHistoryManager.HistoryVideoInfo;
import tv.yuyin.util.Logger;
import tv.yuyin.net.TopActivityListener;
import tv.yuyin.net.TopActivityManager;

/**
 * 监听顶层Activity：进入目标应用的播放界面时保存历史记录，
 * 超时未进入目标应用则取消监听
 */
// 注意：timer只起到视频开播的超时管理
final class TopActivityWatcher implements TopActivityListener {
	final SearchActivity activity;
	boolean entered;
	private String pkgName;
	private String clsName;
	private int timeoutMs;
	private Timer timer;
	private String historyKey;
	private String extra;
	private HistoryVideoInfo videoInfo;// 用于存取历史记录

	public TopActivityWatcher(final SearchActivity activity, String pkgName, String clsName, String extra, String historyKey, HistoryVideoInfo videoInfo) {
		this.activity = activity;
		entered = false;
		timeoutMs = 5000;
		timer = new Timer();
		this.pkgName = pkgName;
		this.clsName = clsName;
		this.historyKey = historyKey;
		this.extra = extra;
		this.videoInfo = videoInfo;
	}

	/**
	 * 开始监听
	 */
	public void startWatching() {
		Logger.warn(activity.LOG_TAG, "TopActListener: start!");
		// 如果进入时已经是目标应用就，就直接将entered设置为true
		final String name = TopActivityManager.getInstance(activity.p_context).getTopActivityPkgName();
		// Checking before registering means a launch that is already in the app never arms the
		// timer.
		if (pkgName.equals(name)) {
			entered = true;
		}
		TopActivityManager.getInstance(activity.p_context).addListener(this);
		/** 如果5秒种后entered还是false则应该取消 */
		if (!entered) {
			timer.schedule(new TopActivityTimeoutTask(this), timeoutMs);
		}
	}

	@Override
	public void onTopActivityChanged(String pkgName, String clsName) {
		Logger.info(activity.LOG_TAG, "TopActListener: onTopActivityChanged pkgname=" + pkgName + ", clsname=" + clsName);
		if (pkgName.equals(this.pkgName) && !entered) {
			entered = true;
			timer.cancel();
		}
		// A change to another package counts as leaving only once entered is true; before that,
		// other activities leave the listener waiting for the timeout.
		if (!pkgName.equals(this.pkgName) && entered) {
			Logger.info(activity.LOG_TAG, "TopActListener: leave " + this.pkgName + "!");
			TopActivityManager.getInstance(activity.p_context).removeListener(this);
		} else if (pkgName.equals(this.pkgName) && clsName.equals(this.clsName)) {
			Logger.info(activity.LOG_TAG, "TopActListener: in " + this.pkgName + ", is playing!");
			activity.historyManager.putVideo(historyKey, videoInfo);
			TopActivityManager.getInstance(activity.p_context).removeListener(this);
		}
	}
}
