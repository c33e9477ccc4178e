package com.iflytek.xiri.utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.iflytek.xiri.DeviceInfo;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * The older helper calls; each one is done by tv.yuyin.util.AppUtil or DeviceInfo
 * under its newer name.
 */
public class XiriUtil {

	/** Window parameters of the full-screen OSD overlays. */
	public static WindowManager.LayoutParams mWParams = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);

	public static void LOG(String tag, String message) {
		Logger.log(tag, message);
	}

	public static boolean apkInstalled(Context context, String packageName) {
		return AppUtil.isPackageInstalled(context, packageName);
	}

	public static boolean hasBrowser(Context context) {
		return AppUtil.hasBrowserApp(context);
	}

	public static boolean hasIcon(Context context, String packageName) {
		return AppUtil.hasLauncherActivity(context, packageName);
	}

	public static boolean isLauncher(Context context, String packageName) {
		return AppUtil.isDefaultHomeApp(context, packageName);
	}

	public static int getVerCodeByPname(Context context, String packageName) {
		return AppUtil.getVersionCode(packageName, context);
	}

	public static String getAssetsInfo(Context context, String packageName, String name) {
		return AppUtil.readAssetFromPackage(context, packageName, name);
	}

	public static PackageInfo getAssetsApkPackageInfo(Context context, String path) {
		return AppUtil.getPackageInfoFromAsset(context, path);
	}

	/** Returns the content when its signature checks out, else null. */
	public static String isFileSignatureed(Context context, String content) {
		return AppUtil.verifySignature(content);
	}

	public static String getSignedPubKey(Context context, String packageName) {
		return AppUtil.getSignatureChars(context, packageName);
	}

	public static String getDefaultIme(Context context) {
		return AppUtil.getDefaultIme(context);
	}

	public static String getTotalMemory() {
		return AppUtil.getMemTotal();
	}

	public static String getWeekOfDate(Date date) {
		return AppUtil.getChineseWeekday(date);
	}

	public static String xor(String s, String key) {
		return AppUtil.xorWithKey(s, key);
	}

	public static int dp2px(Context context, int dp) {
		return AppUtil.dpToPx(context, dp);
	}

	public static int dp2dp(Context context, int dp) {
		return AppUtil.scaleToDisplayWidth(context, dp);
	}

	public static float getSize(Context context, float size) {
		return AppUtil.scaleByScreenWidth(context, size);
	}

	public static String getFirstChannel(Context context) {
		return DeviceInfo.getSettingChannel(context);
	}

	public static String getFirstVersion(Context context) {
		return DeviceInfo.getInitVersion(context);
	}

	public static Typeface getTypeface(Context context) {
		return Typeface.DEFAULT;
	}

	public static boolean isNotEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}

	public static String getExceptionAll(Throwable e) {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		e.printStackTrace(pw);
		pw.close();
		return out.toString();
	}
}
