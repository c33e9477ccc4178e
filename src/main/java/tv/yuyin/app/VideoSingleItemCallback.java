/*
 * When confirmed, dispatches the only candidate to its app; onBegin creates this callback only
 * when the candidate list has exactly one entry.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class VideoSingleItemCallback implements ActionCallback {

		final VideoHandler owner;

		VideoSingleItemCallback(VideoHandler videohandler) {
			super();
			owner = videohandler;
		}


		@Override
		public void onConfirm() {
			owner.dispatchToApp((ExtendCommand) owner.candidates.get(0));
		}

		@Override
		public void onCancel() {
			Collector.begin();
			Collector.end();
		}
}
