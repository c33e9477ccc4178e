package tv.yuyin.app.epg;

import android.view.View;

/**
 * A click on a guide row plays it: an ended programme as catch-up, the one on air live.
 */
final class ItemClickListener implements View.OnClickListener {
	final ChannelEpgOsdItem item;

	ItemClickListener(ChannelEpgOsdItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item.getState() == 0) {
			item.playBack();
		} else if (item.getState() == 1) {
			item.startLivePlayer();
		}
	}
}
