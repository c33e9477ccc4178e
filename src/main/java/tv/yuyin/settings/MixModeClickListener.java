/*
 * Handles the mix row of the remote-key mode popup. It leaves only the mix box checked, applies
 * mode 2 asynchronously, updates the mode button label and removes the popup window.
 */
package tv.yuyin.settings;

import android.view.View;

import com.iflytek.xiri.dongle.tool.KeyMapManager;

import tv.yuyin.net.Logger;

final class MixModeClickListener implements View.OnClickListener {

	final SetVoiceDeviceView deviceView;

	MixModeClickListener(SetVoiceDeviceView setvoicedeviceview) {
		this.deviceView = setvoicedeviceview;
	}

	@Override
	public final void onClick(View buttonBuffer) {
		// All three boxes are cleared first, so only the chosen one ends up checked.
		deviceView.normalModeCheck.setChecked(false);
		deviceView.keyboardModeCheck.setChecked(false);
		deviceView.mixModeCheck.setChecked(false);
		deviceView.mixModeCheck.setChecked(true);
		KeyMapManager.getInstance(deviceView.context).applyModeAsync(2);
		deviceView.rckeyModeButton.setText("混合模式");

		// Resetting popupView to null makes the next mode-button click inflate a new popup.
		if (deviceView.popupView != null) {
			Logger.debug("SetVoiceDeviceView", "hidePopupWindow");
			deviceView.windowManager.removeView(deviceView.popupView);
			deviceView.popupView = null;
		}
	}
}
