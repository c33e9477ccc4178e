/*
 * Receives the speech recognizer's callbacks and mirrors them onto the owning dialog. Volume
 * levels pick a meter image, and recognized text goes to the dialog's SpeechResultListener. The
 * end, cancel and end-of-speech events stop capture or the session and broadcast input-stop and
 * microphone-close intents, while begin-of-speech broadcasts the matching input-start intents.
 * Every piece of state it touches lives in package-private fields of SpeechInputDialog, which
 * therefore must be fully built before any callback arrives.
 */
package com.iflytek.xiri.ime.speech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class RecognizerCallback implements RecognizerListener {
	
	final SpeechInputDialog owner;
	
	RecognizerCallback(SpeechInputDialog speechInputDialog) {
		owner = speechInputDialog;
	}

	@Override
	public final void onVolumeChanged(int v) {
		Logger.debug("Volume", "" + v);

		Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_0);
		// Levels pair onto six images, so 5 or 6 both show volume_6. A level outside 0 to 10
		// matches no case and leaves the meter unchanged.
		switch (v) {
		case 0:
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_0);
			owner.volumeView.setImageBitmap(bitmap);
			break;
		case 1:
		case 2:
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_2);
			owner.volumeView.setImageBitmap(bitmap);
			break;
		case 3:
		case 4:
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_4);
			owner.volumeView.setImageBitmap(bitmap);
			break;
		case 5:
		case 6:
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_6);
			owner.volumeView.setImageBitmap(bitmap);
			break;
		case 7:
		case 8:
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_8);
			owner.volumeView.setImageBitmap(bitmap);
			break;
		case 9:
		case 10:
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.volume_10);
			owner.volumeView.setImageBitmap(bitmap);
			break;

		}

		if (bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public final void onResults(ArrayList results, boolean isLast) {
		Log.v(SpeechInputDialog.tag, "onResults:" + System.currentTimeMillis());
		// Each result's text goes to the listener on its own, nothing is delivered while no
		// listener is set, and isLast is not consulted.
		if (results.size() > 0) {
			for (RecognizerResult result : (ArrayList<RecognizerResult>) results) {
				if (owner.listener != null) {
					owner.listener.onSpeechResult(result.text);
				}
			}
		}
	}

	@Override
	public final void onEndOfSpeech() {
		owner.labelView.setText("正在识别……");

		// Capture is cancelled here at end of speech, whereas onEnd only cancels the recognizer.
		owner.recorder.cancelRecording();
		owner.broadcastInputStop();
		
		String changeSt = ImeKeyMapper.changeStateAction;
		// The microphone-close broadcast goes out only when ImeKeyMapper supplies a non-empty
		// action; onEnd and onCancel use the same guard.
		if (changeSt.length() > 0) {
			Intent intent = new Intent();
			intent.setAction(changeSt);
			intent.putExtra("micphone", "close");
			owner.context.sendBroadcast(intent);
		}
	}

	@Override
	public final void onEnd(SpeechError error) {
		// A null error or code 0 leaves the label as it is, and any other code shows the error
		// description in the dialog.
		if ((error != null) && (error.getErrorCode() != 0)) {
			owner.labelView.setText(error.getErrorDesc());
			Logger.debug(SpeechInputDialog.tag,
					("---->onEnd: " + error.getErrorDesc()));
		}

		// The listener hears onSpeechEnd whether or not the session failed.
		if (owner.listener != null) {
			owner.listener.onSpeechEnd();
		}

		owner.recognizer.cancel();

		owner.broadcastInputStop();
		
		String changeSt = ImeKeyMapper.changeStateAction;
		if (changeSt.length() > 0) {
			Intent intent = new Intent();
			intent.setAction(changeSt);
			intent.putExtra("micphone", "close");
			owner.context.sendBroadcast(intent);
		}
		
	}

	@Override
	public final void onCancel() {
		owner.recognizer.cancel();
		if (owner.listener != null) {
			owner.listener.onSpeechEnd();
		}

		owner.broadcastInputStop();
		String changeSt = ImeKeyMapper.changeStateAction;
		if (changeSt.length() > 0) {
			Intent intent = new Intent();
			intent.setAction(changeSt);
			intent.putExtra("micphone", "close");
			owner.context.sendBroadcast(intent);
		}
	}

	@Override
	public final void onBeginOfSpeech() {
		Intent intent = new Intent();
		intent.setAction(ImeKeyMapper.imeInputStartAction);
		owner.context.sendBroadcast(intent);
		// Two start intents go out, one with the action from ImeKeyMapper and one with a fixed
		// action, matching the pair sent by broadcastInputStop.
		Intent _intent = new Intent();
		_intent.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstart");
		owner.context.sendBroadcast(_intent);
	}

	@Override
	public final void onEvent(int event, int arg1, int arg2, String msg) {
		Log.v(SpeechInputDialog.tag, "onEvent:" + System.currentTimeMillis()
				+ "   " + msg);
	}

}
