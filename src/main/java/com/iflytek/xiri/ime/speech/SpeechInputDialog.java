/*
 * Shows a bottom-anchored speech panel as a system alert window on an input method's window token
 * and runs one streaming recognition session at a time. showAt checks connectivity and posts a
 * StartRecognizeTask, which starts the recorder; the recorder feeds audio back through write, the
 * AudioSink method, into the recognizer. DialogKeyListener and showRecognizing end listening
 * early, and finishSpeech reopens a session. RecognizerCallback reports volume, text and the end
 * through the fields here, so setListener belongs before showAt.
 */
package com.iflytek.xiri.ime.speech;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import tv.yuyin.R;
import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.recognizer.DefaultRecognizerFactory;
import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.ai.recognizer.AudioRecorder;
import tv.yuyin.net.Logger;

public class SpeechInputDialog implements AudioSink {

	static final String tag = SpeechInputDialog.class.getSimpleName();
	final private String imeConfig = "sms,itv_ime=1";
	private Dialog dialog;
	private IBinder windowToken;
	Context context;
	SpeechResultListener listener;
	TextView labelView;
	ImageView volumeView;
	AudioRecorder recorder = null;
	SpeechRecognizer recognizer;
	private View contentView;

	RecognizerListener recognizerListener = new RecognizerCallback(this);

	public SpeechInputDialog(Context ctx, IBinder token) {
		windowToken = token;
		context = ctx;
		dialog = new Dialog(context, R.style.Speech);

		// The recorder and, through init, the recognizer are created first, because showAt,
		// dismiss and the key handlers use them without null checks.
		this.recorder = DefaultRecognizerFactory.create(context);
		this.init();
		WindowManager.LayoutParams ll = dialog.getWindow().getAttributes();
		ll.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		ll.setTitle("InputMethod");
		ll.gravity = Gravity.BOTTOM;
		ll.width = WindowManager.LayoutParams.FILL_PARENT;
		ll.token = token;
		dialog.getWindow().setAttributes(ll);
		dialog.getWindow().setFlags(0x108, 0x10a);// 264,266

		dialog.getWindow().setLayout(-1, -2);

		LayoutInflater inflater = LayoutInflater.from(context);

		contentView = inflater.inflate(R.layout.speech, null);
		dialog.setContentView(contentView);

		labelView = (TextView) contentView.findViewById(R.id.speech_label);
		labelView.setText(R.string.label_speech_start);
		volumeView = (ImageView) contentView.findViewById(R.id.speech_volume);

		dialog.setOnKeyListener(new DialogKeyListener(this));
	}

	public final void setListener(SpeechResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the login and recognizer parameters from the server URL, adding device and auth ids
	 * when a device id exists, e.g. URL,dvc=D,uuid=D,auth_id=A,caller.appid=P. Login runs only
	 * while the static Recognizer.initialized flag is unset, but each dialog creates its own
	 * recognizer.
	 */
	private void init() {
		String arg = Recognizer.getServerUrl(context);

		if ((ChannelUtil.getDeviceId(context) != null)
				&& (!"".equals(ChannelUtil.getDeviceId(context)))) {
			arg = (arg + ",dvc="
					+ ChannelUtil.getDeviceId(context));
			arg = (arg + ",uuid="
					+ ChannelUtil.getDeviceId(context));
			arg = (arg + ",auth_id="
					+ ChannelUtil.getAuthId(context));
		}

		arg = (arg + ",caller.appid=" + Recognizer.appId);

		Logger.debug("GXH", "init speech login para=" + arg);

		if (!Recognizer.initialized) {
			SpeechUser.getUser().login(context, null, null, arg, null);
			Recognizer.initialized = true;
		}
		// 构造识别对象
		recognizer = SpeechRecognizer.createRecognizer(context, arg);
	}

	private static boolean isNetworkConnected(Context context) {
		boolean isConnect = false;

		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {

				NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();

				if (networkinfo != null) {

					// Both checks must pass, and any exception from the lookup is swallowed and
					// counts as not connected.
					if ((networkinfo.isConnected())
							&& (networkinfo.getState() == NetworkInfo.State.CONNECTED)) {
						isConnect = true;
					}
				}
			}
		} catch (Exception e) {
		}

		if (isConnect)
			Logger.debug(tag, "isConnect true");
		else {
			Logger.debug(tag, "isConnect false");
		}
		return isConnect;
	}

	public final void showAt(int y) {
		WindowManager.LayoutParams ll = dialog.getWindow().getAttributes();
		ll.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		ll.setTitle("InputMethod");
		ll.gravity = Gravity.BOTTOM;
		ll.y = y;
		ll.width = WindowManager.LayoutParams.FILL_PARENT;
		ll.token = this.windowToken;

		dialog.getWindow().setAttributes(ll);

		// The start task is posted to the current thread's looper, so it runs after dialog.show
		// below. When offline, the panel still appears with the network error label, but no
		// session starts.
		if (isNetworkConnected(context)) {
			new Handler().post(new StartRecognizeTask(this));
		} else {
			labelView.setText("网络错误，请检查网络后重试");
		}

		dialog.show();
	}

	public final boolean isShowing() {
		return dialog.isShowing();
	}

	public final void dismiss() {
		recognizer.cancel();

		recorder.finishRecording();
		broadcastInputStop();

		dialog.dismiss();
	}

	/**
	 * Ends the current session with stopListening and reopens one 100 ms later through
	 * RestartRecognizeTask; the recorder is not touched here.
	 */
	public final void finishSpeech() {
		labelView.setText(R.string.label_speech_start);
		recognizer.stopListening();
		new Handler().postDelayed(new RestartRecognizeTask(this), 100);
	}

	/**
	 * Unlike finishSpeech, this also cancels the recorder and opens no new session.
	 */
	public final void showRecognizing() {
		this.broadcastInputStop();
		recognizer.stopListening();
		labelView.setText("正在识别……");
		recorder.cancelRecording();
	}

	/**
	 * dismiss, showRecognizing and the recognizer's end, cancel and end-of-speech callbacks all
	 * send this pair of intents: one with ImeKeyMapper's action and one with a fixed action.
	 */
	final void broadcastInputStop() {
		Intent intent = new Intent();
		intent.setAction(ImeKeyMapper.imeInputStopAction);
		context.sendBroadcast(intent);
		Intent intent1 = new Intent();
		intent1.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstop");
		context.sendBroadcast(intent1);
	}

	@Override
	public final int write(byte[] data, int len, int flag) {
		int ret = 0;
		if (recognizer != null) {
			// A buffer longer than len is trimmed to its first len bytes, so a 4096-byte buffer
			// with len 1280 sends 1280 bytes. The return is len when the recognizer accepts the
			// bytes, and 0 when it refuses them or does not exist yet.
			if (data.length > len) {
				byte[] rd = new byte[len];
				System.arraycopy(data, 0, rd, 0, len); 
				data = rd;
			}
			boolean b =recognizer.writeAudio(data, 0, len);
			if (b) {
				ret = len;
			}
		}

		return ret;
	}

	@Override
	public final void stop() {
		Log.v(tag, "onDataEnd");
	}

	@Override
	public final void onError(String message) {
		Log.v(tag, "onError:" + message);
	}
	
}
