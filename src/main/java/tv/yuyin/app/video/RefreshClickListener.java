package tv.yuyin.app.video;

import android.view.View;

/** The refresh button reloads the page shown. */
final class RefreshClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;

	RefreshClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadPage(activity.pageIndex);
	}
}
