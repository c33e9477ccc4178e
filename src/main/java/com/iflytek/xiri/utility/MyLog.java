package com.iflytek.xiri.utility;

import tv.yuyin.util.Logger;

/** The older log calls; written through tv.yuyin.util.Logger. */
public class MyLog {

	public static void logD(String tag, String message) {
		Logger.debug(tag, message);
	}

	public static void logE(String tag, String message) {
		Logger.error(tag, message);
	}

	public static void log(String tag, String message) {
		Logger.log(tag, message);
	}

	public static void hex_dump(String tag, byte[] data, int offset, int len) {
		if (data == null) {
			Logger.error(tag, "hex_dump null byte array!");
			return;
		}
		int end = Math.min(data.length, offset + len);
		byte[] part = new byte[Math.max(0, end - offset)];
		System.arraycopy(data, offset, part, 0, part.length);
		Logger.dump(tag, part, part.length);
	}
}
