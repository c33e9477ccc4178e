package com.iflytek.xiri;

import android.content.Context;
import android.os.Build;

/**
 * Channel, version and device values under the names the tv.yuyin.net generation uses; the
 * values are DeviceInfo's and Constants'.
 */
public final class ChannelUtil {

	public static String getChannel(Context context) {
		return DeviceInfo.getChannel(context);
	}

	public static String getDispatchChannel(Context context) {
		return DeviceInfo.getDispatchChannel(context);
	}

	public static String getFirm(Context context) {
		return DeviceInfo.getDispatchChannel(context);
	}

	public static String getFc(Context context) {
		return DeviceInfo.getSettingChannel(context);
	}

	public static String getFv(Context context) {
		return DeviceInfo.getInitVersion(context);
	}

	public static String getUuid(Context context) {
		return DeviceInfo.getUuid(context);
	}

	public static String getDeviceId(Context context) {
		return DeviceInfo.getUuid(context);
	}

	public static String getAuthId(Context context) {
		return DeviceInfo.getAuthId(context);
	}

	public static int getVersionCode(Context context) {
		return DeviceInfo.getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return DeviceInfo.getVersionName(context);
	}

	public static String getIpAddress(Context context) {
		return DeviceInfo.getWifiIp(context);
	}

	public static String getSignPublicKey(Context context) {
		return DeviceInfo.getSystemAppSignature(context);
	}

	public static String getTvModel() {
		return DeviceInfo.getModel();
	}

	public static String getStartModel() {
		return Constants.getStartMode();
	}

	public static String getInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static boolean hasIcon(Context context, String packageName) {
		return DeviceInfo.isLauncherApp(context, packageName);
	}

	public static boolean isLauncher(Context context, String packageName) {
		return DeviceInfo.isHomeApp(context, packageName);
	}

	public static boolean isPreinstalled(Context context, String packageName) {
		return DeviceInfo.isSystemApp(context, packageName);
	}
}
