/*
 * Handles the QR guider's exit by removing its guider view from the window manager, but only while
 * it is showing, then clearing the flag and reference.
 */
package tv.yuyin.settings;

import tv.yuyin.net.Logger;

final class GuiderExitListener implements ExitListener {
    final QrGuiderWindow owner;

    GuiderExitListener(QrGuiderWindow owner) {
        this.owner = owner;
    }

	@Override
	public void onExit() {
        Logger.debug(owner.TAG,"dispatchKeyEvent:exit");
        if(owner.guiderShowing) {
            owner.windowManager.removeView(owner.guiderView);
            owner.guiderShowing = false;
            owner.guiderView = null;
        }
	}
}
