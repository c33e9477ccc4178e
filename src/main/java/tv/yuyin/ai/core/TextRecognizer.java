package tv.yuyin.ai.core;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.TextUnderstander;
import com.iflytek.xiri.DeviceInfo;

import tv.yuyin.util.Logger;

/**
 * Recognizer for a typed or relayed text (type 8738): the text goes to TextUnderstander for
 * semantic parsing instead of recording audio; text that already is an xml result goes straight
 * to the listener.
 */
public final class TextRecognizer extends BaseRecognizer {
	static Context context;
	RecognizeListener listener;
	private TextUnderstander understander;
	private String sessionParams;
	String sessionId = "";
	long lastDataTime = -1L;
	long endTime = -1L;
	Handler handler;
	private SpeechListener speechListener;

	public TextRecognizer(Context context) {
		handler = new Handler();
		speechListener = new TextRecognizerListener(this);
		TextRecognizer.context = context;
		sessionParams = getServerConfig(context) + ",dvc=" + DeviceInfo.getUuid(context) + ",uuid="
				+ DeviceInfo.getUuid(context) + ",auth_id=" + DeviceInfo.getAuthId(context);
		// The login runs once per process, shared with the other recognizers.
		if (!initialized) {
			SpeechUser.getUser().login(context, null, null, sessionParams, null);
			initialized = true;
		}
		understander = new TextUnderstander();
	}

	@Override
	public final void startRecognize(RecognizeListener listener, String text, int flags) {
		Logger.log("TextRecognizer", "start");
		lastDataTime = -1L;
		endTime = -1L;
		this.listener = listener;
		if (text.startsWith("<?") || text.startsWith("<!")) {
			this.listener.onResult(text);
		} else {
			understander.understandText(context, speechListener, sessionParams + ",tv_semantic=kcloud", text);
		}
	}

	@Override
	public final void onBegin() {
	}

	@Override
	public final void onEnd() {
	}
}
