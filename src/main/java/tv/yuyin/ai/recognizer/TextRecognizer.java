/*
 * Sends typed text to the speech service's text understander and returns its answer through a
 * RecognizerCallback. The constructor builds session parameters from the server URL and device
 * ids, and logs in only when the shared initialized flag is still false. start either hands markup
 * input straight back or begins understanding, whose answer comes back through
 * TextRecognizerListener. cancel and stop do nothing.
 */
package tv.yuyin.ai.recognizer;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.TextUnderstander;
import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.net.Logger;

public final class TextRecognizer extends Recognizer {
	public static Context appContext;
	RecognizerCallback callback;
	private TextUnderstander understander;
	private String sessionParams;
	String resultText;
	long startTime;
	long endTime;
	Handler handler;
	private SpeechListener speechListener;

	public TextRecognizer(Context context) {
		sessionParams = "";
		resultText = "";
		startTime = -1L;
		endTime = -1L;
		handler = new Handler();
		speechListener = new TextRecognizerListener(this);
		// Static, so each new instance replaces the context that the listener and later requests
		// use.
		TextRecognizer.appContext = context;
		String wsServer = getServerUrl(context);
		sessionParams = wsServer
				+ ",dvc=" + ChannelUtil.getDeviceId(appContext)
				+ ",uuid=" + ChannelUtil.getDeviceId(appContext)
				+ ",auth_id="
				+ ChannelUtil.getAuthId(appContext);
		if (!initialized) {
			SpeechUser sp = SpeechUser.getUser();
			sp.login(context, null, null, sessionParams, null);
			initialized = true;
		}
		understander = new TextUnderstander();
	}

	@Override
	public final void start(RecognizerCallback callback, String text, int level) {
		Logger.debug("TextRecognizer", "start");
		// Both times are reset to -1 here; TextRecognizerListener stamps them as the request runs.
		startTime = -1L;
		endTime = -1L;
		this.callback = callback;
		sessionParams += ",tv_semantic=kcloud";
		// Input starting with "<?" or "<!" is returned unchanged, with no service call.
		if (text.startsWith("<?") || text.startsWith("<!")) {
			this.callback.onResult(text);
		} else {
			understander.understandText(appContext, speechListener,
					sessionParams, text);
		}
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final void stop() {
	}

}
