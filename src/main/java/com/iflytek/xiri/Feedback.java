package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

/**
 * Answers a voice command from a screen of this app, also from the home process: begin keeps
 * the request token of the command intent, feedback hands the text to the Xiri service
 * ("tv.yuyin.app.CALL", _action FEEDBACK), which shows it if the token is still current.
 */
public final class Feedback {
	private static Feedback instance = null;
	private final Context context;
	private int token = -1;

	public Feedback(Context context) {
		this.context = context;
	}

	public static synchronized Feedback getInstance(Context context) {
		if (instance == null) {
			instance = new Feedback(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public final void begin(Intent intent) {
		if (intent != null) {
			token = intent.getIntExtra("_token", -1);
		}
	}

	public final void feedback(String text, int type) {
		Intent intent = new Intent("tv.yuyin.app.CALL");
		intent.setPackage(context.getPackageName());
		intent.putExtra("_action", "FEEDBACK");
		intent.putExtra("_token", token);
		intent.putExtra("text", text);
		intent.putExtra("type", type);
		context.startService(intent);
	}

	public final void speak(String text, int type) {
		feedback(text, type);
	}
}
