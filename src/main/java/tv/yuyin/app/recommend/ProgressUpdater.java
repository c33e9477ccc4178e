/*
 * Runnable posted to the progress bar so it runs on the UI thread; it sets the bar to the given
 * percent and the text to, for example, 42%.
 */
package tv.yuyin.app.recommend;

final class ProgressUpdater implements Runnable
{
    final DownloadProgressView view;
    final int progress;

    ProgressUpdater(DownloadProgressView view, int progress)
    {
        this.view = view;
		this.progress=progress;
    }

    @Override
    public void run()
    {
        view.progressBar.setProgress(progress);
        view.progressText.setText(new StringBuilder().append(progress).append("%").toString());
    }
}
