/*
 * Receives text-understanding output for one TextRecognizer and delivers it through the owner's
 * callback. onData decodes the bytes, stamps startTime, and delivers the text at once, or 300 ms
 * later on the owner's handler through DelayedResultPoster when XiriManager reports enabled. onEnd
 * stamps endTime, maps any error code to a progress code, and logs a normal or error event with
 * endTime - startTime as its duration.
 */
package tv.yuyin.ai.recognizer;

import android.os.Bundle;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.xiri.XiriManager;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class TextRecognizerListener implements SpeechListener {
 final TextRecognizer owner;
	TextRecognizerListener(TextRecognizer textrecognizer) {
		owner = textrecognizer;
	}

	@Override
	public final void onEvent(int arg0, Bundle arg1) {
		Logger.debug("TextRecognizer", "onEvent");
	}

	@Override
	public final void onEnd(SpeechError speecherror) {
		Logger.debug("TextRecognizer", "onEnd");
		owner.endTime = System.currentTimeMillis();
		if (speecherror != null) {
			Logger.debug("TextRecognizer", (new StringBuilder(
					"recogin onEnd error ")).append(speecherror.getErrorCode())
					.append(speecherror.getErrorDesc()).toString());
			int resultCode = -1;
			// Same mapping as the voice path. 10201 to 10299 and the listed codes give
			// RESULT_CODE_2, 10118 gives RESULT_CODE_3, and other codes give RESULT_CODE_2 but log -1.
			if (speecherror.getErrorCode() > 10200
					&& speecherror.getErrorCode() < 10300
					|| speecherror.getErrorCode() == 12404
					|| speecherror.getErrorCode() == 10110
					|| speecherror.getErrorCode() == 20001
					|| speecherror.getErrorCode() == 20002
					|| speecherror.getErrorCode() == 20006
					|| speecherror.getErrorCode() == 10114
					|| speecherror.getErrorCode() == 10129
					|| speecherror.getErrorCode() == 20019
					|| speecherror.getErrorCode() == 20008
					|| speecherror.getErrorCode() == 20009) {
				owner.callback.onProgress(Recognizer.RESULT_CODE_2);
				resultCode = Recognizer.RESULT_CODE_2;
			} else if (speecherror.getErrorCode() == 10118) {
				owner.callback.onProgress(Recognizer.RESULT_CODE_3);
				resultCode = Recognizer.RESULT_CODE_3;
			} else {
				owner.callback.onProgress(Recognizer.RESULT_CODE_2);
			}
			EventTracker.getInstance().log(
					owner.resultText,
					owner.endTime - owner.startTime,
					0L,
					8738,
					"error",
					resultCode + "",
					(new StringBuilder()).append(
							speecherror.getErrorCode()).toString(), "");
		} else {
			EventTracker.getInstance().log(
					owner.resultText,
					owner.endTime - owner.startTime,
					0L,
					8738,
					"normal",
					"", "", "");
		}
	}

	@Override
	public final void onData(byte[] abyte0) {
		Logger.debug("TextRecognizer", "onData");
		// The bytes are decoded with the platform default charset.
		String txt = new String(abyte0);
		owner.startTime = System.currentTimeMillis();
		if(XiriManager.getInstance(TextRecognizer.appContext).isEnabled())
		{
			// The delayed result runs on the thread whose looper the owner's Handler was created
			// on.
			owner.handler.postDelayed(new DelayedResultPoster(this, txt), 300L);
		}else{
			// Without the delay, the callback runs on whatever thread called onData.
			owner.callback.onResult(txt);
		}
	}

}
