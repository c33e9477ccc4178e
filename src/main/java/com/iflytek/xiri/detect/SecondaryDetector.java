package com.iflytek.xiri.detect;

import android.content.Context;
import android.os.Build;

import tv.yuyin.util.Logger;

/**
 * Second link of the detection chain: boxes whose model name tells nothing are told by their
 * maker (Xiaomi boxes); otherwise the next detector is asked.
 */
public final class SecondaryDetector extends DeviceDetector {

	@Override
	public final String resolveDevice(Context context) {
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		Logger.debug("BaseCheckModelMethod", "CheckModelByManufacturer " + maker);
		if (maker.contains("xiaomi")) {
			return "xiaomi";
		}
		return this.next != null ? this.next.resolveDevice(context) : null;
	}
}
