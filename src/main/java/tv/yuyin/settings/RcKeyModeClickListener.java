/*
 * Shows the remote-key mode chooser as a floating window when the mode button is clicked. It
 * inflates and wires the popup only when none is held, checks and focuses the row for the saved
 * mode, and adds the popup centred at a fixed size. The row listeners and PopupKeyListener remove
 * the window and reset popupView, so the next click builds it again.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

// 控制按钮触发事件
final class RcKeyModeClickListener implements View.OnClickListener {
	final SetVoiceDeviceView deviceView;

	RcKeyModeClickListener(SetVoiceDeviceView setvoicedeviceview) {
		this.deviceView = setvoicedeviceview;
	}

	@Override
	public final void onClick(View modeButton) {
		// A missing key counts as mode 0; the value is only used when a new popup is inflated
		// below.
		deviceView.rcKeyMode = deviceView.context.getSharedPreferences("rc_key_mode", 0).getInt(
				"mode", 0);
		if (deviceView.popupView == null) {
			deviceView.popupView = LayoutInflater.from(deviceView.context).inflate(
					R.layout.layout_setrckeymode, null);
			deviceView.mixModeLayout = (LinearLayout) deviceView.popupView
					.findViewById(R.id.mix_mode);
			deviceView.normalModeLayout = (LinearLayout) deviceView.popupView
					.findViewById(R.id.normal_mode);
			deviceView.keyboardModeLayout = (LinearLayout) deviceView.popupView
					.findViewById(R.id.keyboard_mode);
			deviceView.normalModeCheck = (CheckBox) deviceView.popupView
					.findViewById(R.id.normal_mode_check);
			deviceView.keyboardModeCheck = (CheckBox) deviceView.popupView
					.findViewById(R.id.keyboard_mode_check);
			deviceView.mixModeCheck = (CheckBox) deviceView.popupView
					.findViewById(R.id.mix_mode_check);
			// Modes 0, 1 and 2 map to the normal, keyboard and mix rows. Any other stored value
			// leaves all three boxes unchecked and no row focused here.
			if (deviceView.rcKeyMode == 0) {
				deviceView.normalModeCheck.setChecked(true);
				deviceView.normalModeLayout.requestFocus();
			} else if (deviceView.rcKeyMode == 1) {
				deviceView.keyboardModeCheck.setChecked(true);
				deviceView.keyboardModeLayout.requestFocus();
			} else if (deviceView.rcKeyMode == 2) {
				deviceView.mixModeCheck.setChecked(true);
				deviceView.mixModeLayout.requestFocus();
			}
			// The one shared PopupKeyListener goes on every row, so Back closes the popup from
			// whichever row has focus.
			deviceView.normalModeLayout.setOnKeyListener(deviceView.popupKeyListener);
			deviceView.keyboardModeLayout.setOnKeyListener(deviceView.popupKeyListener);
			deviceView.mixModeLayout.setOnKeyListener(deviceView.popupKeyListener);
			deviceView.normalModeLayout.setOnClickListener(new NormalModeClickListener(
					deviceView));
			deviceView.keyboardModeLayout
					.setOnClickListener(new KeyboardModeClickListener(deviceView));
			deviceView.mixModeLayout.setOnClickListener(new MixModeClickListener(deviceView));
		}
		if (deviceView.popupView != null) {
			WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
			wl.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// TYPE_PHONE adds the popup as its own window through the WindowManager rather than as
			// a child view. The windowManager field is kept so the listeners can remove it.
			wl.type = WindowManager.LayoutParams.TYPE_PHONE;
			wl.format = PixelFormat.RGBA_8888;
			wl.gravity = Gravity.CENTER;
			wl.y = 0;
			wl.x = 0;
			wl.alpha = 1.0f;
			// Width and height come from dimension resources and are truncated to whole pixels by
			// the int cast.
			wl.width = (int) deviceView.context.getResources().getDimension(
					R.dimen.rc_key_set_layout_width);
			wl.height = (int) deviceView.context.getResources().getDimension(
					R.dimen.rc_key_set_layout_height);
			deviceView.windowManager = (WindowManager) deviceView.context
					.getSystemService(Context.WINDOW_SERVICE);
			deviceView.windowManager.addView(deviceView.popupView, wl);
			Logger.debug("SetVoiceDeviceView", "add view");
		}
	}
}
