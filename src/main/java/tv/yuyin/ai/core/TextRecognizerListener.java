/*
 * Relays the callbacks of one text recognition session to the owning TextRecognizer's listener.
 * onData decodes each result and delivers it at once, or posts it to the owner's handler 300 ms
 * later while XiriCore is paused. onEnd stamps endTime, picks a server id for onFailure from the
 * error code, and reports the session with the time elapsed since the last data.
 */
package tv.yuyin.ai.core;

import android.os.Bundle;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

/**
 * Listens to a text recognition session of TextRecognizer. Every session end is reported to
 * Collector with type 8738.
 */
final class TextRecognizerListener implements SpeechListener{
	
	final TextRecognizer owner;
	
	TextRecognizerListener(TextRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int eventID, Bundle b) {
		Logger.log("TextRecognizer", "onEvent");
	}

	@Override
	public final void onEnd(SpeechError error) {
		Logger.log("TextRecognizer", "onEnd");
		owner.endTime = System.currentTimeMillis();
		if (error != null) {
			Logger.log("TextRecognizer", "recogin onEnd error " + error.getErrorCode() + error.getErrorDesc());
			 int serverId = -1;
			 // Codes 10201..10299 and the listed ones map to SERVER_GZ_ID, and 10118 maps to
			 // SERVER_BJ_ID. Other errors call the listener with SERVER_GZ_ID but are reported with
			 // server id -1.
			 if ((error.getErrorCode() > 10200 && error.getErrorCode() < 10300) || error.getErrorCode() == 12404||error.getErrorCode() == 10110
					 ||error.getErrorCode() == 20001||error.getErrorCode() == 20002||error.getErrorCode() == 20006||error.getErrorCode() == 10114
					 ||error.getErrorCode() == 10129||error.getErrorCode() == 20019||error.getErrorCode() == 20008||error.getErrorCode() == 20009) {
				 serverId = BaseRecognizer.SERVER_GZ_ID;
				 owner.listener.onFailure(serverId);
				 	 
			 } else if (error.getErrorCode() == 10118) {
				 serverId = BaseRecognizer.SERVER_BJ_ID;
				 owner.listener.onFailure(serverId);	 
			 } else {
				 owner.listener.onFailure(BaseRecognizer.SERVER_GZ_ID);
			 }
			// The reported duration is endTime minus lastDataTime, the gap between the latest
			// result and the end of the session.
			Collector.getInstance().reportMsc(owner.sessionId, owner.endTime - owner.lastDataTime, 0, 8738, "error", "" + serverId, "" + error.getErrorCode(), "");
		} else {			
			Collector.getInstance().reportMsc(owner.sessionId, owner.endTime - owner.lastDataTime, 0, 8738, "normal", "", "", "");
		}
	}

	@Override
	public final void onData(byte[] data) {
		Logger.log("TextRecognizer", "onData");
		// Decoded with the platform default charset; lastDataTime is stamped before delivery so
		// onEnd measures from the newest result.
		String result = new String(data);
		owner.lastDataTime = System.currentTimeMillis();
		// While the core is paused, delivery is wrapped in a ResultRunnable and delayed by 300 ms
		// instead of calling onResult directly.
		if (XiriCore.getInstance(TextRecognizer.context).isPaused()) {
			owner.handler.postDelayed(new ResultRunnable(this, result), 300);
		} else {
			owner.listener.onResult(result);
		}
	}
}
