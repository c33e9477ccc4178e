/*
 * Process-wide singleton that checks whether the dongle's center, back and home scan codes still
 * match the values saved in the rc_key_mode preferences. When any of them does not, it starts a
 * KeyMapApplyTask with the saved mode.
 */
package com.iflytek.xiri.dongle.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleManager;

import java.util.HashMap;

import tv.yuyin.net.Logger;

public final class KeyMapManager {
	private static KeyMapManager instance;
	private boolean mapChecked = false;
	String logTag = "RCKeyMap";
	SharedPreferences prefs;
	private int defaultMode = 0;
	/**
	 * Read from the loader's cache when this class initialises, so a KeyLayoutLoader must have
	 * been constructed first; otherwise layouts is still null here.
	 */
	static HashMap genericMap = (HashMap) KeyLayoutLoader.layouts.get("Generic");

	private KeyMapManager(Context context) {
		prefs = context.getSharedPreferences("rc_key_mode",Context.MODE_PRIVATE);
	}

	public static KeyMapManager getInstance(Context context) {
		if (instance == null)
			instance = new KeyMapManager(context);
		return instance;
	}

	/**
	 * 检测并映射按键
	 */
	public final void checkKeyMap() {
		Logger.debug(logTag, "try check key map");
		// 尝试获取当前的dongleid
		int deviceId =  DongleManager.getInstance().getDeviceId();
		if (deviceId == -1) {
			Logger.debug(logTag, "no dongle");
			return;
		}
		if (isKeyMapped("key_dpad_center", DongleKeyDefines.key_dpad_center)
				&& isKeyMapped("key_back", DongleKeyDefines.key_back)
				&& isKeyMapped("key_home", DongleKeyDefines.key_home)) {
			Logger.debug(logTag, "key map corrected");
		} else {
			Logger.debug(logTag, "key layout wrong ,try automap");
			if (!applying)
				applyModeAsync(prefs.getInt("mode", defaultMode));
		}
	}

	/**
	 * Returns true when the saved value is -10, when the dongle query returns -2, or when the
	 * query equals the saved scan code. A key never saved (-1) counts as unmapped, so with nothing
	 * saved checkKeyMap starts a task.
	 */
	private boolean isKeyMapped(String key, DongleKeyDefines code) {
		boolean checked = false;
		int savedKey = prefs.getInt(key, -1);
		if (savedKey == -1) {
			// 未保存过该按键，不判断
			Logger.debug(logTag, "no saved key");
		} else if (savedKey == -10) {
			// 该按键无效，不判断
			Logger.debug(logTag, "error key");
			checked = true;
		} else {
			int queryKey = DongleManager.getInstance().getMappedScanCode(DongleManager.getInstance().getDeviceId(), code);
			if (queryKey == -2) {
				Logger.debug(logTag, "dongle wrong");
				checked = true;
			} else if (savedKey == queryKey) {
				Logger.debug(logTag, key + " code = " + savedKey);
				checked = true;
			}
		}
		return checked;
	}

	boolean applying = false;

	public final void applyModeAsync(final int mode) {
		new Thread(new KeyMapApplyTask(this, mode)).start();
	}

}
