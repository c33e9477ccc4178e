/*
 * Passes the command picked in the multi-select list straight to dispatchToApp of the VideoHandler
 * that owns the callback.
 */
package tv.yuyin.app;

import tv.yuyin.view.AppSelectListener;

final class VideoAppSelectListener implements AppSelectListener {
		final MultiSelectCallback callback;

	VideoAppSelectListener(MultiSelectCallback multiselectcallback) {
		super();
			callback = multiselectcallback;
		}
	
	 @Override
	 public void onAppSelected(ExtendCommand command) {
			callback.owner.dispatchToApp(command);
		}
		
}
