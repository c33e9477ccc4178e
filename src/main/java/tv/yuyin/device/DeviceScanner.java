package tv.yuyin.device;

import java.util.HashMap;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import tv.yuyin.util.Logger;

/** Lists the USB devices attached at start (remote dongles, microphones) in the log. */
public final class DeviceScanner {
	private static DeviceScanner instance = null;
	private final Context context;

	private DeviceScanner(Context context) {
		this.context = context;
	}

	public static synchronized DeviceScanner getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceScanner(context);
		}
		return instance;
	}

	public final void startScan() {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (manager == null) {
			Logger.debug("DeviceScanner", "no usb service");
			return;
		}
		HashMap<String, UsbDevice> devices = manager.getDeviceList();
		Logger.debug("DeviceScanner", "usb devices: " + (devices == null ? 0 : devices.size()));
		if (devices != null) {
			for (UsbDevice device : devices.values()) {
				Logger.debug("DeviceScanner", device.getDeviceName() + " vid=" + device.getVendorId()
						+ " pid=" + device.getProductId());
			}
		}
	}
}
