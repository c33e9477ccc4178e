package tv.yuyin.util;

import android.content.Context;

import tv.yuyin.net.TopActivityListener;
import tv.yuyin.net.TopActivityManager;

/**
 * The top activity as the tv.yuyin.util callers ask for it; the tracking is
 * tv.yuyin.net.TopActivityManager's (polled below API 21, asked of the system
 * plugin from 21 up and stored through setTopActivity).
 */
public final class TopActivityMonitor {
	private static TopActivityMonitor instance = null;
	private final TopActivityManager manager;

	private TopActivityMonitor(Context context) {
		manager = TopActivityManager.getInstance(context);
	}

	public static synchronized TopActivityMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new TopActivityMonitor(context);
		}
		return instance;
	}

	public final String getTopPackage() {
		return manager.getTopActivityPkgName();
	}

	public final String getPackageName() {
		return manager.getTopActivityPkgName();
	}

	public final String getTopPackageName() {
		return manager.getTopActivityPkgName();
	}

	public final String getTopActivity() {
		return manager.getTopActivityClsName();
	}

	public final String getTopClass() {
		return manager.getTopActivityClsName();
	}

	public final String getClassName() {
		return manager.getTopActivityClsName();
	}

	public final String getTopClassName() {
		return manager.getTopActivityClsName();
	}

	public final String getTopActivityName() {
		return manager.getTopActivityClsName();
	}

	/** Reads the running task list directly, whatever the cache holds. */
	public final String getRecentActivity() {
		return manager.getTopClsNameDirect();
	}

	public final void setTopActivity(String packageName, String className) {
		manager.updateTopActivity(packageName, className);
	}

	public final void addListener(TopActivityListener listener) {
		manager.addListener(listener);
	}
}
