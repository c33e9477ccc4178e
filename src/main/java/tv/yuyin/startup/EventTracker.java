package tv.yuyin.startup;

import tv.yuyin.collector.Collector;

/**
 * The analytics calls of the tv.yuyin.net generation; each event is one of
 * tv.yuyin.collector.Collector's reports.
 */
public final class EventTracker {
	private static EventTracker instance = null;

	private static final int[] CONTROLLER_CODES = { 4369, 8738, 13107, 21845, 26214 };
	private static final String[] CONTROLLER_TYPES = { "t_normal", "t_text", "t_sdk", "t_remote_24g", "t_remote" };

	public static synchronized EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	private static Collector collector() {
		return Collector.getInstance();
	}

	// Markers around launches and searches; the collector records nothing for them.
	public static void start() {
	}

	public static void stop() {
	}

	public static void begin() {
	}

	public static void end() {
	}

	public static void flush() {
	}

	public final void reportSetTime() {
		collector().reportIMEAutoSet();
	}

	public final void uploadKeyLayout(String keyLayout) {
		collector().reportCtlFileGeneric(keyLayout);
	}

	public final void reportRcUuid(String rcUuid, String pid, String vid) {
		collector().reportCtlInsert(rcUuid, pid, vid);
	}

	public final void reportUuidResult(int result, String rcUuid, String pid, String vid) {
		collector().reportCtlSetUuid(result, rcUuid, pid, vid);
	}

	public final void reportDownload(long duration, boolean success, int count, String errorMsg) {
		collector().reportDownloadXiri(duration, success, count, errorMsg);
	}

	public final void reportSilentInstall(String pkg, String verCode, String verName, String errorMsg) {
		collector().reportInstallXiri(pkg, verCode, verName, errorMsg);
	}

	public final void reportDown(String userAgent, String sType) {
		collector().reportPhoneClientDown(userAgent, sType);
	}

	public final void reportDownOver(long duration1, long duration2, boolean success, int failType,
			String desc, String userAgent, String sType) {
		collector().reportPhoneClientDownOver(duration1, duration2, success, failType, desc, userAgent, sType);
	}

	/** A recognition result; controllerType is one of the collector's controller type names. */
	public final void log(String sid, long responseTime, long processTime, String controllerType,
			String result, String errorType, String errorCode, String rcId) {
		int controller = 0;
		for (int i = 0; i < CONTROLLER_TYPES.length; i++) {
			if (CONTROLLER_TYPES[i].equals(controllerType)) {
				controller = CONTROLLER_CODES[i];
			}
		}
		collector().reportMsc(sid, responseTime, processTime, controller, result, errorType, errorCode, rcId);
	}

	public final void report(String sid, long responseTime, long processTime, int controller,
			String result, String errorType, String errorCode, String rcId) {
		collector().reportMsc(sid, responseTime, processTime, controller, result, errorType, errorCode, rcId);
	}

	public final void onEvent(String pageName) {
		collector().reportView(pageName);
	}

	public final void track(String pageName) {
		collector().reportView(pageName);
	}

	public final void onImeSettingsOpened() {
		collector().reportIMEOpenSetView();
	}

	public final void onPowerKey() {
		collector().reportCtlShutdownKey();
	}
}
