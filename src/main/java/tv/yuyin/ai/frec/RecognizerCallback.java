/*
 * Turns the recognizer's session callbacks for one FarRecognizer into RecognizeListener results or
 * failures, and logs each outcome through the recognizer's SaveRecorderlog. It reads recStatus to
 * stay silent toward the listener once the session is cancelled. It reads lastTimeMillis to log
 * how long a result took after input ended.
 */
package tv.yuyin.ai.frec;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.util.Logger;

final class RecognizerCallback implements RecognizerListener {
	final FarRecognizer recognizer;

	RecognizerCallback(FarRecognizer farRecognizer) {
		this.recognizer = farRecognizer;
	}

	@Override
	public final void onBeginOfSpeech() {
	}

	@Override
	public final void onEndOfSpeech() {
		Logger.debug(FarRecognizer.LOG_TAG, "onEndOfSpeech");
	}

	@Override
	public final void onEvent(int eventType, int arg1, int arg2,
			String sid) {
		if (sid != null)
			Logger.debug(FarRecognizer.LOG_TAG, "sid:" + sid);
		else
			Logger.error(FarRecognizer.LOG_TAG, "onEvent session id is null.");
	}

	@Override
	public final void onResults(ArrayList<RecognizerResult> results, boolean isLast){
		Logger.debug(FarRecognizer.LOG_TAG, "onResults results.size=" + results.size());
		// Cleared first, so a batch that yields no text does not leave the previous session's text
		// behind.
		this.recognizer.lastResult = null;
		if (results.size() > 0){
			// Only the first result's text is used; isLast is not consulted.
			String str = results.get(0).text;
			Logger.debug(FarRecognizer.LOG_TAG, "results str=" + str
					+ " hashcode=" + hashCode());
			this.recognizer.lastResult = str;
			long timeUsed = System.currentTimeMillis() - this.recognizer.lastTimeMillis;
			Logger.debug("SLOG", "results.size() > 0");
			this.recognizer.recordFileManager.saveLog(1, this.recognizer.lastResult, timeUsed + "");
			// The result is logged even after a cancel, but the listener hears of it only
			// otherwise. Empty text counts as a failure.
			if (this.recognizer.recStatus != FarRecognizer.STATUS_CANCEL) {
				if ("".equals(str))
					this.recognizer.listener.onFailure(BaseRecognizer.SERVER_BJ_ID);
				else
					this.recognizer.listener.onResult(str);
			}
		}else{
			// This branch logs an empty result and reports failure without testing recStatus.
			Logger.debug("SLOG", "results.size() == 0");
			long timeUsed = System.currentTimeMillis() - this.recognizer.lastTimeMillis;
			this.recognizer.recordFileManager.saveLog(1, "", timeUsed + "");
			this.recognizer.listener.onFailure(BaseRecognizer.SERVER_BJ_ID);
		}
	}

	@Override
	public final void onVolumeChanged(int volume) {
	}
	
	@Override
	public final void onCancel() {
	}
	
	@Override
	public final void onEnd(SpeechError error) {
		Logger.debug(FarRecognizer.LOG_TAG, "create file onEnd");
		// A null error that comes without a cancel reaches neither branch, so nothing is reported
		// or logged.
		if ((error != null) && (this.recognizer.recStatus != FarRecognizer.STATUS_CANCEL)) {
			Logger.debug(FarRecognizer.LOG_TAG, "recogin onEnd error " + error.getErrorCode()+error.getErrorDesc());
			Logger.debug(FarRecognizer.LOG_TAG, "error != null");
			this.recognizer.recordFileManager.saveLog(0, "ErrorCode:"+error.getErrorCode()+",ErrorDesc:"+error.getErrorDesc(), "");
			// Example: 10250 lies in 10201..10299 and gives SERVER_GZ_ID. Codes outside the list
			// also reach SERVER_GZ_ID through the else branch, so only 10118 yields SERVER_BJ_ID.
			if ((error.getErrorCode()>10200&&error.getErrorCode() < 10300)||error.getErrorCode() == 12404
				||error.getErrorCode() ==10110
				||error.getErrorCode() ==20001
				||error.getErrorCode() ==20002
				||error.getErrorCode() ==20006
				||error.getErrorCode() ==10114
				||error.getErrorCode() ==10129
				||error.getErrorCode() ==20019
				||error.getErrorCode() ==20008
				||error.getErrorCode() ==20009
				||error.getErrorCode() ==14002) {
				this.recognizer.listener.onFailure(BaseRecognizer.SERVER_GZ_ID);
			} else if (error.getErrorCode() == 10118) {
				this.recognizer.listener.onFailure(BaseRecognizer.SERVER_BJ_ID);
			} else {
				this.recognizer.listener.onFailure(BaseRecognizer.SERVER_GZ_ID);
			}

		} else if (this.recognizer.recStatus == FarRecognizer.STATUS_CANCEL){
			if(this.recognizer.recStatus == FarRecognizer.STATUS_CANCEL)
			Logger.debug(FarRecognizer.LOG_TAG, "mRecStatus == CANCELREC");
			// After a cancel the log is stopped instead of saved, whether or not an error came
			// with it.
			this.recognizer.recordFileManager.stopLog();
		}
	}
}
