package com.iflytek.xiri.control;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import android.view.KeyEvent;

import tv.yuyin.util.Logger;

/**
 * Key layouts of the input devices: for a device name, the map from Android key code to the
 * scan code, read from the device's .kl file (else Generic.kl) under $ANDROID_ROOT/usr/keylayout.
 */
class Keylayout {
	private final Map<String, Map<Integer, Integer>> layouts = new HashMap<String, Map<Integer, Integer>>();

	/** The layout of this device, or null when no layout file can be read. */
	Map<Integer, Integer> read(String deviceName) {
		if (deviceName == null) {
			return null;
		}
		if (layouts.containsKey(deviceName)) {
			return layouts.get(deviceName);
		}
		String dir = System.getenv("ANDROID_ROOT") + "/usr/keylayout/";
		File file = new File(dir + new File(deviceName).getName() + ".kl");
		if (!file.exists()) {
			file = new File(dir + "Generic.kl");
		}
		Map<Integer, Integer> map = null;
		if (file.exists()) {
			map = new HashMap<Integer, Integer>();
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String[] parts = line.trim().split("\\s+");
					// key <scancode> <KEYCODE name> [flags]
					if (parts.length >= 3 && "key".equals(parts[0]) && parts[1].matches("\\d+")) {
						int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + parts[2]);
						if (keyCode > 0 && !map.containsKey(keyCode)) {
							map.put(keyCode, Integer.valueOf(parts[1]));
						}
					}
				}
				reader.close();
			} catch (Exception e) {
				Logger.error("Keylayout", "read " + file + ": " + e.getMessage());
			}
		}
		layouts.put(deviceName, map);
		return map;
	}
}
