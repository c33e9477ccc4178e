package tv.yuyin.util;

/** Debug log lines of the NLP and video search code, written through Logger. */
public final class DebugLog {
	public static void log(String tag, String message) {
		Logger.log(tag, message);
	}
}
