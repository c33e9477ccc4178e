/*
 * Consumes every d-pad up press on the remote-key mode button, so focus cannot leave it upward;
 * other keys return false.
 */
package tv.yuyin.settings;

import android.view.KeyEvent;
import android.view.View;

final class RcKeyModeKeyListener implements View.OnKeyListener {

	final SetVoiceDeviceView deviceView;

	RcKeyModeKeyListener(SetVoiceDeviceView setvoicedeviceview) {
		super();
		this.deviceView = setvoicedeviceview;
	}

	@Override
	public final boolean onKey(View bufferButton, int keyCode,
			KeyEvent bufferKeyEvent) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			return true;

		return false;
	}
}
