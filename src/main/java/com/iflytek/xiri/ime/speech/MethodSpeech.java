/*
 * Shows a bottom-anchored voice-input dialog for an input method, streams microphone PCM from a
 * shared recorder into an iFlytek SpeechRecognizer, and passes recognized text to an
 * OnSpeechListener. The constructor logs the speech user in once per process, creates the
 * recognizer and sets up the window with the input method's token. show() checks the network, then
 * starts the recorder and a stream recognition; the recorder calls onRecordData, which feeds each
 * buffer to the recognizer. Recognizer callbacks update the label and volume image, endSpeech,
 * cancel and reSpeech stop or restart a session, and start and stop broadcasts are sent at those
 * points.
 */
package com.iflytek.xiri.ime.speech;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.ime.util.IMEAdapter;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.recognizer.IPCMRecorder;
import tv.yuyin.recognizer.IRecognizer;
import tv.yuyin.recognizer.PcmRecorder;
import tv.yuyin.utility.MyLog;

public class MethodSpeech implements IPCMRecorder.IRecordListener {

	static final String TAG = MethodSpeech.class.getSimpleName();
	/**
	 * Base parameters for recognizeStream; show and reSpeech append device ids to a local copy, so
	 * this value itself never changes.
	 */
	private final String REC_PARAM = "sms,itv_ime=1";

	private OnSpeechListener mListener;
	private TextView lableView;
	private ImageView volumeView;
	/**
	 * Shared recorder; this object is passed to start as its listener, so recorded audio arrives
	 * in onRecordData.
	 */
	private IPCMRecorder mPCMRecorder = null;
	private View mView;
	
	// 识别器
	private SpeechRecognizer mRecognizer;
	private Dialog mWindow;
	private Context mContext;
	/**
	 * Kept so show can apply the same token again each time the dialog is shown.
	 */
	private IBinder mToken;

	/**
	 * onText can fire several times in one session, once per result; onEnd fires when the
	 * recognizer ends or cancels.
	 */
	public interface OnSpeechListener {
		void onText(String text);

		void onEnd();
	}

	public MethodSpeech(Context context, IBinder token) {
		mToken = token;
		mContext = context;
		mWindow = new Dialog(mContext, R.style.Speech);
		mPCMRecorder = PcmRecorder.getPcmRecorder(context);
		
		initSpeech();
		
		WindowManager.LayoutParams lp = mWindow.getWindow().getAttributes();
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.setTitle("InputMethod");
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.token = token;
		mWindow.getWindow().setAttributes(lp);
		// setFlags takes the values and a mask: FLAG_DIM_BEHIND is in the mask but not in the
		// values, so dimming is cleared while not-focusable and layout-in-screen are set.
		mWindow.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不可获焦点
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND // 不变暗背景
				);
		mWindow.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mView = inflater.inflate(R.layout.speech, null);
		mWindow.setContentView(mView);
		lableView = (TextView) mView.findViewById(R.id.speech_label);
		lableView.setText(R.string.label_speech_start);
		volumeView = (ImageView) mView.findViewById(R.id.speech_volume);

		// Enter and DPAD_CENTER end speech on any key action, while codes 135 and 141 end it only
		// on ACTION_UP; returning true consumes the key.
		mWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean bRet = false;
				Log.v(TAG, "keyCode:" + keyCode + " KeyEvent:"
						+ event.getAction());
				if (KeyEvent.KEYCODE_ENTER == keyCode
						|| KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
					endSpeech();
					bRet = true;
				} else if (KeyEvent.ACTION_UP == event.getAction()) {
					Log.v(TAG, "keyCode:" + keyCode);
					if (135 == keyCode
							|| 141 == keyCode) {
						endSpeech();
						bRet = true;
					}

				}

				return bRet;
			}

		});
	}
	
	/**
	 * Builds the login and recognizer parameters: device fields only when the UUID is non-empty,
	 * then the caller app id. With UUID "abc" the string gains ",dvc=abc,uuid=abc,auth_id=..."
	 * before ",caller.appid=...".
	 */
	private void initSpeech() {
		String params = IRecognizer.getInitPara(mContext);
		if (Constants.getUUID(mContext) != null && !"".equals(Constants.getUUID(mContext)))
		{
			params += ",dvc=" + Constants.getUUID(mContext);
			params += ",uuid=" + Constants.getUUID(mContext);
			params += ",auth_id=" + Constants.getAuthID(mContext);
		}
		params += ",caller.appid=" + IRecognizer.APPID;
		MyLog.logD("GXH", "init speech login para=" + params);
		// The static flag makes login run once per process; it is set right after login is called,
		// whatever the login's outcome.
		if (!IRecognizer.isLogin) {
			SpeechUser user = SpeechUser.getUser();
			user.login(mContext, null, null, params, null);
			IRecognizer.isLogin = true;

		}
		mRecognizer = SpeechRecognizer.createRecognizer(mContext, params);
	}

	/**
	 * Recognizer callbacks; they drive the label, the volume image, the listener and the stop
	 * broadcasts.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int v) {
			MyLog.logD("Volume", ""+v);
			volumeChanged(v);
		}

		@Override
		public void onResults(ArrayList<RecognizerResult> results,
				boolean isLast) {
			Log.v(TAG, "onResults:" + System.currentTimeMillis());
			if (results.size() > 0) {
				// Each result's text goes to the listener separately, so a batch of three results
				// gives three onText calls.
				for (RecognizerResult result : results) {
					if (mListener != null) {
						mListener.onText(result.text);
					}
				}
			}
		}

		@Override
		public void onEndOfSpeech() {
			lableView.setText("正在识别……");
			mPCMRecorder.stop();
			sendStopBroadcast();
			endSpeechBroadcast();
		}

		@Override
		public void onEnd(SpeechError error) {
			// Error code 0 counts as no error; otherwise the label shows the error text before the
			// listener is told the session ended.
			if (null != error && error.getErrorCode() != 0) {
				lableView.setText(error.getErrorDesc());
				MyLog.logD(TAG, "---->onEnd: " + error.getErrorDesc());
			}
			if (mListener != null) {
				mListener.onEnd();
			}

			mRecognizer.cancel();
			sendStopBroadcast();
			endSpeechBroadcast();

		}

		@Override
		public void onCancel() {
			mRecognizer.cancel();
			if (mListener != null) {
				mListener.onEnd();
			}
			sendStopBroadcast();
			endSpeechBroadcast();
		}

		@Override
		public void onBeginOfSpeech() {
			sendStartBroadcast();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			Log.v(TAG, "onEvent:" + System.currentTimeMillis() + "   " + msg);

		}
	};

	/**
	 * Maps a level of 0 to 10 onto six images in pairs: 3 or 4 shows volume_4, 9 or 10 shows
	 * volume_10. Any other value leaves the image unchanged.
	 */
	private void volumeChanged(int volumes) {
		Bitmap db = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.volume_0);
		switch (volumes) {
		case 0:
			db = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.volume_0);
			volumeView.setImageBitmap(db);
			break;
		case 1:
		case 2:
			db = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.volume_2);
			volumeView.setImageBitmap(db);
			break;
		case 3:
		case 4:
			db = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.volume_4);
			volumeView.setImageBitmap(db);
			break;
		case 5:
		case 6:
			db = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.volume_6);
			volumeView.setImageBitmap(db);
			break;
		case 7:
		case 8:
			db = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.volume_8);
			volumeView.setImageBitmap(db);
			break;
		case 9:
		case 10:
			db = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.volume_10);
			volumeView.setImageBitmap(db);
			break;
		}
		
		if (db.isRecycled()) {
			db.recycle();
		}
	}

	public void setOnSpeechListener(OnSpeechListener listener) {
		mListener = listener;
	}

	/**
	 * True only when an active network exists, reports connected and is in state CONNECTED; any
	 * exception yields false.
	 */
	public boolean isConnect(Context context) {
		try {
			ConnectivityManager connect = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connect != null) {
				NetworkInfo info = connect.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 当前网络是连接的
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						// 当前所连接的网络可用
						MyLog.logD(TAG, "isConnect true");
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		MyLog.logD(TAG, "isConnect false");
		return false;
	}

	public void show(int y) {
		WindowManager.LayoutParams lp = mWindow.getWindow().getAttributes();
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.setTitle("InputMethod");
		lp.gravity = Gravity.BOTTOM;
		// With BOTTOM gravity, y is the offset up from the bottom edge.
		lp.y = y;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.token = mToken;
		mWindow.getWindow().setAttributes(lp);

		// Online, recording and recognition start in a Runnable posted to this thread's Handler,
		// so they run after show returns; offline, only the label changes and the dialog still
		// appears.
		if (isConnect(mContext)) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					lableView.setText(R.string.label_speech_start);
					// The recorder starts before recognizeStream, so onRecordData may call
					// writeAudio before the stream is opened.
					mPCMRecorder.start(MethodSpeech.this, true);
					// Unlike reSpeech, this path adds dvc and uuid but no auth_id.
					String param = REC_PARAM;
					String uuid = Constants.getUUID(mContext);
					if (!TextUtils.isEmpty(uuid)) {
						param += ",dvc=" + uuid;
						param += ",uuid=" + uuid;
					}
					MyLog.logD(TAG, "a recognizeStream: " + param);
					mRecognizer.recognizeStream(mRecognizerListener, "tv",
							param, null);
					sendStartBroadcast();
				}

			});

		} else {
			lableView.setText("网络错误，请检查网络后重试");
		}

		mWindow.show();
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	/**
	 * Stops the recognizer and recorder, sends the stop broadcast and hides the dialog.
	 */
	public void cancel() {
		mRecognizer.cancel();
		mPCMRecorder.preparestop();
		sendStopBroadcast();
		mWindow.dismiss();
	}

	/**
	 * Stops listening, then opens a new recognition stream 100 ms later; the recorder is not
	 * started again here, so audio comes only if it is still running.
	 */
	public void reSpeech() {
		lableView.setText(R.string.label_speech_start);
		mRecognizer.stopListening();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String param = REC_PARAM;
				String uuid = Constants.getUUID(mContext);
				if (!TextUtils.isEmpty(uuid)) {
					param += ",dvc=" + uuid;
					param += ",uuid=" + uuid;
					param += ",auth_id=" + Constants.getAuthID(mContext);
				}
				MyLog.logD(TAG, "b recognizeStream: " + param);

				MyLog.logD("GXH","speech recognizeStream para:" + param );
				mRecognizer.recognizeStream(mRecognizerListener, "tv", param,
						null);
				sendStartBroadcast();
			}
		}, 100);

	}

	/**
	 * The stop broadcast goes first; stopListening makes the recognizer finish with the audio
	 * received so far, then the recorder stops.
	 */
	public void endSpeech() {
		sendStopBroadcast();
		mRecognizer.stopListening();
		lableView.setText("正在识别……");
		mPCMRecorder.stop();
	}
	
	/**
	 * Sent only when the action constant is non-empty, with the extra micphone=close.
	 */
	private void endSpeechBroadcast() {
		String voice_action = IMEAdapter.MSC_SPEECH_END;
		if (0 < voice_action.length()) {
			Intent intent = new Intent();
			intent.setAction(voice_action);
			intent.putExtra("micphone", "close");
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Sends two broadcasts, the adapter's start action and a fixed voicedetect action;
	 * sendStopBroadcast mirrors this for stop.
	 */
	private void sendStartBroadcast() {
		Intent intent = new Intent();
		intent.setAction(IMEAdapter.VOICE_START_ACTION_IME);
		mContext.sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstart");
		mContext.sendBroadcast(intent2);
	}
	
	private void sendStopBroadcast() {
		Intent intent = new Intent();
		intent.setAction(IMEAdapter.VOICE_STOP_ACTION_IME);
		mContext.sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstop");
		mContext.sendBroadcast(intent2);
	}

	@Override
	public int onRecordData(byte[] buffer, int len, int db) {
		int writtenLen = 0;
		if (mRecognizer != null) {
			byte[] tmpbuffer = buffer;
			if (buffer.length > len) {
				tmpbuffer = new byte[len];
				System.arraycopy(buffer, 0, tmpbuffer, 0, len);
			}
			boolean ret = mRecognizer.writeAudio(tmpbuffer, 0, len);
			if (ret) {
				writtenLen = len;
			}
		}

		return writtenLen;
	}

	@Override
	public void onDataEnd() {
		Log.v(TAG, "onDataEnd");
	}

	@Override
	public void onError(String msg) {
		Log.v(TAG, "onError:" + msg);
	}
}
