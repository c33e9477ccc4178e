package tv.yuyin.device2;

import java.lang.reflect.Method;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.xiri.DeviceInfo;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * Proxy of the system-signed plugin app (com.iflytek.xiri2.system or tv.yuyin.system). Each
 * command is a service start of action "com.iflytek.xiri.control" with the command in "_action"
 * and its values as extras, addressed to the plugin package; the plugin answers through the Xiri
 * service ("tv.yuyin.plugin.CALL").
 */
public final class SystemSignApkManager {
	static final String TAG = "SystemSignAPKManager";
	public static final String ACTION_CONTROL = "com.iflytek.xiri.control";
	private static final String[] PLUGINS = { "com.iflytek.xiri2.system", "tv.yuyin.system" };
	/** The plugin apk shipped in the assets. */
	private static final String PLUGIN_ASSET = "plugin_normal.apk";

	private static SystemSignApkManager instance = null;
	private final Context context;

	private SystemSignApkManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized SystemSignApkManager getInstance(Context context) {
		if (instance == null) {
			instance = new SystemSignApkManager(context);
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	/** Package of the installed plugin, or "" when none is installed. */
	public final String getPluginName() {
		for (String p : PLUGINS) {
			if (AppUtil.isPackageInstalled(context, p)) {
				return p;
			}
		}
		return "";
	}

	/** Signature (as chars) of the platform package, which system-signed apps share. */
	public final String getPublicKey() {
		return AppUtil.getSignatureChars(context, "android");
	}

	/** Version code of the installed plugin, or -1. */
	public final int getVersionCode() {
		String plugin = getPluginName();
		return TextUtils.isEmpty(plugin) ? -1 : AppUtil.getVersionCode(plugin, context);
	}

	/** The plugin carries the platform (system) signature. */
	public final boolean isSystemSigned() {
		String plugin = getPluginName();
		if (TextUtils.isEmpty(plugin)) {
			return false;
		}
		String system = DeviceInfo.getSystemAppSignature(context);
		return !TextUtils.isEmpty(system) && system.equals(AppUtil.getSignatureBase64(context, plugin));
	}

	/** The plugin carries this app's own signature. */
	public final boolean isSdkVerified() {
		String plugin = getPluginName();
		if (TextUtils.isEmpty(plugin)) {
			return false;
		}
		String own = AppUtil.getSignatureBase64(context, context.getPackageName());
		return !TextUtils.isEmpty(own) && own.equals(AppUtil.getSignatureBase64(context, plugin));
	}

	/** A plugin is installed and can run commands with system rights. */
	public final boolean isSystemServiceValid() {
		return isSystemSigned();
	}

	/** The plugin that runs key and channel commands is there and usable. */
	public final boolean isNoBlockedAppInstalled() {
		return isSystemServiceValid();
	}

	public final boolean isAliOs() {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method m = c.getMethod("get", String.class, String.class);
			return !TextUtils.isEmpty((String) m.invoke(null, "ro.yunos.version", ""));
		} catch (Exception e) {
			return false;
		}
	}

	/** Name of the plugin apk in the assets, or "" when none is shipped. */
	public final String getCurrentSystemSignApkName() {
		return AppUtil.getPackageInfoFromAsset(context, PLUGIN_ASSET) == null ? "" : PLUGIN_ASSET;
	}

	public final int getLastVersionCode() {
		PackageInfo pi = AppUtil.getPackageInfoFromAsset(context, PLUGIN_ASSET);
		return pi == null ? -1 : pi.versionCode;
	}

	public final String getLastVersionName() {
		PackageInfo pi = AppUtil.getPackageInfoFromAsset(context, PLUGIN_ASSET);
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}

	/** Sends the command with its values to the plugin. */
	private void post(Bundle bundle, String action) {
		String plugin = getPluginName();
		if (TextUtils.isEmpty(plugin)) {
			plugin = PLUGINS[0];
		}
		Intent intent = new Intent(ACTION_CONTROL);
		intent.putExtra("_action", action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setPackage(plugin);
		Logger.log(TAG, "startService to " + plugin + " intent=" + intent.toUri(0));
		try {
			context.startService(intent);
		} catch (Exception e) {
			Logger.error(TAG, "send " + action + " failed: " + e);
		}
	}

	private static void sendStatic(Bundle bundle, String action) {
		if (instance == null) {
			Logger.error(TAG, "not initialised, " + action + " dropped");
			return;
		}
		instance.post(bundle, action);
	}

	public static void send(Bundle bundle, String action) {
		sendStatic(bundle, action);
	}

	public static void sendAction(Bundle bundle, String action) {
		sendStatic(bundle, action);
	}

	public static void sendCommand(Bundle bundle, String action) {
		sendStatic(bundle, action);
	}

	public static void sendToSystem(Bundle bundle, String action) {
		sendStatic(bundle, action);
	}
}
