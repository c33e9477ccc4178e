/*
 * Persists the remote-control checkbox on each click. It raises a changed flag in the
 * DeviceSetting preferences, stores the box state as type 1 or 0 in USECUSTOMREMOTE, and then asks
 * the karaoke manager to update its flag from the context.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import tv.yuyin.karaoke.KaraokeManager2;
import tv.yuyin.net.Logger;

/**
 * 遥控开关
 *
 */
final class DeviceCheckBoxClickListener implements View.OnClickListener {

	final SetVoiceDeviceView deviceView;
	DeviceCheckBoxClickListener(SetVoiceDeviceView setvoicedeviceview) {
		this.deviceView = setvoicedeviceview;
	}
	
	@Override
	public final void onClick(View v) {
		Logger.debug("SetVoiceDeviceView",
				"checkBox onCheckedChanged  isChecked=" + deviceView.remoteCheckBox.isChecked());
		SharedPreferences setting = deviceView.context.getSharedPreferences(
				"DeviceSetting", Context.MODE_WORLD_READABLE
						+ Context.MODE_WORLD_WRITEABLE
						+ Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = setting.edit();
		// Set to true on every click; this listener never clears it.
		edit.putBoolean("checkboxchanged", true);
		edit.commit();

		SharedPreferences settings = deviceView.context.getSharedPreferences(
				"USECUSTOMREMOTE", Context.MODE_WORLD_READABLE
						+ Context.MODE_WORLD_WRITEABLE
						+ Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		// By the time the click handler runs, the CheckBox has already toggled, so checked stores
		// 1 and unchecked stores 0. SetVoiceDeviceView reads only 1 as checked.
		if (deviceView.remoteCheckBox.isChecked())
			editor.putInt("type", 1);
		else
			editor.putInt("type", 0);
		editor.commit();
		
		KaraokeManager2.updatePostKaraokeFlag(deviceView.context);
	}
}
