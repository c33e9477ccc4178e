package tv.yuyin.view;

import android.util.Log;

import tv.yuyin.util.TopActivityListener;

final class PackageInfoListener implements TopActivityListener {
	final VoiceViewController manager;

	PackageInfoListener(VoiceViewController controller) {
		manager = controller;
	}

    @Override
    public final void onTopActivityChanged(String packageName1, String activityName) {
        manager.fromPackage = packageName1;
        manager.fromActivity = activityName;
        Log.d(VoiceViewController.TAG, "package : " + packageName1 + ",  activity : " + activityName);
    }
}
