/*
 * Builds and caches tables that map Android keycodes to the scan codes listed in the system .kl
 * files under ANDROID_ROOT/usr/keylayout. The constructor fills a name-to-keycode table and then
 * loads Generic. Constructing one instance therefore fills the static cache that KeyMapManager and
 * KeyMappingTool read under "Generic". A table is loaded once per name and then served from the
 * cache.
 */
package com.iflytek.xiri.dongle.tool;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import tv.yuyin.net.Logger;

public final class KeyLayoutLoader {
	/**
	 * Translates the third column of a .kl line into the Android keycode that keys the loaded
	 * table.
	 */
	private HashMap keyNameToCode = new HashMap();
	/**
	 * Shared cache from layout name to its keycode-to-scan-code map; it stays null until the first
	 * loadLayout call.
	 */
	public static HashMap layouts;
	public KeyLayoutLoader() {
		keyNameToCode.put("HOME", KeyEvent.KEYCODE_HOME);
		keyNameToCode.put("BACK", KeyEvent.KEYCODE_BACK);

		keyNameToCode.put("DPAD_UP", KeyEvent.KEYCODE_DPAD_UP);
		keyNameToCode.put("DPAD_DOWN", KeyEvent.KEYCODE_DPAD_DOWN);
		keyNameToCode.put("DPAD_LEFT", KeyEvent.KEYCODE_DPAD_LEFT);
		keyNameToCode.put("DPAD_RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT);
		keyNameToCode.put("DPAD_CENTER", KeyEvent.KEYCODE_DPAD_CENTER);

		keyNameToCode.put("VOLUME_UP", KeyEvent.KEYCODE_VOLUME_UP);
		keyNameToCode.put("VOLUME_DOWN", KeyEvent.KEYCODE_VOLUME_DOWN);
		keyNameToCode.put("MENU", KeyEvent.KEYCODE_MENU);
		keyNameToCode.put("ENTER", KeyEvent.KEYCODE_ENTER);
		keyNameToCode.put("POWER", KeyEvent.KEYCODE_POWER);
		keyNameToCode.put("MUTE", KeyEvent.KEYCODE_VOLUME_MUTE);
		keyNameToCode.put("PAGE_UP", KeyEvent.KEYCODE_PAGE_UP);
		keyNameToCode.put("PAGE_DOWN", KeyEvent.KEYCODE_PAGE_DOWN);
		keyNameToCode.put("ESCAPE", KeyEvent.KEYCODE_ESCAPE);
		keyNameToCode.put("CHANGHONGIR_HOME", 62);
		loadLayout("Generic");
	}

	private HashMap loadLayout(String name) {
		Logger.debug("Keylayout", "----> read() name=" + name);
		String fn = null;
		String fn2 = null;
		File fl = null;
		HashMap layoutmap = null;

		if (layouts == null)
			layouts = new HashMap();

		if (layouts.containsKey(name)) {
			return (HashMap) layouts.get(name);
		} else {
			fn = System.getenv("ANDROID_ROOT") + "/usr/keylayout/"+ name+".kl";
			fn2 = System.getenv("ANDROID_ROOT") + "/usr/keylayout/Generic.kl";
			fl = new File(fn);
			// A missing layout file falls back to Generic: the cached table if there is one,
			// otherwise Generic.kl is read and cached under the requested name.
			if (!fl.exists()) {
				if (layouts.containsKey("Generic")) {
					return (HashMap) layouts.get("Generic");
				} else
					fl = new File(fn2);

			}
			try {
				FileInputStream fr = new FileInputStream(fl);
				BufferedReader br = new BufferedReader(new InputStreamReader(fr));
				layoutmap = new HashMap();
				String linestr;
				String key_name;
				int key_code;
				while ((linestr = br.readLine()) != null) {
					if (linestr.startsWith("#"))
						continue;
					// Example: the line "key 28 ENTER" splits into three words and yields
					// KEYCODE_ENTER -> 28; hex scan codes are skipped.
					String words[] = linestr.split("[ \t]+");
					if (words.length < 2)
						continue;
					if (words[1].startsWith("0x"))
						continue;

					try {
						key_name = words[2];
						// The first line for a keycode wins, so later lines naming the same key
						// never overwrite its scan code.
						if (!layoutmap.containsKey(keyNameToCode.get(key_name))) {
							key_code = Integer.parseInt(words[1]);
							layoutmap.put(keyNameToCode.get(key_name), key_code);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fr.close();
				br.close();
				layouts.put(name, layoutmap);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return (HashMap) layouts.get(name);
		}
	}
}
