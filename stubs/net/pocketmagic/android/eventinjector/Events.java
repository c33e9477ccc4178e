// Stand-in for the native key event injector (net.pocketmagic.android.eventinjector): it writes
// to /dev/input devices on a rooted TV; here no input device can be opened, so no device is
// found and no key is sent, which EventManager handles by its other paths.
package net.pocketmagic.android.eventinjector;

import java.io.File;

public class Events {

	public static class InputDevice {
		private final String path;

		InputDevice(String path) {
			this.path = path;
		}

		public String getName() {
			return path;
		}
	}

	private InputDevice current;

	public Events(boolean scan) {
		if (scan) {
			File dir = new File("/dev/input");
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().startsWith("event") && f.canWrite()) {
						current = new InputDevice(f.getPath());
						break;
					}
				}
			}
		}
	}

	public InputDevice getCurrentDevice() {
		return current;
	}

	public boolean keyboardIsAvailable() {
		return current != null;
	}

	/** Writing raw input events needs the native injector, so no key is sent here. */
	public boolean sendKey(int scancode) {
		return false;
	}
}
