package tv.yuyin.app.video;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Brings back to the front the task that was on top before the video app was asked to search.
 */
final class MoveTaskToFrontTask extends Thread {
	final VideoSearchActivity activity;
	final int taskId;

	MoveTaskToFrontTask(VideoSearchActivity activity, int taskId) {
		this.activity = activity;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(taskId, 0);
	}
}
