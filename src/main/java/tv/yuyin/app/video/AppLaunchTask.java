package tv.yuyin.app.video;

import android.content.Intent;

/**
 * Starts a video app with its start intent and records the video in the play history.
 */
final class AppLaunchTask extends Thread {
	final VideoSearchActivity activity;
	final String packageName;
	final Intent startIntent;
	final String videoId;
	final String name;
	final VideoHistoryManager.HistoryVideoInfo historyInfo;

	AppLaunchTask(VideoSearchActivity activity, String packageName, Intent startIntent, String videoId,
			String name, VideoHistoryManager.HistoryVideoInfo historyInfo) {
		this.activity = activity;
		this.packageName = packageName;
		this.startIntent = startIntent;
		this.videoId = videoId;
		this.name = name;
		this.historyInfo = historyInfo;
	}

	@Override
	public void run() {
		if (historyInfo != null && name != null) {
			activity.historyManager.putVideo(name, historyInfo);
		}
		if (startIntent != null) {
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startIntent);
		}
	}
}
