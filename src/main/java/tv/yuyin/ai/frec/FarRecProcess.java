/*
 * Drives far-field voice interaction on top of a wake-word engine, a recorder and a recognizer.
 * startFarRecord begins recording. startFrRec mutes music, shows the mic overlay and starts
 * recognition. Results come back through setRecognize, setRecEnd, setRecError and setProcEnd,
 * which update the overlays, restart listening or close the session. exit tears all of this down
 * and restores the volume. uiHandler is bound to the constructing thread, so that thread needs a
 * Looper.
 */
package tv.yuyin.ai.frec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.DeviceInfo;
import tv.yuyin.R;
import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.core.RecognizeListener;
import tv.yuyin.util.Logger;
import tv.yuyin.platform.PlatformFactory;

import java.util.LinkedList;

public final class FarRecProcess {
	{
		// procState takes codeStart, codeRecognize, codeRecEnd, codeRestart or codeExit. codeEndA,
		// codeEndB, codeEndC and codeResult are the endReason values that setProcEnd compares
		// against.
		codeEndA = 65558;
		codeEndB = 65559;
		codeResult = 1048849;
		codeEndC = 1048851;
		codeStart = 65537;
		codeRecognize = 65539;
		codeRecEnd = 65540;
		codeExit = 65542;
		codeRestart = 65543;
		// pulseBase and waveBase hold only RGB bits, and updateMicVisual adds the alpha byte on
		// top.
		pulseBase = 2734847;
		forbidden = false;
		recognizing = false;
		farRecStarted = false;
		micPresent = false;
		fadeScale = -1;
		lastText = "";
		// savedVolume stays negative while no volume is saved. __mute records a level only when it
		// is negative, and __unmute makes it negative again.
		savedVolume = -111;
	}
	String tag = "FarRecProcess";
	private final int codeStart;
	private final int codeRecognize;
	private final int codeRecEnd;
	private final int codeExit;
	private final int codeEndA;
	private final int codeEndB;
	private final int codeEndC;
	private final int pulseBase;
	private final String networkErrorText = "网络不通畅，请您重试一遍...";
	private final String recordErrorText = "录音设备不可用...";
	private final String unknownErrorText = "未知错误...";
	private final int codeRestart;
	private final int codeResult;
	boolean forbidden = false;
	boolean recognizing = false;
	boolean farRecStarted = false;
	boolean micPresent = false;
	int procState;
	private WindowManager windowManager;
	private LinearLayout resultLayout;
	private TextView resultText;
	private LayoutParams resultParams;
	private PresenceListener presenceListener = new PresenceCallback(this);
	private LinearLayout micLayout;
	private LayoutParams micParams;
	private Context context;
	RecognizerEngine engine;
	WakeWordEngine wakeEngine;
	Handler uiHandler;
	private boolean resultViewAdded;
	private boolean micViewAdded;
	private FarRecRecorder recorder;
	FarRecVolAnimation micAnimation;
	int timeOut;
	private int fadeScale = -1;
	FarRecognizer recognizer;
	String lastText = "";
	private final String wakeWord = "叮咚叮咚";
	private final int waveBase = 0x00ffffff;
	Runnable reminderTask = new ReminderTask(this);
	public FarRecProcess(Context context, RecognizerEngine engine) {
		this.context = context;
		this.engine = engine;
		this.uiHandler = new Handler();

		int winHeight = this.context.getResources().getDisplayMetrics().heightPixels;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.resultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.resultParams.type = LayoutParams.TYPE_PHONE;
		this.resultParams.format = PixelFormat.RGBA_8888;
		this.resultParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		this.resultParams.gravity = Gravity.BOTTOM;
		this.resultParams.x = 0;
		// The result window sits an eighth of the screen height above the bottom edge, for example
		// 135 px on a 1080 px display.
		this.resultParams.y = winHeight / 8;
		this.resultParams.alpha = 0.9f;

		this.resultLayout = new LinearLayout(context);
		this.resultLayout.setGravity(Gravity.CENTER);
		this.resultLayout.setBackgroundColor(Color.TRANSPARENT);
		this.resultText = new TextView(context);
		this.resultText.setTextSize(30);
		this.resultText.setPadding(0, 10, 0, 10);
		this.resultText.setGravity(Gravity.CENTER);
		this.resultText.setBackgroundResource(R.drawable.eclipse_transparent);
		this.resultText.setTextColor(Color.WHITE );
		this.resultText.getPaint().setFakeBoldText(true);
		this.resultLayout.addView(this.resultText);

		this.micParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.micParams.type = LayoutParams.TYPE_PHONE;
		this.micParams.format = PixelFormat.RGBA_8888;
		this.micParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		this.micParams.gravity = Gravity.TOP;
		this.micParams.x = 0;
		this.micParams.y = 0;
		this.micParams.height = (int) this.context.getResources().getDimension(R.dimen.mainview_microw_height);

		this.micParams.alpha = 0.9f;
		this.micAnimation = new FarRecVolAnimation(context);
		this.micAnimation.setFocusable(false);
		this.micLayout = new LinearLayout(context);
		LinearLayout.LayoutParams microLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) this.context.getResources().getDimension(R.dimen.farrec_microw_height));
		this.micAnimation.setLayoutParams(microLayoutParams);
		this.micLayout.addView(this.micAnimation);

		// If WakeWordEngine construction throws, wakeEngine stays null and only a log line records
		// it; the rest of the constructor still runs.
		try {
			// resultBuilder is declared further down, but field initializers run before the
			// constructor body, so it is already set here.
			this.wakeEngine = new WakeWordEngine(context, this.resultBuilder);
			this.wakeEngine.setParam(4000, 55);
			this.wakeEngine.setParam(4001, 300);
		} catch (Exception e) {
			Logger.debug(tag, "onCreate exception:" + e.getMessage());
		}
		if (this.wakeEngine != null)
			Logger.debug(tag, "IvwService create succeed");
		else
			Logger.debug(tag, "IvwService create error");

		this.recorder = new FarRecRecorder(context);
		this.recognizer = new FarRecognizer(context, this.recorder, "叮咚叮咚");
		// deviceChecker is assigned only here, and its declaration has no initializer, so nothing
		// overwrites it.
		this.deviceChecker = new DeviceChecker(context, this.presenceListener);
	}

	RecognizeListener recognizerCallback = new RecognitionResultListener(this);
	Runnable recordTimeoutTask = new RecordTimeoutTask(this);

	private AudioSink audioSink = new AudioDataRelay(this);

	private ResultBuilder resultBuilder = new PendingFramesCallback(this);

	private DeviceChecker deviceChecker;

	/**
	 * pendingFrames may be null, as when called from reWakeUp, and is passed unchanged to
	 * recognizer.startRecognition.
	 */
	void startFrRec(LinkedList pendingFrames) {
		Logger.debug(this.tag, "startFrRec,isForbid:" + this.forbidden);
		if (this.forbidden) {
			return;
		}
		// Music volume goes to zero, and the earlier level is kept in savedVolume so exit can
		// restore it.
		__mute();
		recognizer.onEnd();
		recognizing = true;
		farRecStarted = true;
		procState = codeStart;

		Logger.debug(this.tag, "startRec isFR true");
		// With timeOut and fadeScale both 10, updateMicVisual gives full alpha: 10 / 10 * 255 =
		// 255.
		timeOut = 10;
		fadeScale = 10;
		updateMicVisual(timeOut);
		dismissResultWindow();
		startRecognition(recognizerCallback, pendingFrames);
		// Removing first means at most one recordTimeoutTask is pending when a new session starts
		// over a running one.
		this.uiHandler.removeCallbacks(recordTimeoutTask);
		this.uiHandler.post(recordTimeoutTask);
	}

	private int savedVolume = -111;

	/**
	 * Restarts listening without muting again: fadeScale becomes 40, a fresh reminder chain
	 * starts, and recognition begins with no pending frames.
	 */
	final void restartFarRec() {
		if (this.forbidden)
			return;
	
		Logger.debug(this.tag, "reStartFrRec,isForbid:" + this.forbidden + ",mTimeOut:" + this.timeOut);
		this.recognizer.onEnd();
		this.procState = codeRestart;
		this.fadeScale = 40;

		// ReminderTask reposts itself, so removing it before posting stops two chains from running
		// side by side.
		this.uiHandler.removeCallbacks(reminderTask);
		this.uiHandler.post(this.reminderTask);

		startRecognition(recognizerCallback, null);
	}

	final void setRecEnd(String text) {
		Logger.debug(this.tag, "setRecEnd,text=" + text);
		this.procState = codeRecEnd;
		// Kept so that setProcEnd can quote it and feed it to the engine.
		this.lastText = text;
		restartFarRec();
		this.micAnimation.setListeningState();
	}

	final void setMicVolume(int volume) {
		this.micAnimation.setVolume(volume);
	}

	final void setRecError(int code) {
		Logger.debug(this.tag, "setRecError code:" + code + ",mTimeOut:" + this.timeOut);
		if (this.procState == codeExit) {
			return;
		}
		// For 8195, a non-negative timeOut restarts listening, while a negative one closes the
		// session and restarts recording. Every other code shows a message and runs RecErrorTask
		// after 500 ms.
		if (code == 8195) {
			dismissResultWindow();
			if (this.timeOut >= 0) {
				Logger.debug(this.tag, "TIP_RECERROR_NOSPEAK");
				restartFarRec();
			} else {
				exit();
				startFarRecord();
			}
		} else {
			if (code == 8193) {
				showResultText(recordErrorText);
			} else if (code == 8194) {
				showResultText(networkErrorText);
			} else {
				showResultText(unknownErrorText);
			}
			this.uiHandler.postDelayed(new RecErrorTask(this), 500L);
		}
	}

	final void reWakeUp() {
		this.recognizing = true;
		Logger.debug(this.tag, "reWakeUp");
		dismissResultWindow();
		dismissMic();
		startFrRec(null);
	}

	final void setRecognize() {
		Logger.debug(this.tag, "setRecognize");
		if (this.procState != codeExit) {
			this.procState = codeRecognize;
			this.micAnimation.setProcessingState();
		}
	}

	private void startRecognition(RecognizeListener callback, LinkedList pcmQueue) {
		this.recognizer.startRecognition(callback, pcmQueue, recognizing);
		this.engine.startSession();
	}

	private void showResultText(String str) {
		this.resultText.setAlpha(1.0f);
		this.resultText.setText(str);

		
		if (TextUtils.isEmpty(str)) {
			this.resultText.setAlpha(0.0f);
		}
		// Height is the text size plus 50 px. addView runs once, until dismissResultWindow clears
		// the flag.
		this.resultParams.height = (int) this.resultText.getTextSize() + 50;
		if (!this.resultViewAdded) {
			this.resultViewAdded = true;
			this.windowManager.addView(this.resultLayout, this.resultParams);
		}
	}

	final void updateMicVisual(int timeOut) {
		int waveColor2;
		int pulseColor;
		int micAlpha;
		// micAlpha scales timeOut against fadeScale: with fadeScale 40 and timeOut 20, 20 / 40 *
		// 255 gives 127. Any other fadeScale, including the initial -1, keeps it at 255.
		if (fadeScale == 10) {

			micAlpha = (int) ((float) timeOut / 10.0f * 255.0f);
		} else if (fadeScale == 40) {
			micAlpha = (int) ((float) timeOut / 40.0f * 255.0f);
		} else {
			micAlpha = 0xff;
		}
		// The alpha byte fades with the remaining time
		if (fadeScale <= 0) {
			waveColor2 = (waveBase + 0x55000000);
		} else {
			// With the same numbers, (int)(85 / 40 * 20) is 42, which is shifted into the top byte
			// above the RGB bits.
			waveColor2 = ((int) (85.0f / fadeScale * timeOut) << 24) + waveBase;
		}
		if (fadeScale <= 0) {
			pulseColor = pulseBase + 0xff000000;
		} else {
			// Pulse alpha in the example is 127. Values of 128 or more land in the sign bit, which
			// still makes a valid ARGB int, such as 0xff000000.
			pulseColor = ((int) (255.0f / fadeScale * timeOut) << 24) + pulseBase;
		}
		Logger.debug(tag, "mVoiceView walpha:" + waveColor2 + ",palpha:" + pulseColor + ",micAlpha:" + micAlpha);
		this.micAnimation.setAlphaColors(micAlpha, waveColor2, pulseColor);

		// The overlay is added and set idle only once, and later calls only change its colors.
		if (!this.micViewAdded) {
			this.micViewAdded = true;
			this.windowManager.addView(this.micLayout, this.micParams);
			this.micAnimation.setIdleState();
		}
	}

	final void exit() {
		Logger.debug(tag, "exit");
		// Volume is restored on every call, but teardown runs only while a session is started, so
		// repeated exits do not remove views or cancel the session twice.
		__unmute();
		if (farRecStarted) {
			// codeExit is set first, so error and recognize callbacks that arrive during teardown
			// are ignored.
			procState = codeExit;
			recognizer.onEnd();
			engine.cancelSession();
			engine.stopSession();
			uiHandler.removeCallbacks(reminderTask);
			uiHandler.removeCallbacks(recordTimeoutTask);
			dismissResultWindow();
			dismissMic();
			farRecStarted = false;
		}
	}

	final void dismissResultWindow() {
		Logger.debug(this.tag, "dismissResWd");
		if (this.resultViewAdded) {
			this.resultViewAdded = false;
			this.windowManager.removeView(this.resultLayout);
		}
	}

	final void dismissMic() {
		Logger.debug(this.tag, "dismissMic");
		if (this.micViewAdded) {
			this.micViewAdded = false;
			this.windowManager.removeView(this.micLayout);
			this.micAnimation.stop();
		}
	}

	final void __unmute() {
		Logger.debug(this.tag, "__unmute");
		// On one specific channel with a positive saved level, the platform setter restores it. If
		// that setter fails or the channel differs, AudioManager restores STREAM_MUSIC whenever
		// the saved level is positive. Either way, savedVolume ends up negative.
		if ("iflytek-tcl".equals(DeviceInfo.getChannel(this.context)) && this.savedVolume > 0
				&& PlatformFactory.getInstance(this.context).setVolumeWithoutUI(this.savedVolume)) {
			this.savedVolume = -111;
		} else {
			Logger.debug(this.tag, "__unmute22 acme");
			AudioManager aManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			if (this.savedVolume > 0) {
				Log.v(this.tag, "onRecEnd-------->vol:" + this.savedVolume);
				aManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
			}
			this.savedVolume = -1111;
		}
	}

	private void __mute() {
		Log.v(this.tag, "__mute()");
		// A platform reading of -256 sends muting through AudioManager instead. In both branches a
		// level is saved only when none is saved yet, so a second mute cannot record the zero it
		// set.
		if (PlatformFactory.getInstance(this.context).getVolumeWithoutUI().intValue() != -256 ) {
			Log.v(this.tag, "mute() in");
			if (this.savedVolume < 0) {
				this.savedVolume = PlatformFactory.getInstance(this.context).getVolumeWithoutUI().intValue();
			}
			if (this.savedVolume != 0) {
				PlatformFactory.getInstance(this.context).setVolumeWithoutUI(0);
			}
		} else {
			AudioManager aManager;
			aManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			Log.v(tag, "onEnd-------->vol:" + this.savedVolume);
			if (this.savedVolume < 0) {
				this.savedVolume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			Log.v(this.tag, "onEnd-------->2vol:" + this.savedVolume);
			if (this.savedVolume != 0) {
				aManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
		}
	}

	public final void startFarRecord() {
		Logger.debug(this.tag, "startFarRecord");
		// Clears forbidden so that wake-ups can start sessions again.
		this.forbidden = false;
		recorder.start(this.audioSink, true);
	}

	public final void forbid() {
		// Set before exit, so a later wake-up returns at once from startFrRec and restartFarRec.
		this.forbidden = true;
		exit();
		recorder.stop();
	}

	public final boolean isRecognizing() {
		return this.recognizing;
	}

	public final boolean isFarRecStarted() {
		return this.farRecStarted;
	}

	public final void startDeviceCheck() {
		this.deviceChecker.checkDevices();
	}

	public final void setProcEnd(int endReason) {
		// endReason -1 marks the text as unsupported and stops the session. Both branches set
		// timeOut to 40 and restart recordTimeoutTask one second later.
		if (endReason == -1) {
			timeOut = 40;
			this.uiHandler.removeCallbacks(this.recordTimeoutTask);
			this.uiHandler.postDelayed(this.recordTimeoutTask, 1000l);

			recognizing = false;
			showResultText("不支持\"" + lastText + "\"");
			engine.stopSession();
		} else {
			Logger.debug(tag, "setProcEnd");
			timeOut = 40;
			this.uiHandler.removeCallbacks(this.recordTimeoutTask);
			this.uiHandler.postDelayed(this.recordTimeoutTask, 1000l);
			// recognizing is read before it is cleared, so the session is cancelled only when
			// recognition was already off.
			if (!recognizing) {
				engine.cancelSession();
			}
			recognizing = false;

			if (!TextUtils.isEmpty(lastText)) {
				showResultText("\"" + lastText + "\"");
			}

			// The three end codes stop the session and run PendingResultTask 20 ms later.
			// codeResult feeds lastText to the engine without stopping, and any other value just
			// stops.
			if (endReason == codeEndB || endReason == codeEndA || endReason == codeEndC) {
				engine.stopSession();
				this.uiHandler.postDelayed(new PendingResultTask(this), 20L);
			} else if (endReason == codeResult) {
				if (endReason != codeResult) {
					engine.stopSession();
				}
				engine.feedResult(lastText);
			} else {
				engine.stopSession();
			}

			this.micAnimation.setListeningState();
		}
	}

	public final boolean isMicPresent() {
		return this.micPresent;
	}
}
