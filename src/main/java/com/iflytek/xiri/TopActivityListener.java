/*
 * Registered by StartupTask with the top-activity monitor. Each top-activity change is only logged
 * with its package and class names.
 */
package com.iflytek.xiri;

import android.util.Log;

import tv.yuyin.util.TopActivityChangeListener;

final class TopActivityListener implements TopActivityChangeListener {
	final StartupTask owner;

	TopActivityListener(StartupTask startuptask) {
		super();
		owner = startuptask;
	}

	@Override
	public final void onTopActivityChanged(String pkname, String clsname) {
		Log.d("activitytest", (new StringBuilder()).append("onTopActivityChanged pkgname=").append(pkname).append(" clsname=").append(clsname).toString());
	}
}
