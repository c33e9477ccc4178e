/*
 * Handles the normal row of the remote-key mode popup. It leaves only the normal box checked,
 * applies mode 0 asynchronously, updates the mode button label and removes the popup window.
 */
package tv.yuyin.settings;

import android.view.View;

import com.iflytek.xiri.dongle.tool.KeyMapManager;

import tv.yuyin.net.Logger;

final class NormalModeClickListener implements View.OnClickListener {

	final SetVoiceDeviceView deviceView;

	NormalModeClickListener(SetVoiceDeviceView setvoicedeviceview) {
		this.deviceView = setvoicedeviceview;
	}

	@Override
	public final void onClick(View buttonBuffer) {
		// All three boxes are cleared first, so only the chosen one ends up checked.
		deviceView.normalModeCheck.setChecked(false);
		deviceView.keyboardModeCheck.setChecked(false);
		deviceView.mixModeCheck.setChecked(false);
		deviceView.normalModeCheck.setChecked(true);
		KeyMapManager.getInstance(deviceView.context).applyModeAsync(0);
		deviceView.rckeyModeButton.setText("标准模式");

		// Resetting popupView to null makes the next mode-button click inflate a new popup.
		if (deviceView.popupView != null) {
			Logger.debug("SetVoiceDeviceView", "hidePopupWindow");
			deviceView.windowManager.removeView(deviceView.popupView);
			deviceView.popupView = null;
		}
	}
}
