/*
 * Writes one progress value to an InstallProgressView's bar and text. For example, 42 sets the bar
 * to 42 and the text to "42%". It is posted so that the write runs on the UI thread.
 */
package tv.yuyin.home.app.recommend;

final class ProgressUpdater implements Runnable {
	final InstallProgressView progressView;
	final int progress;

	ProgressUpdater(InstallProgressView progressView, int progress) {
		this.progressView = progressView;
		this.progress = progress;
	}

	@Override
	public final void run() {
        progressView.progressBar.setProgress(this.progress);
        progressView.progressText.setText(this.progress + "%");
	}
}
