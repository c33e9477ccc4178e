/*
 * Main-looper handler that turns download and install status codes into AppRecommender state
 * changes and RecommendShow updates. A finished download (0) records the expected type, starts a
 * silent install and runs a progress task every 1.1 seconds. 4096 stops that timer and shows
 * success, and 4100 carries a progress value in obj.
 */
package tv.yuyin.app.recommend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;

import com.iflytek.xiri.AppChangeRegistry;
import tv.yuyin.util.Logger;

final class InstallHandler extends Handler {
	final AppRecommender owner;

	InstallHandler(AppRecommender owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 0:
				Logger.debug("RecommendShowcome", "Download Success!");
				AppChangeRegistry.putExpectedType(this.owner.packageName, this.owner.installFlag);
				if (this.owner.progressListener != null) {
					this.owner.progressListener.silentInstall();
					this.owner.timer = new Timer();
					this.owner.progressTask = new ProgressTimerTask(this.owner);
					this.owner.timer.schedule(this.owner.progressTask, 1100L, 1100L);
				}
				break;
			case 1:
			case 2:
			case 3:
				Logger.info("AppRecommender", "Download Failed!");
				RecommendShow.getInstance(this.owner.context).onInstallFailed(17);
				break;
			case 4:
				Logger.info("AppRecommender", "Download Failed!");
				RecommendShow.getInstance(this.owner.context).onInstallFailed(19);
				break;
			case 4096:
				Logger.debug("AppRecommender", "Install Succeed!");
				this.owner.timer.cancel();
				RecommendShow.getInstance(this.owner.context).onInstallProgress(100);
				RecommendShow.getInstance(this.owner.context).onInstallSuccess();
				this.owner.installing = false;
				break;
			// After a completed download, an install failure dismisses the window, sets installing
			// and launches the regular installer; before the download is complete it is handled
			// like a download failure.
			case 4097:
			case 4098:
				Logger.info("AppRecommender", "ADB Install Failed: " + message.what);
				if (this.owner.progressListener.isDownloadComplete()) {
					this.owner.timer.cancel();
					RecommendShow.getInstance(this.owner.context).onInstallFailed(18);
					this.owner.installing = true;
					this.owner.progressListener.launchInstaller();
				} else {
					RecommendShow.getInstance(this.owner.context).onInstallFailed(17);
				}
				break;
			case 4100:
				// obj's text must parse as an int, or Integer.valueOf throws
				// NumberFormatException.
				RecommendShow.getInstance(this.owner.context).onInstallProgress(Integer.valueOf(message.obj.toString())
						.intValue());
		}

	}
}
