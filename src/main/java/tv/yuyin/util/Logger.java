package tv.yuyin.util;

/**
 * Log facade used across the app; all output goes through tv.yuyin.net.Logger
 * (logcat and the optional log file).
 */
public final class Logger {

	public static void d(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void debug(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void log(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void logDetail(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void print(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void i(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void info(String tag, String message) {
		tv.yuyin.net.Logger.debug(tag, message);
	}

	public static void warn(String tag, String message) {
		tv.yuyin.net.Logger.error(tag, message);
	}

	public static void e(String tag, String message) {
		tv.yuyin.net.Logger.error(tag, message);
	}

	public static void error(String tag, String message) {
		tv.yuyin.net.Logger.error(tag, message);
	}

	public static void logValue(String name, Object value) {
		tv.yuyin.net.Logger.debug(name, String.valueOf(value));
	}

	public static void dump(String tag, byte[] data) {
		tv.yuyin.net.Logger.dumpHex(tag, data);
	}

	public static void dump(String tag, byte[] data, int len) {
		tv.yuyin.net.Logger.dumpHex(tag, data, len);
	}

	public static void dumpBytes(String tag, byte[] data, int len) {
		tv.yuyin.net.Logger.dumpHex(tag, data, len);
	}
}
