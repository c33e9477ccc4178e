/*
 * Guesses a brand tag from vendor launcher or app-store packages installed on the device. It
 * returns the tag of the first listed package found. Otherwise it hands the lookup to the next
 * detector, or returns null when there is none.
 */
package com.iflytek.xiri.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.yuyin.utility.MyLog;

public class CheckMedolViaSpecialApp extends BaseCheckModelMethod {
	/**
	 * Package names mapped to brand tags; two Letv packages share the tag "letv".
	 */
	private HashMap<String, String> appMap = null;

	public CheckMedolViaSpecialApp() {
		appMap = new HashMap<String, String>();
		appMap.put("com.letv.t2.launcher", "letv");
		appMap.put("com.letv.tvos.appstore", "letv");
		appMap.put("com.mele.launcher", "mele");
		appMap.put("com.giec.metrolauncher_v2", "giec");
		appMap.put("com.himedia.mg.launcher", "himedia");
	}

	@Override
	public String getModel(Context mContext) {
		MyLog.logD("BaseCheckModelMethod", "CheckMedolBySpecialApp");
		// HashMap order is unspecified, so if several listed packages are installed, which tag is
		// returned depends on that order.
		Iterator<?> iter = appMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String appName = (String) entry.getKey();
			if (this.apkInstalled(mContext, appName)) {
				return (String) entry.getValue();
			} else {
				continue;
			}
		}

		// Reached only when none of the listed packages is installed.
		if (nextCheckModelMethod != null) {
			return nextCheckModelMethod.getModel(mContext);
		} else {
			return null;
		}

	}

	/**
	 * getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
	 * installed. The catch turns that into null, and therefore into false.
	 */
	private boolean apkInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

}
