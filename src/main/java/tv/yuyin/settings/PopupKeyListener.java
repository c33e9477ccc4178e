/*
 * Set on the three mode-popup rows. Back closes the popup window and consumes the key; any other
 * key returns false, so the rows keep their clicks and navigation.
 */
package tv.yuyin.settings;

import android.view.KeyEvent;
import android.view.View;

import tv.yuyin.net.Logger;

final class PopupKeyListener implements View.OnKeyListener {

	final SetVoiceDeviceView deviceView;

	PopupKeyListener(SetVoiceDeviceView setvoicedeviceview) {
		super();
		this.deviceView = setvoicedeviceview;
	}

	@Override
	public final boolean onKey(View bufferButton, int keyCode,
			KeyEvent bufferKeyEvent) {
		Logger.debug("setvoiceview", "remove mView");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back arrives as a down event and then an up event. After the first one removes the
			// window, the null check makes the second one only consume the key.
			if (deviceView.popupView != null) {
				Logger.debug("SetVoiceDeviceView", "hidePopupWindow");
				deviceView.windowManager.removeView(deviceView.popupView);
				deviceView.popupView = null;
			}
			return true;
		}
		return false;
	}
}
