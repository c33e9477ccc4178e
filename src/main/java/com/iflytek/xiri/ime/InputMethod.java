/*
 * Runs a TV input method that sends remote-control keys to a foreground TV component, to voice
 * recording, or to an ImeController that owns the input window, and turns engine callbacks into
 * editor text. onKeyDown decides each key and stores its verdict in keyHandled, which onKeyUp
 * returns and clears. Composing goes to one of four engines: selectCandidate picks defaultHandler,
 * currentHandler receives input, and onFinalText switches to the prediction engine after a commit.
 * controller must be set before keys arrive, since the key paths call it without a null check.
 */
package com.iflytek.xiri.ime;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSession;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;
import com.iflytek.xiri.ime.multitap.MultiTapMethod;
import com.iflytek.xiri.ime.passthrough.PassThroughMethod;
import com.iflytek.xiri.ime.pinyin.PinyinMethod;
import com.iflytek.xiri.ime.pinyin.PredictMethod;

import java.util.Iterator;
import java.util.List;

import tv.yuyin.R;
import tv.yuyin.app.extend.ExtendShowcomeControl;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.net.TopWindowManager;
import tv.yuyin.util.TopActivityMonitor;

public class InputMethod extends InputMethodService implements Handler.Callback, CandidateListener, KeyActionListener {

	static final String TAG = InputMethod.class.getSimpleName();
	/**
	 * Key code of the latest onKeyDown that got past TV forwarding; onKeyUp acts on display and
	 * shift releases only when they match it.
	 */
	private int lastKeyCode;
	private BroadcastReceiver keyReceiver;
	/**
	 * Time of the last counted key down, seeded in onCreate; together with previousKeyCode it
	 * detects a display-key double press within 100 ms and a digit repeat within 800 ms.
	 */
	private long lastKeyTime;
	private int previousKeyCode;
	boolean pendingFlag = false;
	String processName = "";
	/**
	 * Verdict of the latest onKeyDown, returned by onKeyUp for keys it does not handle itself and
	 * then cleared.
	 */
	private boolean keyHandled = false;
	/**
	 * Set by onCandidatesReady when the engine offered at least one candidate; clearComposition
	 * resets the engine when true and hides the window when false.
	 */
	private boolean hasCandidates = false;
	/**
	 * Raised by inputNumber and handed once with the next candidate list in onCandidatesReady,
	 * which then clears it.
	 */
	private boolean pendingUpdate = false;
	boolean inputActive = true;
	private int repeatCount = 0;
	/**
	 * Set by finish and cleared on every key down; while it is set, a Ctrl+Shift release is not
	 * forwarded to the open window.
	 */
	private boolean speechEnded = false;
	private final int timeoutMs = 1000;
	/**
	 * Bound to the thread that runs onCreate, so delayed tasks and message 0 from onKeyUp run
	 * there.
	 */
	Handler handler = new Handler(this);
	/**
	 * True while a digit has started composing; inputChar first commits it through performAction,
	 * and the commit paths clear it.
	 */
	private boolean composingPending = false;
	/**
	 * Posted 1 s after inputCharRepeat in the cases marked there and removed by the next inputChar
	 * or inputCharRepeat, so it only runs after a pause.
	 */
	private Runnable composingTimeoutTask = new ComposingResetRunnable(this);
	/**
	 * Time of the first voice-key down on the window path; onKeyUp compares the hold against 1000
	 * ms, then sets firstKey so the next press records a new start.
	 */
	private long startTime = 0;
	private boolean firstKey = true;

	/**
	 * True from the start of a recording on a voice-key down until release, so auto-repeated downs
	 * do not restart it.
	 */
	boolean recording = false;
	 /**
	  * elapsedRealtime when recording started; a release under 500 ms later stops the recording,
	  * and a later release commits it.
	  */
	 long lastPressTime = 0;
	/**
	 * Posted 600 ms after each voice-key down and removed on release, so it runs only if the key
	 * is held at least that long.
	 */
	private Runnable longPressTask=new KeyUpTask(InputMethod.this);

	@Override
	public void onStart(Intent intent, int startId) {
		// Answers a focused-process query by broadcasting the requested responseAction with the
		// processName field; other start intents are ignored.
		String action = intent.getAction();
		String responseAction = intent.getStringExtra("responseAction");
		if ((responseAction != null)&&responseAction.length() >0&&"com.iflytek.xiri.ime.GET_FOCUSED_PROCESS_NAME".equals(action)){
			sendBroadcastAction(responseAction);
		}
	}

	public static InputMethod getInstance() {
		return instance;
	}

	/**
	 * Set in onCreate, and null until then.
	 */
	static InputMethod instance;

	InputConnection inputConnection;
	InputBinding inputBinding;
	EditorInfo editorInfo;
	InputMethodSession inputSession;
	private PinyinMethod pinyinHandler;
	private PassThroughMethod handwritingHandler;
	private MultiTapMethod symbolHandler;
	private PredictMethod remoteHandler;
	KeyInputControl defaultHandler;
	SpeechControl currentHandler;
	ImeController controller;
	InputMethodManager inputMethodManager;
	IBinder imeToken;
	CompletionInfo[] completionInfos;
	long lastEventTime;

	// 有输入连接时模拟按键，否则通过输入绑定发送
	static void sendKeyToEditor(InputMethod method, int keyCode) {
		if (method.inputConnection != null) {
			method.simulateKey(keyCode);
		} else if (method.inputBinding != null) {
			// With no cached connection, the key goes straight to the binding's connection as a
			// down/up pair, because simulateKey needs inputConnection.
			InputConnection connection = method.inputBinding.getConnection();
			if (connection != null) {
				connection.sendKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 2));
				connection.sendKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 2));
			}
		}
	}

	static String lookupProcessName(InputMethod method, int pid) {
		return method.getProcessName(pid);
	}

	static void sendEnterKey(InputMethod method) {
		method.simulateKey(KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * Lets the next voice-key press start a new recording; it always returns false.
	 */
	static boolean clearRecording(InputMethod method) {
		method.recording = false;
		return false;
	}

	/**
	 * Announces a caught editor with inputstatus "catch" on two actions; the stop variant below
	 * sends "lost" on the same two actions.
	 */
	static void sendEditableStartBroadcastToTV(InputMethod method) {
		Intent intent = new Intent();
		intent.setAction(ImeKeyMapper.inputStatusAction);
		intent.putExtra("inputstatus", "catch");
		Logger.log(TAG, "sendEditableStartBroadcastToTV  " + intent.getAction());
		method.sendBroadcast(intent);
		Intent voiceDetectIntent = new Intent();
		voiceDetectIntent.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.intputstatus");
		voiceDetectIntent.putExtra("inputstatus", "catch");
		Logger.log(TAG, "sendEditableStartBroadcastToTV2 " + voiceDetectIntent.getAction());
		method.sendBroadcast(voiceDetectIntent);
	}

	static void sendEditableStopBroadcastToTV(InputMethod method) {
		Intent intent = new Intent();
		intent.setAction(ImeKeyMapper.inputStatusAction);
		intent.putExtra("inputstatus", "lost");
		Logger.log(TAG, "sendEditableStopBroadcastToTV  " + intent.getAction());
		method.sendBroadcast(intent);
		Intent voiceDetectIntent = new Intent();
		voiceDetectIntent.setAction("com.iflytek.dmt.itv.voiceplatform.voicedetect.intputstatus");
		voiceDetectIntent.putExtra("inputstatus", "lost");
		Logger.log(TAG, "sendEditableStopBroadcastToTV 2 " + voiceDetectIntent.getAction());
		method.sendBroadcast(voiceDetectIntent);
	}
	
	@Override
	public void onCreate() {
		lastKeyTime = System.currentTimeMillis();
		Logger.log(TAG, "  InputMethod onCreate");
		super.onCreate();
		// instance is published only after super.onCreate, and the pinyin engine starts as both
		// the default and the current engine.
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		pinyinHandler = new PinyinMethod(this, this);

		handwritingHandler = new PassThroughMethod(this, this);
		symbolHandler = new MultiTapMethod(this, this);
		defaultHandler = pinyinHandler;
		remoteHandler = new PredictMethod(this, this);
		currentHandler = defaultHandler;
		keyReceiver = new InputReceiver(this);
		IntentFilter filter = new IntentFilter();
		// One receiver takes every action in ImeKeyMapper.broadcastActions; onDestroy unregisters
		// it.
		for (String action : ImeKeyMapper.broadcastActions) {
			filter.addAction(action);
		}
		registerReceiver(keyReceiver, filter);
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(),  0);
			String appName = info.applicationInfo.loadLabel(manager).toString();
			String packName = info.packageName;
			int versionCode = info.versionCode;
			String versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.log(TAG, "onKeyDown(" + keyCode +")");

		// When the reported TV component is also the top activity and a top window class is known,
		// keys go to it first. Volume keys are logged or passed on and always continue below. Any
		// other key stops here if sendKey reports it handled.
		ComponentName topTVAct = ExtendShowcomeControl.getCurrentTVComponent();
		if (topTVAct != null) {
			Logger.log(TAG, String.format("CurrentTVComponent: %s/%s;"
							+ " topActivity: %s/%s; topWindow: class=%s",
					topTVAct.getPackageName(), topTVAct.getClassName(),
							TopActivityMonitor.getInstance(this).getPackageName(),
							TopActivityMonitor.getInstance(this).getClassName(),
					TopWindowManager.getInstance(this).getWindowClsName()
			));
			if (topTVAct.getPackageName().equals(TopActivityMonitor.getInstance(this).getPackageName())
					&& topTVAct.getClassName().equals(TopActivityMonitor.getInstance(this).getClassName())
							&& TopWindowManager.getInstance(this).getWindowClsName() != null) {
				if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
					DongleManager dongleManager = DongleManager.getInstance();
					String dongleVersion = dongleManager.getVersionName();
					if(dongleVersion != null && dongleVersion.startsWith("")){
						Logger.log(TAG, "volume key not send");
					}else {
						Logger.log(TAG, "volume key send");
						ExtendShowcomeControl.sendKey(this, keyCode);
					}
				} else if (ExtendShowcomeControl.sendKey(this, keyCode)) {
					return true;
				}
			}
		}

		speechEnded = false;
		lastKeyCode=keyCode;
		int v = ImeKeyMapper.mapKeyEvent(keyCode, event);
		Logger.log(TAG, "InputDeviceName=(" + v	+ ")");

		long nowTime = System.currentTimeMillis();

		// 135 acts like the alt key as the voice key. Removing the task before posting keeps only
		// one pending long-press check across auto-repeated downs.
		if (keyCode == ImeKeyMapper.altKeyCode
				|| keyCode == 135) {
			Log.v(TAG, "  mInputMethodView.isVisible()="+ controller.isActive());


			//自己模拟长按事件
			handler.removeCallbacks(longPressTask);
			handler.postDelayed(longPressTask, 600);

			//开始录音
			if (!controller.isActive()&&!(AppUtil.isPackageInstalled(InputMethod.instance,"")&&AppUtil.isPackageEnabled(InputMethod.instance,""))&&!recording){
				// Recording starts only while the window is hidden and no recording is running;
				// the press is then left to the default handling.
				recording = true;
				lastPressTime=SystemClock.elapsedRealtime();
				Logger.log(TAG, "recType = 0");
				XiriCore.getInstance(this).startRecord(4369, "", 0);
				return super.onKeyDown(keyCode, event);
			}

			Log.v(TAG, "mInputConnection:" + inputConnection);
			// With an editor attached, the voice key instead ends any composition, resets the
			// engine, notes the first press time for onKeyUp and hides the window, consuming the
			// key.
			if (inputConnection != null) {
				inputConnection.finishComposingText();
				if (currentHandler == null) {
					currentHandler = defaultHandler;
				}
				currentHandler.reset();
				if(firstKey){
					startTime = System.currentTimeMillis();
					Log.v(TAG, "starttime:" + startTime);
					firstKey = false;
				}
				Log.v(TAG, "mEditorInfo.inputType:" + editorInfo.inputType);

				if(controller.isActive()){
					controller.hideInput();
				}
				keyHandled = true;
				return keyHandled;
			}
		} else if (inputConnection != null) {
			// With the window hidden, Enter becomes a DPAD_CENTER (23) press on the editor. With
			// the window shown, keyHandled stays false and the key falls through to
			// controller.sendKey below.
			if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键的处理
				if (!controller.isActive()) {
					Logger.log("sendKeyEvent_Down", "KEYCODE_DPAD_CENTER");

					simulateKey(23);
					keyHandled = true;
					return keyHandled;
				}
				keyHandled = false;
			} else if (keyCode == ImeKeyMapper.displayCode) {
				// A second display-key press within 100 ms ends composition and hides the window.
				// For example, downs at 0 and 80 ms hide it, while downs at 0 and 150 ms only
				// record the time. Either way the down is consumed, and onKeyUp does the commit.
				long timeLagger = nowTime - this.lastKeyTime;
				Logger.log(TAG, "nowTime - mLastKeydown" + timeLagger);
				if (timeLagger <= 100 && keyCode == this.previousKeyCode) {
					inputConnection.finishComposingText();
					if (currentHandler == null) {
						currentHandler = defaultHandler;
					}
					currentHandler.reset();

					controller.hideInput();
					keyHandled = true;
					this.lastKeyTime = nowTime;
					return keyHandled;
				}
				this.lastKeyTime = nowTime;
				this.previousKeyCode = keyCode;
				keyHandled = true;
				return keyHandled;
			}
			// Ctrl+Space, Ctrl+Shift and bare Shift downs are consumed here; their action happens
			// in onKeyUp.
			if (event.isCtrlPressed()
					&& (keyCode == KeyEvent.KEYCODE_SPACE
							|| keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)) {
				keyHandled = true;
				return keyHandled;
			}
			if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT
					|| keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT
					|| keyCode == ImeKeyMapper.displayCode) {
				keyHandled = true;
				return keyHandled;
			}
		}

		if (currentHandler == null) {
			currentHandler = defaultHandler;
			currentHandler.reset();
		}

		// Digits (7–16 are KEYCODE_0 to KEYCODE_9) pressed again within 800 ms count as repeats
		// when bit 0 of the mapped value is set. For example, '2' pressed at 0, 300 and 600 ms
		// gives counts 1 and 2 after the first plain send.
		if (nowTime - lastKeyTime <= 800
				&& keyCode == previousKeyCode && (keyCode >= 7 && keyCode <= 16)) {
			switch (ImeKeyMapper.mapKeyEvent(keyCode, event) & 0x01) {// 指示事件是否重复
			case 0:
				repeatCount = 0;
				keyHandled = controller.isActive() && controller.sendKey(keyCode, event);
				break;
			case 1:
				repeatCount++;
				keyHandled = controller.isActive() && controller.handleKeyEvent(keyCode, repeatCount, event);
				Logger.log("onkeyMult", "key(" + keyCode + ") and count is " + repeatCount);
				break;
			}
		} else {
			// Other keys reset the repeat count. A digit or letter (29–54 are KEYCODE_A to
			// KEYCODE_Z) typed into an editable field while the window is hidden force-shows the
			// window and reposts the same key 150 ms later.
			repeatCount = 0;
			keyHandled = controller.isActive() && controller.sendKey(keyCode, event);
			//如果inputConnection!=null&&是输入字符的按键&&输入窗口没有显示&&输入框有输入类型
			if (inputConnection != null && ((keyCode >= 7 && keyCode <= 16) || (keyCode >= 29 && keyCode <= 54))
							&& !controller.isActive()
							&& editorInfo.inputType != InputType.TYPE_NULL) {
					//用系统api打开输入窗口
					inputMethodManager.showSoftInputFromInputMethod(imeToken, InputMethodManager.SHOW_FORCED);
					keyHandled = true;
					//稍后重新发送按键事件
					handler.postDelayed(new KeyEventTask(this, keyCode,
							event),150);
			}

		}

		// Only paths that do not return early reach this point, so consumed keys such as Shift
		// leave the timing state untouched.
		this.lastKeyTime = nowTime;
		this.previousKeyCode = keyCode;
		return keyHandled;
	}

	/**
	 * Both only log and return false; the voice key's long press is timed by longPressTask
	 * instead.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Logger.log(TAG, "onKeyLongPress(" + keyCode+")");
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Logger.log(TAG, "onKeyMultiple(" + keyCode + ", " + repeatCount + ")");
		return false;
	}

	/**
	 * keyUpHandled starts as true, so the Enter and voice-key paths report handled unless a branch
	 * below overrides it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean keyUpHandled = true;
		Logger.log(TAG, ""+ keyCode + ")");
		// A voice-key release that was not canceled drops the long-press check and ends recording.
		// For example, a start at 10 000 ms and a release at 10 300 ms gives 300 < 500, so
		// stopRecord runs; a release at 10 800 ms runs commitRecord.
		if(keyCode==ImeKeyMapper.altKeyCode
				||keyCode==135){
			if((event.getFlags() & KeyEvent.FLAG_CANCELED) != KeyEvent.FLAG_CANCELED&&!(AppUtil.isPackageInstalled(InputMethod.instance,"")&&AppUtil.isPackageEnabled(InputMethod.instance,""))){
				handler.removeCallbacks(longPressTask);
				recording = false;
				//进行按键提交
				if(SystemClock.elapsedRealtime() - lastPressTime < 500){

					XiriCore.getInstance(InputMethod.this).stopRecord();
				}else{
					XiriCore.getInstance(InputMethod.this).commitRecord();
				}

				Log.v(TAG, "");

			}
		}

		// Releasing 135 or 141 with the window open outside handwriting ends composition and
		// resets the engine if it had candidates. It dismisses a shown handwriting panel after a
		// hold of over 1000 ms since the first press, then pauses input.
		if ((keyCode == 135 || keyCode == 141)
				&& controller.isActive()
				&& !controller.handwriting) {
			if (this.inputConnection != null) {
				this.inputConnection.finishComposingText();
			}
			if (this.hasCandidates) {
				this.currentHandler.reset();
			}

			if(controller.isHandwritingShown()){
				//进行数据统计
				long tmpTime = System.currentTimeMillis()- startTime;
				Log.v(TAG, "==============Calc Time===========");
				Log.v(TAG, "Time:" + tmpTime);
				if(tmpTime > 1000){//表示是长按中
					Log.v(TAG, "==============Start endSpeech===========");
					controller.dismissHandwriting();
				}
				firstKey = true;
				startTime = 9999439682899L;
			}
			this.controller.pauseInput();
		} else {
			if (this.inputConnection != null) {
				// Message 0 reaches handleMessage after 100 ms and sends Enter only if the window
				// is still hidden.
				if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键的处理
					// 延迟提交
					this.handler.sendEmptyMessageDelayed(0, 100);
					keyHandled = false;
					return keyUpHandled;
				}
				// Releasing the display key that was last pressed goes to handleKeyCommit, which
				// shows a hidden window or passes the display key to an open one.
				if (keyCode == ImeKeyMapper.displayCode
							&& keyCode == this.lastKeyCode) {
					keyCode = ImeKeyMapper.displayCode;
					keyUpHandled = handleKeyCommit(event);
					keyHandled = false;
					return keyUpHandled;
				}
				// Ctrl+Shift shows a hidden window without forcing it when the field is editable;
				// if the window is open, it forwards the display key while speech has not ended.
				if (event.isCtrlPressed()
							&& (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)) {
					if (!controller.isActive()) {
						if (editorInfo.inputType != InputType.TYPE_NULL) {
							inputMethodManager.showSoftInputFromInputMethod(imeToken, InputMethodManager.SHOW_IMPLICIT);
						}

					} else if (!speechEnded) {
						keyUpHandled = controller.sendKey(ImeKeyMapper.displayCode, event);
					}
					keyHandled = false;
					return keyUpHandled;
				}
				if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_SPACE) {
					keyUpHandled = handleKeyCommit(event);
					keyHandled = false;
					return keyUpHandled;
				}
				// A bare Shift release that matches the last down commits only once Shift is no
				// longer held.
				if ((keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)
						&& (keyCode == this.lastKeyCode)) {
					if (!event.isShiftPressed()) {
						keyHandled = handleKeyCommit(event);
					}
					keyUpHandled = keyHandled;
					keyHandled = false;
					return keyUpHandled;
				}
			}
			// Every other release reports onKeyDown's verdict and clears it, so it cannot carry
			// over to the next key.
			keyUpHandled = keyHandled;
			keyHandled = false;
		}
		return keyUpHandled;
	}

	/**
	 * Sends a down/up pair on the current connection, and does nothing without one.
	 */
	private void simulateKey(int code) {
		if (inputConnection != null) {
			Logger.log("simulateKey", "" + code);
			KeyEvent keyevent = new KeyEvent(KeyEvent.ACTION_DOWN, code);
			inputConnection.sendKeyEvent(keyevent);
			keyevent = new KeyEvent(KeyEvent.ACTION_UP, code);
			inputConnection.sendKeyEvent(keyevent);
		}
	}
	/**
	 * Force-shows a hidden window for editable fields and reports true; otherwise it returns what
	 * the open window does with the display key.
	 */
	private boolean handleKeyCommit(KeyEvent event){
		boolean handled=true;
		if (!controller.isActive()) {
			if (editorInfo.inputType != InputType.TYPE_NULL) {
				inputMethodManager
						.showSoftInputFromInputMethod(imeToken,InputMethodManager.SHOW_FORCED);
			}

		} else  {
			handled = controller.sendKey(ImeKeyMapper.displayCode, event);
		}
		return handled;
	}
	/**
	 * Uses the editor's non-blank actionLabel, or else maps its IME action to a label; for
	 * example, IME_ACTION_SEARCH without a label gives the search label. Unknown actions give the
	 * enter2 label, which performAction checks before sending Enter.
	 */
	private String getEditorActionLabel() {
		String actionLabel = getString(R.string.label_action_key_done);
		if (editorInfo != null) {
			actionLabel = null == editorInfo.actionLabel ? null
					: editorInfo.actionLabel.toString();
			if (null == actionLabel || actionLabel.trim().length() <= 0) {
				switch (editorInfo.imeOptions
						& EditorInfo.IME_MASK_ACTION) {
				case EditorInfo.IME_ACTION_SEARCH:
					actionLabel = getString(R.string.label_action_key_search);
					break;
				case EditorInfo.IME_ACTION_GO:
					actionLabel = getString(R.string.label_action_key_go);
					break;
				case EditorInfo.IME_ACTION_SEND:
					actionLabel = getString(R.string.label_action_key_send);
					break;
				case EditorInfo.IME_ACTION_NEXT:
					actionLabel = getString(R.string.label_action_key_next);
					break;
				case EditorInfo.IME_ACTION_DONE:
					actionLabel = getString(R.string.label_action_key_done);
					break;
				default:
					actionLabel = getString(R.string.label_action_key_enter2);
					break;
				}
			}
		}
		Logger.log(TAG, "\"" + actionLabel + "\" <== " + "getEditorActionLabel()");
		return actionLabel;
	}

	/**
	 * Carries the current processName field, which starts empty.
	 */
	public final void sendBroadcastAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("processName", processName);
		Logger.log("receiveAction","action="+action+", extras.processName="+processName);
		sendBroadcast(intent);
	}

	@Override
	public AbstractInputMethodImpl onCreateInputMethodInterface() {
		Logger.log(TAG,  "onCreateInputMethodInterface");
		return new com.iflytek.xiri.ime.InputMethodImpl(this);
	}


	@Override
	public AbstractInputMethodSessionImpl onCreateInputMethodSessionInterface() {
		Logger.log(TAG, "onCreateInputMethodSessionInterface");
		return new ImeSession(this);
	}


	/**
	 * Finds the running process with this pid and returns its process name, or an empty string
	 * when none matches. The application label is only logged, and a failed lookup for one entry
	 * is logged and skipped.
	 */
	private String getProcessName(int pid)
	{
		String processName = "";
		List processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		Iterator i = processes.iterator();
		PackageManager pm = getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pid) {
					CharSequence label = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					Logger.log("bindInput.Process", "" + info.pid
							+ " ProcessName: " + info.processName + "  Label: "
							+ label.toString());
					processName = label.toString();
					processName = info.processName;
				}
			} catch (Exception e) {
				Logger.log("Process", "Error>> :" + e.toString());
			}
		}
		return processName;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(keyReceiver);
		super.onDestroy();
	}

	  /**
	   * For the pinyin engine, inputNumber(KEYCODE_UNKNOWN) first restarts it in mode 0. Pinyin
	   * and prediction text then goes through onFinalText to seed predictions, while other
	   * engines' text is committed as is.
	   */
	  @Override
	public final void inputString(String text) {
		if (this.inputConnection != null) {
			  if(currentHandler==pinyinHandler){
				  this.inputNumber(KeyEvent.KEYCODE_UNKNOWN);
			  }
			this.inputConnection.finishComposingText();
			if (currentHandler == pinyinHandler || currentHandler == remoteHandler) {
				this.onFinalText(text);
			} else {
				this.inputConnection.commitText(text, 1);
			}
		}
	}

	  @Override
	public final void inputChar(char ch) {
		// A pending digit composition is committed through performAction before the letter is
		// taken.
		if (composingPending) {
			performAction();
			composingPending = false;
		}

		currentHandler = defaultHandler;
		handler.removeCallbacks(composingTimeoutTask);
		try {
			// A commit symbol before the cursor finishes the composition first. A null connection
			// throws NullPointerException, which is caught, and the finally block still hands the
			// character to the default engine.
			CharSequence beforeText = inputConnection.getTextBeforeCursor(1, 0);
			if (beforeText != null
					&& ImeKeyMapper.isCommitSymbol(beforeText.toString())) {
				if (beforeText.equals("")) {
					inputConnection.commitText("", 0);
					simulateKey(KeyEvent.KEYCODE_ENTER);
				} else {
					inputConnection.finishComposingText();
				}
			}
		} catch (NullPointerException e) {
			e.getMessage();
		} finally {
			defaultHandler.inputChar(ch);
		}

	}
  @Override
	public final void inputNumber(int keyCode) {
		pendingUpdate = true;
		composingPending = true;
		if (currentHandler == null) {
			currentHandler = defaultHandler;
		}
		// -1 with the prediction engine active commits one space and clears the pending state;
		// with any other engine it restarts in mode 0. Any other code starts the engine in that
		// mode.
		if (keyCode == -1) {
			if (remoteHandler.equals(currentHandler)) {
				onFinalText(" ");
				composingPending = false;
			} else {
				currentHandler.startWithMode(0);
			}
		} else {
			currentHandler.startWithMode(keyCode);
		}
	}

	@Override
	public final void deleteChar() {
		if (currentHandler == null) {
			currentHandler = defaultHandler;
		}

		// The engine deletes from its own composition first; only when it has nothing left is one
		// character before the cursor deleted and the session's input finished.
		if (!currentHandler.backspace()) {
			if (this.inputConnection != null) {
				this.inputConnection.deleteSurroundingText(1, 0);
			}
			if (this.inputSession != null) {
				inputSession.finishInput();
			}
		}
	}

	@Override
	public final void performAction() {
		if (currentHandler == null) {
			currentHandler = defaultHandler;
		}
		// When the engine has nothing to commit, the editor's IME action runs instead. Go, Search
		// and Send also finish composition and hide implicitly, Next only runs the action, and
		// Done finishes and hides. Other actions send Enter only when the label is the enter2
		// label, so an editor label such as "OK" sends nothing.
		if (!currentHandler.commit() && inputConnection != null
				&& editorInfo != null) {
			int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
			Logger.log("OnViewAction", "" + action);
			switch (action) {
			case EditorInfo.IME_ACTION_GO:
			case EditorInfo.IME_ACTION_SEARCH:
			case EditorInfo.IME_ACTION_SEND:
				this.inputConnection.performEditorAction(action);
				this.inputConnection.finishComposingText();
				this.inputMethodManager.hideSoftInputFromInputMethod(this.imeToken,InputMethodManager.HIDE_IMPLICIT_ONLY );
				break;
			case EditorInfo.IME_ACTION_NEXT:
				this.inputConnection.performEditorAction(action);
				break;
			case EditorInfo.IME_ACTION_DONE:
				this.inputConnection.performEditorAction(action);
				this.inputConnection.finishComposingText();
				this.inputMethodManager.hideSoftInputFromInputMethod(this.imeToken,0);
				break;
			default:
				if (getEditorActionLabel().equals(
						getString(R.string.label_action_key_enter2))) {
					simulateKey(KeyEvent.KEYCODE_ENTER);
				}
				break;
			}
		}
	}

	@Override
	public final void clearComposition() {
		// With candidates on screen the engine is reset; with none the window is hidden.
		if (hasCandidates)
			currentHandler.reset();
		else
			inputMethodManager.hideSoftInputFromInputMethod(this.imeToken,0);
	}

	@Override
	public final void selectCandidate(int mode) {
		// Picks the engine by mode modulo 3: 4 gives 1, which is the multi-tap engine. A negative
		// mode such as -1 gives -1, matches no case and keeps the current default; the new current
		// engine is then reset.
		switch (mode % 3) {
		case 0:
			defaultHandler = pinyinHandler;
			break;
		case 1:
			defaultHandler = symbolHandler;
			break;
		case 2:
			defaultHandler = handwritingHandler;
			break;
		}

		if(this.inputConnection != null)
			this.inputConnection.finishComposingText();

		this.currentHandler = defaultHandler;
		currentHandler.reset();
		composingPending = false;
	}

	@Override
	public final void inputCharRepeat(char ch, int count) {
		currentHandler = defaultHandler;
		handler.removeCallbacks(composingTimeoutTask);
		// A count of 0 begins a new character, so the previous composition is finished first.
		if (count == 0)
			inputConnection.finishComposingText();
		defaultHandler.inputCharRepeat(ch, count);

		/*
		 * 中文输入过程中不自动提交，1/0除外
		 */
		if (!pinyinHandler.equals(defaultHandler)
				|| ch == '1'
				|| ch == '0') {
			// The timeout fires 1000 ms after the last repeat unless another character cancels it
			// first.
			handler.postDelayed(composingTimeoutTask, 1000);
		}
	}

	/**
	 * Keeps the current engine, unlike selectCandidate, and only resets it and the pending digit
	 * state.
	 */
	@Override
	public final void reset() {
		currentHandler.reset();
		composingPending = false;
	}

	@Override
	public final void setShifted(boolean typing) {
		this.inputActive = typing;
	}

	  /**
	   * Replaces the editor's composing region with the engine's partial text and places the
	   * cursor after it.
	   */
	  @Override
	public final void onPartialText(String text) {
		Logger.log(TAG, "onMethodComposingUpdate(\"" + text + "\")");
		Logger.log(TAG, "setComposingText(\"" + text + "\")");
		if (this.inputConnection != null) {
			this.inputConnection.setComposingText(text, 1);
		}
	}

	/**
	 * Only message 0, which comes from an Enter release in onKeyUp, does any work; every message
	 * is reported as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!this.controller.isActive() && this.inputConnection != null) {
				simulateKey(KeyEvent.KEYCODE_ENTER);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A null action label falls back to the editor's label, and pendingUpdate goes out with this
	 * one list and is then cleared.
	 */
	@Override
	public final void onCandidatesReady(CandidateSource hints, String action) {
		if (action == null) {
			action = getEditorActionLabel();
		}
		this.hasCandidates = (hints != null && hints.getCount() > 0);
		this.controller.setCandidates(hints, action, this.pendingUpdate);
		this.pendingUpdate = false;
	}

	@Override
	public final void finish() {
		this.speechEnded = true;
	}

	 /**
	  * Commits the text directly with any engine after restarting pinyin in mode 0 as inputString
	  * does; the pending digit state is cleared even without a connection.
	  */
	 @Override
	public final void updateComposingText(String text) {
		if (this.inputConnection != null) {
			if(currentHandler==pinyinHandler){
				this.inputNumber(KeyEvent.KEYCODE_UNKNOWN);
			}
			this.inputConnection.finishComposingText();
			this.inputConnection.commitText(text,1);
		}
		composingPending = false;
	}

	@Override
	public final void onFinalText(String text) {
		// Null text is ignored. Otherwise the text is committed, and the prediction engine becomes
		// current, seeded with the committed text.
		if (text != null) {
			if (this.inputConnection != null) {
				this.inputConnection.commitText(text, 1);
				inputConnection.finishComposingText();
			}
			currentHandler = remoteHandler;
			remoteHandler.predict(text);
			composingPending = false;
		}
	}

}
