package tv.yuyin.app.video;

import tv.yuyin.app.extend.ExtendAppInfo;
import tv.yuyin.app.extend.ExtendDialog;

/**
 * Starts the video in the app picked from the extend dialog and keeps it in the play history.
 */
final class ExtendSelectCallback implements ExtendDialog.SelectListener {
	final VideoSearchActivity activity;
	final String videoId;
	final String name;
	final int cateMask;

	ExtendSelectCallback(VideoSearchActivity activity, String videoId, String name, int cateMask) {
		this.activity = activity;
		this.videoId = videoId;
		this.name = name;
		this.cateMask = cateMask;
	}

	@Override
	public void onSelected(ExtendAppInfo app) {
		activity.launchExtendApp(app.packageName, app.extend, videoId, name,
				new VideoHistoryManager.HistoryVideoInfo(app.packageName, app.extend, videoId, cateMask));
	}
}
