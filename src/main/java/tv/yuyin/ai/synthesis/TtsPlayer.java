/*
 * Process-wide wrapper around a SynthesizerPlayer, created lazily by getInstance with the first
 * context it is given. The constructor logs in with server and device parameters only if no
 * recognizer has done so, then picks the default voice from shared preferences. speak sets a voice
 * and plays the text. The player's events go to TtsPlayerListener, whose messages TtsHandler turns
 * into calls to the endListener set just before.
 */
package tv.yuyin.ai.synthesis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.xiri.DeviceInfo;

import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.util.Logger;

public final class TtsPlayer {
	private static TtsPlayer instance;
	SynthesizerPlayerListener playerListener;
	public Handler handler;
	PlaybackEndListener endListener;
	public static String defaultVoice = "jiajia";
	public static String voiceTypeKey = "voicetype";
    private Context context;
    private SynthesizerPlayer player;
	
	private TtsPlayer(Context context) {
		// Handler() binds to the constructing thread's looper, so end notifications run on that
		// thread.
		this.handler = new TtsHandler(this);
		playerListener = new TtsPlayerListener(this);
		this.context = context;
		String auth = Recognizer.getServerUrl(context);
		auth = auth + ",dvc=" + DeviceInfo.getUuid(this.context) + ",uuid="
				+ DeviceInfo.getUuid(this.context) + ",auth_id="
				+ DeviceInfo.getAuthId(this.context);

		// The flag is shared with Recognizer, so one login serves both recognizers and this
		// player.
		if (!Recognizer.initialized) {
			SpeechUser user = SpeechUser.getUser();
			user.login(this.context, null, null, auth, null);
			Recognizer.initialized = true;
		}
		player = SynthesizerPlayer.createSynthesizerPlayer(context, null);
		SharedPreferences config = this.context.getSharedPreferences("xiriviewconfig", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		String role = null;
		if (config != null && config.contains(voiceTypeKey)) {
			role = config.getString("ROLE", "jiajia");
			Logger.debug("XiriVoice", (new StringBuilder("role:")).append(role).toString());
		} else {
			role = defaultVoice;
		}
		// defaultVoice is static, so the role chosen here applies to every later speak call
		// without vipRole.
		defaultVoice = role;
	}

	public static TtsPlayer getInstance(Context context) {
		if (instance == null)
			instance = new TtsPlayer(context);
		return instance;
	}

	public final void setEndListener(PlaybackEndListener listener) {
		endListener = listener;
	}

	public final void speak(boolean vipRole, String text) {
		if (vipRole) {
			// vipRole selects the fixed voice "catherine"; otherwise defaultVoice is used.
			player.setVoiceName("catherine");
		} else {
			player.setVoiceName(defaultVoice);
		}
		player.playText(text, "", playerListener);
	}

	public final void stop() {
		player.cancel();
	}

	public static void release() {}
}
