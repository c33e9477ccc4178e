/*
 * Runs one polling pass for LauncherMonitor. It checks whether the top activity's package answers
 * the monitor's home intent and notifies the listener when home moves from not on top to on top.
 * It then stores the result in started and posts the monitor's check runnable again two seconds
 * later.
 */
package tv.yuyin.update;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;

final class LauncherCheckTask implements Runnable {
    final LauncherMonitor task;

    LauncherCheckTask(final LauncherMonitor task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        boolean isTopLauncher = false;
        final long currentTimeMillis = System.currentTimeMillis();
        final String defaultLauncher = TopActivityManager.getInstance(task.context).getTopActivityPkgName();
        // The candidate launchers are all activities that resolve homeIntent with a default match.
        // The first package equal to the top one ends the search.
        final List<ResolveInfo> queryIntentActivities = task.context.getPackageManager().queryIntentActivities(task.homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        final Iterator<ResolveInfo> iterator = queryIntentActivities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().activityInfo.packageName.equals(defaultLauncher)) {
                isTopLauncher = true;
                break;
            }
        }
        // started holds the previous pass's result, so the callback fires only on the change to
        // home, not on every pass while home stays on top.
        if (isTopLauncher && !task.started) {
            Logger.debug(LauncherMonitor.TAG, "other activity back to launcher");
            if (task.listener != null) {
                task.listener.onBackToLauncher();
            }
        }
        task.started = isTopLauncher;
        task.handler.postDelayed(task.checkRunnable, 2000L);
        Log.d(LauncherMonitor.TAG, "needTime: " + (System.currentTimeMillis() - currentTimeMillis));
    }
}
