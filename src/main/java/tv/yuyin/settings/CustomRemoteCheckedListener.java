/*
 * When the play-device checkbox changes, tells the karaoke device manager to select or deselect
 * its device. It then has the device view re-read the device state, which may set the checkbox
 * again.
 */
package tv.yuyin.settings;

import android.widget.CompoundButton;

import tv.yuyin.karaoke.KaraokeDeviceManager;

//PlayDev开关
final class CustomRemoteCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SetVoiceDeviceView deviceView;
	CustomRemoteCheckedListener(SetVoiceDeviceView setvoicedeviceview) {
		super();
		this.deviceView = setvoicedeviceview;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton bufferButton, boolean isChecked) {
		KaraokeDeviceManager.getInstance(deviceView.context).selectDevice(isChecked);
		deviceView.updateDeviceState();
	}

}
