package tv.yuyin.ai.core;

import android.text.TextUtils;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.xiri.dongle.DongleInfo;
import com.iflytek.xiri.dongle.DongleManager;

import java.util.ArrayList;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

/**
 * Passes the recognizer SDK's callbacks on to the owning XiriRecognizer session: the session id
 * and result go to its record file, the text or the error to its RecognizeListener, and each
 * outcome is reported to Collector with type 4369.
 */
final class XiriRecognizerListener implements RecognizerListener {
	final XiriRecognizer owner;

	XiriRecognizerListener(XiriRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public final void onVolumeChanged(int volume) {
	}

	@Override
	public final void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		Logger.log(XiriRecognizer.TAG, "onResults results.size=" + results.size());
		owner.resultEndTime = System.currentTimeMillis();
		owner.resultText = null;
		String rcId = "";
		DongleInfo info = DongleManager.getInstance().getDongleInfo(owner.dongleId);
		if (info != null) {
			rcId = info.rcUuid;
		}
		// Only the first result is used.
		String text = results.size() > 0 ? results.get(0).text : "";
		owner.resultText = text;
		owner.lastSucceeded = true;
		if (owner.recStatus == XiriRecognizer.STATUS_CANCEL) {
			return;
		}
		// An empty text is treated as no speech.
		if (TextUtils.isEmpty(text)) {
			owner.recognizerCallback.onFailure(BaseRecognizer.SERVER_BJ_ID);
			Collector.getInstance().reportMsc(owner.sessionId, System.currentTimeMillis() - owner.dataEndTime, -1, 4369,
					"error", "" + BaseRecognizer.SERVER_BJ_ID, "", rcId);
		} else {
			owner.recognizerCallback.onResult(text);
			Collector.getInstance().reportMsc(owner.sessionId, owner.resultEndTime - owner.dataEndTime,
					System.currentTimeMillis() - owner.resultEndTime, 4369, "normal", "", "", rcId);
		}
	}

	@Override
	public final void onEvent(int type, int arg1, int arg2, String sid) {
		if (TextUtils.isEmpty(sid)) {
			owner.sessionId = "";
			Logger.error(XiriRecognizer.TAG, "onEvent session id is null.");
		} else {
			owner.sessionId = sid;
			Logger.log(XiriRecognizer.TAG, "sid:" + sid);
		}
		owner.recordFileManager.saveSid(owner.sessionId);
	}

	@Override
	public final void onBeginOfSpeech() {
	}

	@Override
	public final void onEndOfSpeech() {
	}

	@Override
	public final void onEnd(SpeechError error) {
		Logger.log(XiriRecognizer.TAG, "onEnd");
		if (error != null && owner.recStatus != XiriRecognizer.STATUS_CANCEL) {
			String rcId = "";
			DongleInfo info = DongleManager.getInstance().getDongleInfo(owner.dongleId);
			if (info != null) {
				rcId = info.rcUuid;
			}
			int code = error.getErrorCode();
			Logger.log(XiriRecognizer.TAG, "recogin onEnd error " + code + error.getErrorDesc());
			owner.lastSucceeded = false;
			owner.recordFileManager.saveRecognitionResult(0, "", "");
			// Codes 10201..10299 and the listed ones are network errors, 10118 is no speech.
			int serverId = -1;
			if ((code > 10200 && code < 10300) || code == 12404 || code == 10110 || code == 20001 || code == 20002
					|| code == 20006 || code == 10114 || code == 10129 || code == 20019 || code == 20008 || code == 20009) {
				serverId = BaseRecognizer.SERVER_GZ_ID;
				owner.recognizerCallback.onFailure(serverId);
			} else if (code == 10118) {
				serverId = BaseRecognizer.SERVER_BJ_ID;
				owner.recognizerCallback.onFailure(serverId);
			} else {
				owner.recognizerCallback.onFailure(BaseRecognizer.SERVER_GZ_ID);
			}
			Collector.getInstance().reportMsc(owner.sessionId, System.currentTimeMillis() - owner.dataEndTime, -1, 4369,
					"error", "" + serverId, "" + code, rcId);
		} else if (owner.recStatus != XiriRecognizer.STATUS_CANCEL) {
			owner.lastSucceeded = true;
			owner.recordFileManager.saveRecognitionResult(1, owner.resultText, "" + (owner.resultEndTime - owner.dataEndTime));
		} else {
			// A cancelled session discards its record file.
			owner.recordFileManager.discardRecording();
		}
	}

	@Override
	public final void onCancel() {
		owner.resultEndTime = System.currentTimeMillis();
	}
}
