/*
 * When confirmed, shows the candidate apps and passes a VideoAppSelectListener, so the picked
 * command reaches VideoHandler.dispatchToApp.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class MultiSelectCallback implements ActionCallback {

		final VideoHandler owner;

		MultiSelectCallback(VideoHandler videohandler) {
			super();
			owner = videohandler;
		}

		@Override
		public void onConfirm() {
			owner.showMultiSelect(owner.context, owner.candidates, new VideoAppSelectListener(this));
		}

		@Override
		public void onCancel() {
			Collector.begin();
			Collector.end();
		}

	}
