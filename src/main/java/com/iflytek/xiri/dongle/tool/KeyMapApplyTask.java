/*
 * Background job that makes a connected dongle send the scan codes the Generic layout expects for
 * three keys: center, back and home. It records each outcome in the rc_key_mode preferences. The
 * mode decides, for each key, which of two Android keycodes is tried first, and each candidate's
 * scan code comes from KeyMapManager.genericMap. The dongle's current scan code is compared with
 * the candidate, and the dongle is reprogrammed through changeKeyScanCode only on a mismatch.
 * KeyMapManager.isKeyMapped later checks the dongle against the saved values or the -10 marker.
 */
package com.iflytek.xiri.dongle.tool;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.net.Logger;

final class KeyMapApplyTask implements Runnable {
	/**
	 * Supplies the preferences, the log tag and the applying flag that checkKeyMap consults before
	 * starting another task.
	 */
	final KeyMapManager manager;

	KeyMapApplyTask(KeyMapManager manager, int mode) {
		this.manager = manager;
		this.mode = mode;
	}

	/**
	 * Selects the candidate orders; 0, 1 and 2 are handled, and any other value saves only the
	 * mode itself.
	 */
	private final int mode;

	@Override
	public final void run() {
		// Set before any dongle call so that checkKeyMap does not start a second task while this
		// one is running.
		manager.applying = true;
		// One editor collects every key result, so nothing reaches the preferences until the end
		// of run.
		SharedPreferences.Editor editor = manager.prefs.edit();
		// The mode is stored so that the next checkKeyMap retries with the same mode if a key
		// still mismatches.
		editor.putInt("mode", mode);
		// Mode 0 tries DPAD_CENTER before ENTER, BACK before ESCAPE, and keycode 62 before HOME.
		if (mode == 0) {
			{
				String keyName = "key_dpad_center";
				DongleKeyDefines keyCode = DongleKeyDefines.key_dpad_center;
				int firstkey = KeyEvent.KEYCODE_DPAD_CENTER;
				int seckey = KeyEvent.KEYCODE_ENTER;
				final int[] keys = new int[] { firstkey, seckey };
				// With no Generic table nothing can be compared, so this key keeps whatever value
				// was saved before.
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					// The scan code the dongle currently sends for this key; every candidate is
					// compared against this one reading.
					int code = DongleManager.getInstance()
							.getMappedScanCode(deviceId,keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = "
							+ firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						// A candidate absent from the Generic table is skipped without saving
						// anything; if both candidates are absent, the earlier saved value (or the
						// -1 default on read) remains.
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							// Already matching: save that scan code and stop without touching the
							// dongle. Example: the dongle sends 28 and the table maps DPAD_CENTER
							// to 28, so 28 is saved.
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							// A hidcode of -1 sends control on to the next candidate; any other
							// value lets the dongle be reprogrammed to this candidate's scan code.
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {
								// The loop ends here whether the change succeeds or fails, so the
								// second candidate is reached only when the first is absent or its
								// hidcode is -1; after a failure nothing is saved for the key.
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode, (Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								// Only when the last candidate also gets hidcode -1 is -10 saved,
								// which isKeyMapped treats as a key that needs no further check.
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName + KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName + KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							// Logs a null value because the key is absent, then falls through to
							// the next candidate.
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
			{
				// In mode 0 the back key tries BACK before ESCAPE, under the same compare,
				// reprogram and -10 rules as the center key.
				String keyName = "key_back";
				DongleKeyDefines keyCode = DongleKeyDefines.key_back;
				int firstkey = KeyEvent.KEYCODE_BACK;
				int seckey = KeyEvent.KEYCODE_ESCAPE;
				final int[] keys = new int[] { firstkey, seckey };
				// genericMap is static and is read once when KeyMapManager is initialised, so a
				// Generic table loaded only after that point is never seen here.
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = "
							+ firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							// Example: if the dongle already sends the table's BACK scan code,
							// that code is saved and ESCAPE is never looked at.
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {
								// The change targets this block's DongleKeyDefines entry,
								// key_back, with the candidate's scan code from the table.
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode, (Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								// -10 is saved when ESCAPE gets hidcode -1 and BACK was either
								// absent or also got -1.
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName + KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName + KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
			{
				// In mode 0 the home key tries keycode 62 first, the keycode the loader's name
				// table gives its extra home entry, and then KEYCODE_HOME.
				String keyName = "key_home";
				DongleKeyDefines keyCode = DongleKeyDefines.key_home;
				int firstkey = 62;
				int seckey = KeyEvent.KEYCODE_HOME;
				final int[] keys = new int[] { firstkey, seckey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = "
							+ firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							// A dongle that already sends the scan code for keycode 62 is left
							// unchanged, and that code is saved.
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName + "  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {
								// A failed reprogram to keycode 62's scan code ends the loop, so
								// KEYCODE_HOME is not tried in that case.
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode, (Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName + KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName + KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no "  + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
		} else if (mode == 1) {
			{
				// Mode 1 reverses every pair of mode 0: ENTER before DPAD_CENTER, ESCAPE before
				// BACK, HOME before 62.
				String keyName = "key_dpad_center";
				DongleKeyDefines keyCode = DongleKeyDefines.key_dpad_center;
				int firstkey = KeyEvent.KEYCODE_ENTER;
				int seckey = KeyEvent.KEYCODE_DPAD_CENTER;
				final int[] keys = new int[] { firstkey, seckey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					// Queried once per key, before the loop, so both candidates are compared
					// against the same dongle reading.
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = "+ firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {//
																	// 必须有这个配置
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {// 是这个配置
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName + "  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							// Example: if ENTER's scan code differs from the dongle's and
							// getHidKey returns something other than -1, the dongle is
							// reprogrammed to ENTER's code and DPAD_CENTER is never checked.
							if (hidcode != -1) {// 且有效
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode, (Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName + KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName +KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName +"  "+ KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
			{
				// In mode 1 the back key tries ESCAPE first. A dongle that already sends BACK's
				// scan code is still reprogrammed when ESCAPE is in the table and has a hidcode
				// other than -1.
				String keyName = "key_back";
				DongleKeyDefines keyCode = DongleKeyDefines.key_back;
				int firstkey = KeyEvent.KEYCODE_ESCAPE;
				int seckey = KeyEvent.KEYCODE_BACK;
				final int[] keys = new int[] { firstkey, seckey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = " + firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {// 是这个配置
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {// 且有效
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode,(Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								// -10 here means that BACK, the fallback, got hidcode -1 and
								// ESCAPE was either missing from the table or also got -1.
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName +  KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName +  KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
			{
				// In mode 1 the home key tries KEYCODE_HOME first and keycode 62 only as the
				// fallback.
				String keyName = "key_home";
				DongleKeyDefines keyCode = DongleKeyDefines.key_home;
				int firstkey = KeyEvent.KEYCODE_HOME;
				int seckey = 62;
				final int[] keys = new int[] { firstkey, seckey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = " + firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {// 且有效
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode,(Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								// Only keycode 62, the second entry, can lead to the -10 marker in
								// this block.
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName +  KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName +  KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
		} else if (mode == 2) {
			{
				// Mode 2 mixes the other modes: ENTER before DPAD_CENTER as in mode 1, BACK before
				// ESCAPE as in mode 0, and HOME before 62 as in mode 1.
				String keyName = "key_dpad_center";
				DongleKeyDefines keyCode = DongleKeyDefines.key_dpad_center;
				int firstkey = KeyEvent.KEYCODE_ENTER;
				int seckey = KeyEvent.KEYCODE_DPAD_CENTER;
				final int[] keys = new int[] { firstkey, seckey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = " + firstkey + "    seckey = "
					+ seckey);
					// The loop runs at most twice; each break ends the search for this key only,
					// and the next block still runs.
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {//
																	// 必须有这个配置
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {// 是这个配置
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {// 且有效
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode,(Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName +  KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName + KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
			{
				// The back key order matches mode 0, so modes 0 and 2 differ only in the center
				// and home keys.
				String keyName = "key_back";
				DongleKeyDefines keyCode = DongleKeyDefines.key_back;
				int firstkey = KeyEvent.KEYCODE_BACK;
				int seckey = KeyEvent.KEYCODE_ESCAPE;
				final int[] keys = new int[] { firstkey, seckey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = "
							+ firstkey + "    seckey = " + seckey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {// 是这个配置
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {// 且有效
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode,(Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName +  KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName +  KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
			{
				// Same order as mode 1's home key; homekey and china_homekey play the roles of
				// firstkey and seckey.
				String keyName = "key_home";
				DongleKeyDefines keyCode = DongleKeyDefines.key_home;
				int homekey = KeyEvent.KEYCODE_HOME;
				int china_homekey = 62;
				final int[] keys = new int[] { homekey, china_homekey };
				if (KeyMapManager.genericMap != null) {
					int deviceId = DongleManager.getInstance().getDeviceId();
					int code = DongleManager.getInstance().getMappedScanCode(deviceId, keyCode);
					Logger.debug(manager.logTag, "querykey key " + keyName + ", firstkey = "
							+ homekey + "    seckey = " + china_homekey);
					for (int i = 0; i < keys.length; i++) {
						if (KeyMapManager.genericMap.containsKey(keys[i])) {
							Logger.debug(manager.logTag, "querykey key the "+i+" key  "+KeyMapManager.genericMap.get(keys[i]).toString());
							if (code == (Integer) KeyMapManager.genericMap.get(keys[i])) {// 是这个配置
								Logger.debug(manager.logTag, "keycode correct and save key to sharedprefrence " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
								editor.putInt(keyName, (Integer) KeyMapManager.genericMap.get(keys[i]));
								break;
							}
							// getHidKey is asked about the table's scan code, not the Android
							// keycode.
							int hidcode = DongleManager.getInstance().getHidKey(deviceId, (Integer)KeyMapManager.genericMap.get(keys[i]));
							Logger.debug(manager.logTag, "hid key = "+hidcode);
							if (hidcode != -1) {// 且有效
								if (DongleManager.getInstance().changeKeyScanCode(deviceId, keyCode,(Integer)KeyMapManager.genericMap.get(keys[i]))) {
									editor.putInt(keyName,(Integer) KeyMapManager.genericMap.get(keys[i]));
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " succeed；");
									break;
								}else{
									Logger.debug(manager.logTag, "dongle change key  "  + keyName+"  "+ KeyMapManager.genericMap.get(keys[i]) + " failed , try next check;");
									break;
								}
							}else{
								// Example: HOME absent from the table and keycode 62 getting
								// hidcode -1 leaves -10 saved for key_home.
								if(i==keys.length-1){
									Logger.debug(manager.logTag, "no "+ keyName +  KeyMapManager.genericMap.get(keys[i]));
									editor.putInt(keyName, -10);
								}
								Logger.debug(manager.logTag, "try use next key" + keyName +  KeyMapManager.genericMap.get(keys[i]));
							}
						} else {
							Logger.debug(manager.logTag, "keyhashmap has no " + keyName+"  "+KeyMapManager.genericMap.get(keys[i]));
						}
					}
				}
			}
		}
		// All results reach the preferences in one apply() at the end; apply() updates the
		// in-memory values at once, so a later isKeyMapped already sees them.
		editor.apply();
		// Cleared after the write is queued, so the next checkKeyMap may start a new task if keys
		// still mismatch.
		manager.applying = false;

	}
}
