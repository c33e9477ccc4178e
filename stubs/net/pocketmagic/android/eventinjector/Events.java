// Stand-in for the native key event injector (net.pocketmagic.android.eventinjector): on a rooted TV
// its native library opens and writes the /dev/input devices; here that library is absent, so no
// input device is opened and no key is sent, which EventManager handles by its other paths.
package net.pocketmagic.android.eventinjector;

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

	/** The native scan of /dev/input is not available, so no device is found. */
	public Events(boolean scan) {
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
