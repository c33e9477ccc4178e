package com.iflytek.xiri.ime.speech;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import tv.yuyin.net.Logger;

/**
 * Opens the next session 100 ms after finishSpeech calls stopListening. It does not reset the
 * label or start the recorder. With a device id the parameters read
 * "sms,itv_ime=1,dvc=D,uuid=D,auth_id=A".
 */
final class RestartRecognizeTask implements Runnable {

	final SpeechInputDialog owner;

	RestartRecognizeTask(SpeechInputDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void run() {
		String arg = "sms,itv_ime=1";
		String deviceId = ChannelUtil.getDeviceId(owner.context);
		if (!TextUtils.isEmpty(deviceId)) {
			arg = (arg + ",dvc=" + deviceId);
			arg = (arg + ",uuid=" + deviceId);
			arg = (arg + ",auth_id="
					+ ChannelUtil.getAuthId(owner.context));
		}

		Logger.debug(SpeechInputDialog.tag, "b recognizeStream: " + arg);
		Logger.debug("GXH", "speech recognizeStream para:" + arg);

		owner.recognizer.recognizeStream(
				owner.recognizerListener, "tv", arg, null);

		Intent intent = new Intent();
		intent.setAction(ImeKeyMapper.imeInputStartAction);
		owner.context.sendBroadcast(intent);
		Intent _intent = new Intent();
		_intent.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstart");
		owner.context.sendBroadcast(_intent);

	}
}
