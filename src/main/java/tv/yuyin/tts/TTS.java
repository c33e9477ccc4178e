package tv.yuyin.tts;

import android.content.Context;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

import tv.yuyin.recognizer.IRecognizer;

/**
 * The shared speech synthesizer of QueueTTS: speaks one text at a time in the current role's
 * voice, or the English voice, and tells its listener when the text ends.
 */
public class TTS {
	public interface ITextToSpeechListener {
		void onSpeakEnd();
	}

	/** Voice name of the role chosen in the settings. */
	public static String CURRENT_ROLE = "jiajia";
	static int speakLanguage;
	private static TTS instance;
	private SynthesizerPlayer player;
	private ITextToSpeechListener listener;

	private TTS(Context context) {
		// The login is shared with the recognizers of this generation and runs once.
		if (!IRecognizer.isLogin) {
			SpeechUser.getUser().login(context, null, null, IRecognizer.getInitPara(context), null);
			IRecognizer.isLogin = true;
		}
		player = SynthesizerPlayer.createSynthesizerPlayer(context, null);
	}

	public static synchronized TTS getTTS(Context context) {
		if (instance == null) {
			instance = new TTS(context);
		}
		return instance;
	}

	public static void setSpeekLanguage(int language) {
		speakLanguage = language;
	}

	public void setITextToSpeechListener(ITextToSpeechListener listener) {
		this.listener = listener;
	}

	public void speak(boolean english, String text) {
		final ITextToSpeechListener l = listener;
		player.setVoiceName(english ? "catherine" : CURRENT_ROLE);
		player.playText(text, "", new SynthesizerPlayerListener() {
			public void onPlayBegin() {
			}

			public void onPlayPaused() {
			}

			public void onPlayResumed() {
			}

			public void onPlayPercent(int percent, int begin, int end) {
			}

			public void onBufferPercent(int percent, int begin, int end, String info) {
			}

			public void onEnd(SpeechError error) {
				if (l != null) {
					l.onSpeakEnd();
				}
			}
		});
	}

	public void stop() {
		player.cancel();
	}
}
