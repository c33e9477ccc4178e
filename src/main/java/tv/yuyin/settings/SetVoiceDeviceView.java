/*
 * Device settings page with a remote-control checkbox, a play-device checkbox and, for one dongle
 * type, a remote-key mode button. The constructor hides the remote-control row unless an asset
 * opens from the com.iflytek.xiri package, then restores that box from USECUSTOMREMOTE and calls
 * updateDeviceState. The listener classes in this package share its package-visible fields as the
 * state of the mode popup.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.R;
import tv.yuyin.karaoke.KaraokeDeviceManager;
import tv.yuyin.net.Logger;

public final class SetVoiceDeviceView extends RelativeLayout {

	Context context;
	CheckBox remoteCheckBox = null;

	LinearLayout normalModeLayout;
	LinearLayout keyboardModeLayout;
	LinearLayout mixModeLayout;
	CheckBox normalModeCheck;
	CheckBox keyboardModeCheck;
	CheckBox mixModeCheck;
	/**
	 * Non-null only while a mode popup is built; the popup listeners remove it from windowManager
	 * and set it back to null.
	 */
	View popupView = null;
	WindowManager windowManager = null;
	TextView rckeyTitle;
	Button rckeyModeButton;
	int rcKeyMode;
	CheckBox playDevCheckBox;

	/**
	 * One instance, shared by all three popup rows.
	 */
	View.OnKeyListener popupKeyListener = new PopupKeyListener(this);

	public SetVoiceDeviceView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_voice_set_device,
				this, true);
		remoteCheckBox = (CheckBox) findViewById(R.id.checkbox_remote);
		playDevCheckBox = (CheckBox) findViewById(R.id.checkbox_playdev);
		rcTitle = (TextView) findViewById(R.id.rc_title);
		checkboxTextRemote = (TextView) findViewById(R.id.checkboxtext_remote);
		checkboxTextPlaydev = (TextView) findViewById(R.id.checkboxtext_playdev);
		// 判断是否隐藏电视遥控
		try {
			// Any failure, such as a missing package or asset, hides the remote-control checkbox,
			// its title and its text.
			Context videoContext = context.createPackageContext(
					"com.iflytek.xiri", Context.CONTEXT_IGNORE_SECURITY);
			InputStream is = videoContext.getAssets().open("tvyuyin");
			if (is == null) {

				remoteCheckBox.setVisibility(GONE);
				rcTitle.setVisibility(GONE);
				checkboxTextRemote.setVisibility(GONE);
			}
		} catch (Exception e) {
			remoteCheckBox.setVisibility(GONE);
			rcTitle.setVisibility(GONE);
			checkboxTextRemote.setVisibility(GONE);
		}

		SharedPreferences settings = context.getSharedPreferences(
				"USECUSTOMREMOTE", Context.MODE_WORLD_READABLE
						+ Context.MODE_WORLD_WRITEABLE
						+ Context.MODE_MULTI_PROCESS);

		remoteCheckBox.setOnClickListener(new DeviceCheckBoxClickListener(this));
		// Only a stored type of 1 checks the box; a missing key reads as -1 and leaves it
		// unchecked, which matches the 1 and 0 that DeviceCheckBoxClickListener writes.
		if (settings != null) {
			int type = settings.getInt("type", -1);
			Log.d("SetVoiceDeviceView", "settings != null type=" + type);
			if (type == 1) {
				remoteCheckBox.setChecked(true);
			} else
				remoteCheckBox.setChecked(false);
		}

		updateDeviceState();

		// Attached after updateDeviceState, so the initial setChecked calls do not reach
		// CustomRemoteCheckedListener.
		playDevCheckBox
				.setOnCheckedChangeListener(new CustomRemoteCheckedListener(
						this));
		playDevCheckBox.setOnKeyListener(new DeviceCheckBoxKeyListener(this));
	}

	/**
	 * Also called by CustomRemoteCheckedListener after each toggle.
	 */
	public final void updateDeviceState() {
		// With no USB device the box is unchecked and made unclickable. Otherwise it is checked
		// exactly when the selected device has a non-empty line.
		if (KaraokeDeviceManager.getInstance(context).getUsbDevice() == null) {
			playDevCheckBox.setChecked(false);
			playDevCheckBox.setClickable(false);
		} else {
			if (TextUtils.isEmpty(KaraokeDeviceManager.getInstance(context).getSelectedDevice().getLine())) {
				playDevCheckBox.setChecked(false);
			} else {
				playDevCheckBox.setChecked(true);
			}
			playDevCheckBox.setClickable(true);
		}

		rckeyTitle = (TextView) findViewById(R.id.rckey_title);
		rckeyModeButton = (Button) findViewById(R.id.rckey_mode);
		rckeyTitle.setVisibility(GONE);
		rckeyModeButton.setVisibility(GONE);
		String a001config = DongleManager.getInstance().getDongleType();
		Logger.debug("rcvrcv", a001config);
		// Example: a type X_A001 splits into X and A001, and its second part matches, so the mode
		// title and button are shown.
		if (a001config != null && "A001".equals(a001config.split("_")[1])) {
			rckeyTitle.setVisibility(VISIBLE);
			rckeyModeButton.setVisibility(VISIBLE);
			// The saved mode picks the label; a value outside 0 to 2 keeps the laid-out text.
			rcKeyMode = context.getSharedPreferences("rc_key_mode", 0).getInt(
					"mode", 0);
			switch (rcKeyMode) {
			case 0:
				rckeyModeButton.setText("标准模式");
				break;
			case 1:
				rckeyModeButton.setText("键盘模式");
				break;
			case 2:
				rckeyModeButton.setText("混合模式");
				break;
			}
			rckeyModeButton.setOnClickListener(new RcKeyModeClickListener(this));
			rckeyModeButton.setOnKeyListener(new RcKeyModeKeyListener(this));
		}
	}

	private TextView rcTitle;
	private TextView checkboxTextRemote;
	private TextView checkboxTextPlaydev;
}
