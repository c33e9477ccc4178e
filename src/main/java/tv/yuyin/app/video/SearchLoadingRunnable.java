package tv.yuyin.app.video;

/** Closing the loading dialog with the back key drops the result still on its way. */
final class SearchLoadingRunnable implements DismissCallback {
	@Override
	public void onDismiss() {
		SearchStartListener.cancelled = true;
	}
}
