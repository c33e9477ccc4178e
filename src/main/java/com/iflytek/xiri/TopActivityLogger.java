/*
 * Logs every top-activity change reported to it, with package and class names, at debug level
 * under the "activitytest" tag.
 */
package com.iflytek.xiri;

import android.util.Log;

import tv.yuyin.net.TopActivityListener;

final class TopActivityLogger implements TopActivityListener {

    final InitTask task;

    TopActivityLogger(InitTask task) {
        this.task = task;
    }

    @Override
    public final void onTopActivityChanged(String pkgname, String clsname) {
        Log.d("activitytest", "onTopActivityChanged pkgname=" + pkgname
                + " clsname=" + clsname);
    }

}
