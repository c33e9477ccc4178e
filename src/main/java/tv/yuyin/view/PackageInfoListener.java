/*
 * Top-activity listener that copies the current foreground package and activity into the
 * controller, where getAvailableApp reads them to pick a voice-view target, and logs them.
 */
package tv.yuyin.view;

import android.util.Log;

import tv.yuyin.util.TopActivityListener;

final class PackageInfoListener implements TopActivityListener {
	final VoiceViewController manager;

	PackageInfoListener(VoiceViewController controller) {
		manager = controller;
	}

    @Override
    public final void onTopActivityChanged(String packageName, String activityName) {
        manager.fromPackage = packageName;
        manager.fromActivity = activityName;
        Log.d(VoiceViewController.TAG, "package : " + packageName + ",  activity : " + activityName);
    }
}
