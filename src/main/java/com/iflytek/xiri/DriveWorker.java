package com.iflytek.xiri;

/**
 * Worker of the root driver socket (XiriRootStub): keeps whether a key press may start the
 * Xiri service.
 */
final class DriveWorker {
	static boolean startService = false;

	static void setStartService(boolean start) {
		startService = start;
	}
}
