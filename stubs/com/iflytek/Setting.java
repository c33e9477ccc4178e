// Stand-in for the vendor speech SDK's log settings: SDK logging switches, no-ops here.
package com.iflytek;

public class Setting {
	public enum LOG_LEVEL { all, none }

	public static void a(boolean showLog) {
	}

	public static void a(LOG_LEVEL level, String path) {
	}

	public static void showLogcat(boolean show) {
	}

	public static void saveLogFile(LOG_LEVEL level, String path) {
	}
}
