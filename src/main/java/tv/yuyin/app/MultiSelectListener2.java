package tv.yuyin.app;

import tv.yuyin.view.AppSelectListener;

final class MultiSelectListener2 implements AppSelectListener {
		final MultiSelectCallback callback;

	MultiSelectListener2(MultiSelectCallback multiselectcallback) {
		super();
			callback = multiselectcallback;
		}
	
	 @Override
	 public void onAppSelected(ExtendCommand command) {
			callback.owner.dispatchToApp(command);
		}
		
}
