package tv.yuyin.install;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import tv.yuyin.device2.SystemSignApkManager;

/**
 * The system plugin as the tv.yuyin.net generation asks about it; the state and the commands are
 * tv.yuyin.device2.SystemSignApkManager's.
 */
public final class PluginConfig {
	private static PluginConfig instance = null;
	private final SystemSignApkManager manager;

	private PluginConfig(Context context) {
		manager = SystemSignApkManager.getInstance(context);
	}

	public static synchronized PluginConfig getInstance(Context context) {
		if (instance == null) {
			instance = new PluginConfig(context);
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
		SystemSignApkManager.init(context);
	}

	public final String getSystemPackage() {
		return manager.getPluginName();
	}

	public final String getPluginPackage() {
		return manager.getPluginName();
	}

	public final boolean hasPlugin() {
		return !TextUtils.isEmpty(manager.getPluginName());
	}

	public final boolean isInstalled() {
		return hasPlugin();
	}

	public final boolean isPluginInstalled() {
		return hasPlugin();
	}

	public final boolean isSystemPluginInstalled() {
		return manager.isSystemServiceValid();
	}

	public final boolean isEmpty() {
		return manager.isNoBlockedAppInstalled();
	}

	public final boolean isSilentUpdate() {
		return manager.isSystemServiceValid();
	}

	public final boolean isSilenceUpdateAllowed() {
		return manager.isSystemServiceValid();
	}

	public final boolean isAliChannel() {
		return manager.isAliOs();
	}

	public static void sendCommand(Bundle bundle, String action) {
		SystemSignApkManager.sendCommand(bundle, action);
	}

	public static void execute(Bundle bundle, String action) {
		SystemSignApkManager.sendCommand(bundle, action);
	}

	public static void report(Bundle bundle, String action) {
		SystemSignApkManager.sendCommand(bundle, action);
	}

	public static void sendEvent(Bundle bundle, String action) {
		SystemSignApkManager.sendCommand(bundle, action);
	}
}
