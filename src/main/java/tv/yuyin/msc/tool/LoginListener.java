/*
 * Handles the result of the login that initRecognizer starts. Only onEnd acts, and only on
 * failure: it logs the error and shows the retry dialog, whose positive button reruns
 * initRecognizer. A null error means the login succeeded, and onData and onEvent only log.
 */
package tv.yuyin.msc.tool;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;

final class LoginListener implements SpeechListener {

	final MscLogActivity activity;

	LoginListener(MscLogActivity activity) {
		this.activity = activity;
	}

	public final void onData(byte[] data) {
		Log.d(activity.tag, "onData");
	}

	public final void onEnd(SpeechError error) {
		if (error != null) {
			Log.d(activity.tag, "login error:" + error.getErrorDesc());
			activity.showRetryDialog("讯飞MSC登录失败，" + error.getErrorDesc());
		} else {
			Log.d(activity.tag, "login ok");
		}
	}

	public final void onEvent(int event, Bundle bundle) {
		Log.d(activity.tag, "onEvent");
	}
}
