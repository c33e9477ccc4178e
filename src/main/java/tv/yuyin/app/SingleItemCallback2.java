package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SingleItemCallback2 implements ActionCallback {

		final VideoHandler owner;

		SingleItemCallback2(VideoHandler videohandler) {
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
