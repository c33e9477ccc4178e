package com.iflytek.xiri.model;

import android.content.Context;
import android.os.Build;

import tv.yuyin.util.Logger;

/**
 * Second check of ModelBox: boxes whose model name tells nothing are told by their maker
 * (Xiaomi boxes); otherwise the next check is asked.
 */
public class CheckMedolViaPublicKey extends BaseCheckModelMethod {

	@Override
	public String getModel(Context mContext) {
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		Logger.debug("BaseCheckModelMethod", "CheckModelByManufacturer " + maker);
		if (maker.contains("xiaomi")) {
			return "xiaomi";
		}
		return nextCheckModelMethod != null ? nextCheckModelMethod.getModel(mContext) : null;
	}
}
