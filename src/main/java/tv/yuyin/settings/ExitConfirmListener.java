/*
 * On confirmation, stores server region 12289 through Recognizer and then ends the process; the
 * region must be set first because exit never returns.
 */
package tv.yuyin.settings;

import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.view.ConfirmCallback;

final class ExitConfirmListener implements ConfirmCallback {
	final DefaultServerClickListener outerListener;

	ExitConfirmListener(DefaultServerClickListener outerListener) {
		this.outerListener = outerListener;
	}

	@Override
	public final void onConfirm() {
		Recognizer.setServerRegion(12289);
		System.exit(0);
	}
}
