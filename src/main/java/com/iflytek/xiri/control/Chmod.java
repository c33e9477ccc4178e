package com.iflytek.xiri.control;

import tv.yuyin.util.Logger;

/** Changes file modes through the shell (the input devices need to be writable to inject keys). */
class Chmod {
	/** Runs chmod; done, when not null, runs after the command ends. */
	void chmod(String mode, String path, Runnable done) {
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "/system/bin/sh", "-c", "chmod " + mode + " " + path });
			int code = process.waitFor();
			Logger.debug("Chmod", "chmod " + mode + " " + path + " exit=" + code);
		} catch (Exception e) {
			Logger.error("Chmod", "chmod " + path + ": " + e.getMessage());
		}
		if (done != null) {
			done.run();
		}
	}
}
