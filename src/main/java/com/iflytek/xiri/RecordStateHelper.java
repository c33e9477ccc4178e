package com.iflytek.xiri;

import android.content.Context;

/** Keeps whether a recording is under way, in the preferences other components read. */
final class RecordStateHelper {
	static final String PREFS = "record_state";
	static final String KEY_RECORDING = "recording";

	static void setRecording(Context context, boolean recording) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_RECORDING, recording).commit();
	}
}
