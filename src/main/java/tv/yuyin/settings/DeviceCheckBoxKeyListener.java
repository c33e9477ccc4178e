/*
 * Consumes up and down d-pad presses on the play-device checkbox while the remote-key title exists
 * but is not visible, so focus cannot move vertically from the box. In all other cases it returns
 * false and normal handling goes on.
 */
package tv.yuyin.settings;

import android.view.KeyEvent;
import android.view.View;

final class DeviceCheckBoxKeyListener implements View.OnKeyListener {

	final SetVoiceDeviceView deviceView;
	DeviceCheckBoxKeyListener(SetVoiceDeviceView setvoicedeviceview) {
		super();
		this.deviceView = setvoicedeviceview;
	}
	
	@Override
	public final boolean onKey(View bufferButton, int keyCode, KeyEvent bufferKeyEvent) {
		if (deviceView.rckeyTitle != null && deviceView.rckeyTitle.getVisibility() != View.VISIBLE) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				return true;
		}
		return false;
	}

}
