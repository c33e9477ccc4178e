/*
 * Begins a speech session when posted by showAt. It resets the label and starts the recorder with
 * the dialog as its audio sink. It then opens a streaming recognition with the fixed parameters
 * plus device ids when one exists, and broadcasts the two input-start intents. Unlike the restart
 * task, it adds no auth id, e.g. "sms,itv_ime=1,dvc=D,uuid=D".
 */
package com.iflytek.xiri.ime.speech;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class StartRecognizeTask implements Runnable {

	final SpeechInputDialog owner;

	StartRecognizeTask(SpeechInputDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void run() {
		owner.labelView.setText(R.string.label_speech_start);
		// Passes the dialog to the recorder as its AudioSink.
		owner.recorder.startRecording(owner, true);

		String arg = "sms,itv_ime=1";

		String deviceId = ChannelUtil.getDeviceId(owner.context);
		if (!TextUtils.isEmpty(deviceId)) {
			arg = (arg + ",dvc=" + deviceId);
			arg = (arg + ",uuid=" + deviceId);
		}
		Logger.debug(SpeechInputDialog.tag, "a recognizeStream: " + arg);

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
