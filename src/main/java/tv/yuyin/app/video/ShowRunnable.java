package tv.yuyin.app.video;

import android.view.View;

import tv.yuyin.R;

/**
 * Shows the result list over the background and focuses the slot remembered for the page.
 */
final class ShowRunnable implements Runnable {
	final VideoSearchActivity activity;

	ShowRunnable(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.video_bg).setVisibility(View.GONE);
		activity.listFlipper.setDisplayedChild(0);
		int index = Math.max(0, Math.min(activity.focusedIndex, activity.visibleItemCount) - 1);
		if (index < activity.items.size()) {
			activity.items.get(index).findViewById(R.id.ondemand_item_button).requestFocus();
		}
	}
}
