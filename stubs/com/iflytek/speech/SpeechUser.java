// Stand-in for the vendor speech SDK's cloud login: keeps the login parameters and reports
// success asynchronously; there is no cloud account behind it.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	private static final SpeechUser user = new SpeechUser();
	private String params;
	private boolean loggedIn;

	public static SpeechUser getUser() {
		return user;
	}

	public void login(Context context, String name, String password, String params, final SpeechListener listener) {
		this.params = params;
		this.loggedIn = true;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onEnd(null);
				}
			});
		}
	}

	public boolean logout() {
		boolean was = loggedIn;
		loggedIn = false;
		params = null;
		return was;
	}
}
