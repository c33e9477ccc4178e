/*
 * Runs the on-screen panel of an input method inside a bottom-anchored, non-focusable Dialog. The
 * panel holds a candidate strip, a soft keyboard that is swapped between a letter board and a
 * number board, and speech, symbol and all-candidates popups. Because the window never takes
 * focus, remote or keyboard keys arrive through sendKey and sendMultKey. These either move a
 * selection highlight that mFocus tracks by hand with setSelected, or turn digits and letters into
 * Listener callbacks. Key clicks are decoded from view tags, and update lays out candidate buttons
 * whose ids are chained for left and right moves. Views are built lazily on the first show call,
 * so most methods assume show has run; mMethod, mShiftStatus, isKeyInput and mFocus are shared by
 * nearly every path.
 */
package com.iflytek.xiri.ime;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.ime.speech.MethodSpeech;
import com.iflytek.xiri.ime.symbol.SymbolView;
import com.iflytek.xiri.ime.util.IMEAdapter;
import com.iflytek.xiri.ime.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

/**
 * Also acts as the delete key's long-click listener and as the show and close callback of the
 * symbol and all-candidate popups, toggling key input as they open and close.
 */
@SuppressLint("ViewConstructor")
public class InputMethodView implements View.OnLongClickListener,
		OnShowListener {
	/**
	 * Callbacks through which the panel reports user actions to its owner, which does the actual
	 * composing and committing.
	 */
	public static interface Listener {
		/**
		 * Receives the candidate index parsed from a "#n" tag, or -1 from doSpace when space
		 * should commit the default candidate.
		 */
		public void onViewSelect(int _candidate);

		public void onViewInput(String _string);

		public void onViewType(char _code);

		public void onViewDelete();

		public void onViewAction();

		public void onViewSpeech(String _text);

		/**
		 * Called with true when the soft keyboard is made visible and false when it is hidden so
		 * that hardware keys type directly.
		 */
		public void onViewChange(boolean _raw);

		public void onViewCancel();

		/**
		 * The changTo methods send 0 for pinyin, 1 for English and 2 for numbers; these differ
		 * from the TYPE_ constants.
		 */
		public void onViewChangeMethod(int i);

		public void onViewReset();

		public void onViewMetaed();

		/**
		 * count is the repeat count from sendMultKey, or 0 when a digit arrives through the typing
		 * paths of sendKey, doZoneInput or doOneInput.
		 */
		public void onViewMulType(char _code, int count);

		public void onViewHcrBegin(int strokeIndex, int pointCount);
		public void onViewHcrAddStroke(List<Point> points,int strokeIndex, int pointCount);
		public void onViewHcrEnd(List<Point> points,int strokeIndex, int pointCount);
	};

	private static final String TAG = InputMethodView.class.getSimpleName();
	/**
	 * Null until the first show call runs initView, and that null check is how show decides to
	 * build the views.
	 */
	private Dialog mWindow;
	private LinearLayout mSoftInputboard;
	private View mView;
	private View mSoftKeyboard;
	private Listener mListener;
	private IBinder mToken;
	/**
	 * Created on the constructing thread and used to defer selection and pressed-state changes
	 * until the current event has finished.
	 */
	private Handler mHandler = new Handler();
	private WindowManager hcrWindowManager;
	/**
	 * Built in initView with the display's full width and height and 0.6 alpha; the raw field
	 * values are kept as they are.
	 */
	private WindowManager.LayoutParams wmParams;
	private Button mShift;
	private Point point;
	private MethodSpeech mSpeech;
	private SymbolView mSymbolView;
	/**
	 * Created once in initView, then replaced by a fresh instance each time the all-candidates
	 * button is clicked.
	 */
	private AllCandidateView mCandidateView;
	/**
	 * Set by showHcr and cleared by closeHcr; when it is set, show calls showHcr again.
	 */
	public boolean isHandWriting;

	private Context mContext;
	/**
	 * Last results given to updateCandidate, later read by doSpace and by the all-candidates
	 * button.
	 */
	private Method.Results mResults;
	private RelativeLayout mCandidates;
	private TextView mTextView;
	/**
	 * Always read as mMethod % 3 against the TYPE_ constants, so the initial 0 counts as number
	 * mode until a changTo method runs.
	 */
	private int mMethod = 0;
	/**
	 * Left at the loop index where candidate layout stopped, then passed to AllCandidateView
	 * together with mResults.
	 */
	private int mResultsCount = 0;
	/**
	 * The view that carries the selection highlight; it must be non-null once initView has run,
	 * because __changeFocus and moveFocus dereference it.
	 */
	private View mFocus;
	/**
	 * Reassigned by updateCandidate to the id that follows the last candidate laid out; that id is
	 * given to the all-candidates button.
	 */
	private int allButtonID = 2131361791;
	private KeyButton mAction;
	private ImageView mIcon;
	/**
	 * True while keys act on the main keyboard; false while speech or a popup is open, so clicks
	 * close popups instead of typing.
	 */
	private boolean isKeyInput = true;
	/**
	 * When true, an up or down move that cannot go anywhere cancels the input view and leaves the
	 * key unconsumed.
	 */
	private boolean isReleaseDownUp = false;
	private LinearLayout mPrompt;
	/**
	 * Set whenever candidates are laid out, and cleared once an up move has jumped to the first
	 * candidate.
	 */
	private boolean isUpdateCandidate = false;// 候选词更新后，向上移动时直接定位到第一个候选词

	/**
	 * Shared by every clickable in the panel; sendKey also calls it with mFocus for enter and
	 * center. Tags drive dispatch: "#n" selects candidate n, a "_" prefix inputs the rest as text,
	 * and any other tag inputs or types its text.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			__changeFocus(v);
			v.setPressed(true);
			Object obj = v.getTag();

			if (obj != null) {
				final String codes = obj.toString();
				// A value of 1 mod 3 means a one-shot shift is active. Setting 2 makes
				// shfitClicked lowercase the labels and step the status to 3, which is off again.
				// codes was read before that, so this key still sends its uppercase letter.
				if (mShiftStatus % 3 == 1) {
					mShiftStatus = 2;
					shfitClicked();
				}

				if (codes.startsWith("#")) {
					if (isKeyInput) {
						mListener.onViewSelect(Integer.parseInt(codes
								.substring(1)));
					} else {
						closeOthers();
					}
				} else if (codes.startsWith("_")) {
					if (isKeyInput) {
						mListener.onViewInput(codes.substring(1,
								codes.length()));
					} else {
						closeOthers();
					}
				} else {
					// Untagged-prefix text longer than one character is input even while a popup
					// is open; only single characters are gated by isKeyInput.
					if (codes.length() > 1) {

						mListener.onViewInput(codes);
					} else {

						if (isKeyInput) {
							mListener.onViewType(codes.charAt(0));
						} else {
							closeOthers();
						}
					}
				}
			} else {
				// Untagged keys are identified by id. Delete fires regardless of isKeyInput, while
				// the others close popups when key input is off.
				int id = v.getId();
				if (id == R.id.main_key_delete) {
					mListener.onViewDelete();
				}
				if (isKeyInput) {
					if (id == R.id.main_key_action) {
						mListener.onViewAction();
					} else if (id == R.id.main_key_change) {
						changeMethod();
					} else if (id == R.id.main_key_shift) {
						shfitClicked();
					} else if (id == allButtonID) {
						// A new popup is built on each click with the current results and count,
						// and this view is registered as its close listener so onClose restores
						// key input.
						mCandidateView = new AllCandidateView(mContext);
						mCandidateView.setListener(mListener);

						mCandidateView.setOnCloseListener(InputMethodView.this);
						mCandidateView.setResults(mResults, mResultsCount);
						mCandidateView.show();
						mFocus.setSelected(false);
					} else if (id == R.id.main_key_symbol) {
						mSymbolView.show(mMethod, mShiftStatus);
					} else if (id == R.id.main_key_space) {
						doSpace();
					}
				} else {
					closeOthers();
				}
			}
			// The pressed state is cleared on the next loop pass, so the press shows briefly after
			// the callbacks above have run.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					v.setPressed(false);
				}
			});

		}

	};

	/**
	 * Counter read mod 3 by shfitClicked to choose the next state, then incremented: 0 leads to
	 * one-shot uppercase, 1 to locked uppercase, 2 to lowercase.
	 */
	private int mShiftStatus;

	String actionLabel = "";
	boolean resetFocus = false;
	Runnable candidateRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Only stores its arguments; the window and views need the token and are built on the first
	 * show call.
	 */
	public InputMethodView(Context _context, Listener _listener, IBinder _token) {
		this.mContext = _context;
		mListener = _listener;
		mToken = _token;

	}

	/**
	 * The old view is deselected at once, while the new one is selected on a later loop pass. A
	 * null target is logged and ignored, and mFocus itself must already be set.
	 */
	private void __changeFocus(final View _focus) {
		if (_focus != null) {

			mFocus.setSelected(false);
			mFocus = _focus;

			mHandler.post(new Runnable() {

				public void run() {
					mFocus.setSelected(true);
				}
			});
		} else
			MyLog.logE(TAG, "__changeFocus null");
	}

	private void moveFocus(int foc) {
		moveFocus(foc, false);
	}

	/**
	 * Moves the highlight in direction foc. With open set, a down move while the soft keyboard is
	 * hidden reveals the keyboard instead of moving. Left and right inside the candidate strip
	 * follow the next-focus ids chained by updateCandidate, so at either end the highlight stays
	 * put. All other moves ask _ClickableFinder for the nearest clickable in mView.
	 */
	private void moveFocus(int foc, boolean open) {

		Object obj = mFocus.getTag();

		// The reveal is posted, so the keyboard appears after the current key event returns.
		if (!mSoftKeyboard.isShown() && (foc == View.FOCUS_DOWN) && open) {
			mHandler.post(new Runnable() {
				public void run() {
					mSoftKeyboard.setVisibility(View.VISIBLE);
					mListener.onViewChange(true);
					mTextView.setText(R.string.label_speech_text);
				}
			});
			return;
		}
		boolean isInCandidate = false;
		if (obj != null) {
			String codes = obj.toString();
			if (codes.startsWith("#")) {// 焦点在候选词上时左右滚动
				isInCandidate = true;
			}
		}
		if (mFocus.getId() == allButtonID) {
			isInCandidate = true;
		}
		if (isInCandidate) {
			switch (foc) {
			case View.FOCUS_LEFT:
				// The first candidate has NO_ID as its left neighbour, and the lookup is limited
				// to mCandidates, so the highlight cannot leave the strip sideways.
				int leftId = mFocus.getNextFocusLeftId();
				if (leftId != View.NO_ID) {
					View leftView = mCandidates.findViewById(leftId);
					if (leftView != null) {
						__changeFocus(leftView);
					}
				}

				return;
			case View.FOCUS_RIGHT:
				int rightId = mFocus.getNextFocusRightId();
				if (rightId != View.NO_ID) {
					View rightView = mCandidates.findViewById(rightId);
					if (rightView != null) {
						__changeFocus(rightView);
					}
				}
				return;
			}
		}

		View _focus = _ClickableFinder.getInstance().findNextClickable(
				(ViewGroup) mView, mFocus, foc);

		if (_focus != null) {
			// 向上移动且候选词刚更新时，直接定位到第一个候选词
			if (foc == View.FOCUS_UP && isUpdateCandidate) {
				if (obj != null) {
					String code = obj.toString();
					char inputCode = code.charAt(0);
					if (inputCode >= 'a' && inputCode <= 'n') {
						// 第一个候选词的id
						View candidateFocus = mView.findViewById(2131361776);
						if (candidateFocus != null) {
							_focus = candidateFocus;
							isUpdateCandidate = false;
						}
					}
				} else if (mFocus.getId() == R.id.main_key_delete
						|| mFocus.getId() == R.id.main_key_change) {
					View candidateFocus = mView.findViewById(2131361776);
					if (candidateFocus != null) {
						_focus = candidateFocus;
						isUpdateCandidate = false;
					}
				}
			}
			__changeFocus(_focus);
		} else
			MyLog.logE(TAG, "focusSearch return null");
	}

	/**
	 * Builds the Dialog, views, speech popup and other popups in one pass. The window parameters,
	 * including the token, are applied before setContentView so the dialog opens as an
	 * input-method window at the bottom, full width.
	 */
	private void initView() {
		mWindow = new Dialog(mContext, android.R.style.Theme_InputMethod);

		WindowManager.LayoutParams _params = mWindow.getWindow()
				.getAttributes();

		_params.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;
		_params.setTitle("InputMethod");

		_params.gravity = Gravity.BOTTOM;
		_params.width = WindowManager.LayoutParams.MATCH_PARENT;
		_params.token = mToken;

		mWindow.getWindow().setAttributes(_params);
		// The value sets layout-in-screen and not-focusable, but the mask also covers dim-behind,
		// so any dimming is cleared. Not-focusable keeps real key focus in the app, which is why
		// keys are fed through sendKey.
		mWindow.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		mView = LayoutInflater.from(mContext).inflate(R.layout.main, null);

		// 获取到窗口的屏幕属性
		WindowManager wm = (WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		point = new Point();
		// The display size is read only to size wmParams below.
		display.getSize(point);

		
		mSpeech = new MethodSpeech(mContext, mToken);
		// Text recognised by speech goes straight to the listener. When speech ends, the prompt
		// comes back, speech is cancelled and key input is enabled again.
		mSpeech.setOnSpeechListener(new MethodSpeech.OnSpeechListener() {
			@Override
			public void onText(String text) {
				Log.v(TAG, "onText------------------------>");
				mListener.onViewSpeech(text);
			}

			@Override
			public void onEnd() {
				Log.v(TAG, "onEnd------------------------>");
				mPrompt.setVisibility(View.VISIBLE);
				mSpeech.cancel();
				isKeyInput = true;
			}
		});
		hcrWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		
		
		this.wmParams = new WindowManager.LayoutParams();
		this.wmParams.type = 2002;
		this.wmParams.format = 1;
		this.wmParams.flags = 40;
		this.wmParams.gravity = 81;
		this.wmParams.y = 10;
		this.wmParams.x = 10;
		this.wmParams.width = point.x;
		this.wmParams.height = point.y;
		this.wmParams.alpha = 0.6f;

		mSoftInputboard = (LinearLayout) mView
				.findViewById(R.id.main_input_keyboard);
		mCandidates = (RelativeLayout) mView.findViewById(R.id.main_candidates);
		mSoftKeyboard = mView.findViewById(R.id.main_soft_keyboard);
		mShift = (Button) mView.findViewById(R.id.main_key_shift);
		mIcon = (ImageView) mView.findViewById(R.id.main_icon);

		mPrompt = (LinearLayout) mView.findViewById(R.id.main_prompt);
		mTextView = (TextView) mView.findViewById(R.id.label_speech_text);
		mShiftStatus = 0;

		mAction = (KeyButton) mView.findViewById(R.id.main_key_action);

		// The initial highlight goes to the second clickable in traversal order. Views inflated
		// later by the changTo methods re-register the shared click listener themselves.
		List<View> _clickables = _ClickableFinder.getClickables(mView);
		mFocus = _clickables.get(1);
		for (View v : _clickables)
			v.setOnClickListener(mOnClickListener);

		mFocus.setSelected(true);
		mCandidateView = new AllCandidateView(mContext);
		mCandidateView.setListener(mListener);
		mWindow.setContentView(mView);
		mSymbolView = new SymbolView(mContext);
		mSymbolView.setListener(mListener);
		// Makes onShow and onClose fire as the symbol popup opens and closes.
		mSymbolView.setOnCloseLisenter(this);

		mView.findViewById(R.id.main_key_delete).setOnLongClickListener(this);
	}

	@SuppressLint("UseValueOf")
	public boolean sendMultKey(int key, int repeat, KeyEvent event) {
		boolean result = false;
		if (mSymbolView.isShowing() || mCandidateView.isShowing()) {
			return true;
		}
		char qwertyChar, num6Char;
		List<View> list;
		switch (key) {
		case KeyEvent.KEYCODE_0:
			switch (mMethod % 3) {
			case TYPE_NUM:
				char c2 = (char) (key + 48 - 7);
				mListener.onViewMulType(c2, repeat);
				break;
			// Pinyin falls through to English here. mFocus is reset to the first clickable by
			// direct assignment, so no selection highlight changes.
			case TYPE_PINYIN:

			case TYPE_ENGLIST:

				char c = (char) (key + 48 - 7);
				mListener.onViewMulType(c, repeat);
				list = _ClickableFinder.getClickables(mView);
				mFocus = list.get(0);
				break;
			}
			break;
		case KeyEvent.KEYCODE_1:
			// Repeat 2 also opens the symbol popup outside number mode. Repeat values other than
			// 0, 1 and 2 send nothing, yet the key is still consumed.
			switch (repeat) {
			case 2:
				char c1 = (char) (key + 48 - 7);
				mListener.onViewMulType(c1, repeat);
				if (mMethod % 3 != TYPE_NUM) {
					mSymbolView.show(mMethod, mShiftStatus);
				}
				break;
			case 0:
			case 1:
				char c3 = (char) (key + 48 - 7);
				mListener.onViewMulType(c3, repeat);
				break;
			}

			break;
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			switch (mMethod % 3) {
			case TYPE_NUM:
				qwertyChar = (char) (key + 48 - 7);
				mListener.onViewMulType(qwertyChar, repeat);
				break;
			case TYPE_PINYIN:
				// Pinyin passes digits 2 to 9 to sendKey without a repeat count and returns
				// whatever sendKey decides.
				result = sendKey(key, event);
				return result;
			case TYPE_ENGLIST:
				num6Char = (char) (key + 48 - 7);
				mListener.onViewMulType(num6Char, repeat);
				list = _ClickableFinder.getClickables(mView);
				mFocus = list.get(0);
				break;
			}
			break;
		default:
			return false;
		}
		return true;

	}

	/**
	 * Sends a null event, so caps lock and letter keys, which read the event without checking it,
	 * must come through the two-argument form.
	 */
	public boolean sendKey(int keyCode) {
		return sendKey(keyCode, null);
	}

	@SuppressLint("NewApi")
	public boolean sendKey(int keyCode, KeyEvent event) {
		boolean result = false;
		MyLog.logD(TAG, "sendKey(" + keyCode + ")");
		int inputDevice = IMEAdapter.getInputDevice(keyCode, event);
		// The keyboard layout is rebuilt by changeMethod, so the highlight is reset to the first
		// key of the soft keyboard when it is shown, or else to the first clickable of the whole
		// panel.
		if (keyCode == IMEAdapter.KEYCODE_IME_CHANGE) {// 切换输入法
			if (isKeyInput) {
				changeMethod();
				List<View> _clickables = _ClickableFinder
						.getClickables(mView);
				for (View _v : _clickables) {
					if (mFocus.equals(_v)) {
						__changeFocus(mFocus);
						break;
					}
				}
				if (mSoftKeyboard.getVisibility() == View.VISIBLE) {
					List<View> getClickables = _ClickableFinder
							.getClickables(mSoftKeyboard);
					__changeFocus(getClickables.get(0));
				} else {
					_clickables = _ClickableFinder
							.getClickables(mView);
					__changeFocus(_clickables.get(0));
				}
			}

			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DEL
				|| keyCode == IMEAdapter.KEYCODE_IME_DELETE
				|| (IMEAdapter.KEYCODE_IME_DELETE_2 != -1 && keyCode == IMEAdapter.KEYCODE_IME_DELETE_2)) {
			if (isKeyInput) {
				mListener.onViewDelete();
			}
			result = true;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Open popups get arrow keys first. With isReleaseDownUp set, a hidden keyboard or
				// a move with no target cancels the view and returns false.
				if (mCandidateView.isShowing()) {
					mCandidateView.sendkey(keyCode);
				} else if (mSymbolView.isShowing()) {
					mSymbolView.sendkey(keyCode);
				} else {
					if (isReleaseDownUp) {
						if (!mSoftKeyboard.isShown()) {
							mListener.onViewCancel();
							return false;
						} else {
							View focus = _ClickableFinder.getInstance()
									.findNextClickable((ViewGroup) mView,
											mFocus, View.FOCUS_UP);
							if (focus == null) {
								mListener.onViewCancel();
								return false;
							}
						}
					}

					moveFocus(View.FOCUS_UP);
				}

				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mCandidateView.isShowing()) {
					mCandidateView.sendkey(keyCode);
				} else if (mSymbolView.isShowing()) {
					mSymbolView.sendkey(keyCode);
				} else {
					if (isReleaseDownUp) {
						if (!mSoftKeyboard.isShown()) {
							mListener.onViewCancel();
							return false;
						} else {
							View focus = _ClickableFinder.getInstance()
									.findNextClickable((ViewGroup) mView,
											mFocus, View.FOCUS_DOWN);
							if (focus == null) {
								mListener.onViewCancel();
								return false;
							}
						}
					}
					if (mSoftKeyboard.isShown()) {
						moveFocus(View.FOCUS_DOWN);
					} else {
						// A down press while the keyboard is hidden reveals it instead of moving.
						moveFocus(View.FOCUS_DOWN, true);
					}
				}

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mCandidateView.isShowing()) {
					mCandidateView.sendkey(keyCode);
				} else if (mSymbolView.isShowing()) {
					mSymbolView.sendkey(keyCode);
				} else {
					moveFocus(View.FOCUS_LEFT);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mCandidateView.isShowing()) {
					mCandidateView.sendkey(keyCode);
				} else if (mSymbolView.isShowing()) {
					mSymbolView.sendkey(keyCode);
				} else {
					moveFocus(View.FOCUS_RIGHT);
				}

				break;

			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// When the keyboard or strip is visible, enter goes to an open popup, then to
				// speech, and finally clicks the highlighted key. With nothing on screen, the key
				// is not consumed.
				if (mSoftKeyboard.isShown() || mCandidates.isShown()) {
					if (mCandidateView.isShowing()) {
						mCandidateView.sendkey(keyCode);
					} else if (mSymbolView.isShowing()) {
						mSymbolView.sendkey(keyCode);
					} else if (mSpeech.isShowing()) {
						mSpeech.endSpeech();
					} else {
						mOnClickListener.onClick(mFocus);
					}
				} else {
					if (mSymbolView.isShowing()) {
						mSymbolView.sendkey(keyCode);
					} else if (mCandidateView.isShowing()) {
						mCandidateView.sendkey(keyCode);
					} else if (mSpeech.isShowing()) {
						// 点击确定上屏，不关闭键盘
						mSpeech.endSpeech();
						return true;
					} else {// 键盘和语音都未显示时不处理，也不拦截
						return false;
					}
				}
				break;
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				// Back closes the top layer first: speech, then the candidate popup, then the
				// symbol popup. After that it resets composing if the strip is not gone, and only
				// then cancels the panel. It is always consumed.
				if (mSpeech.isShowing()) {
					closeSpeech();
				} else if (mCandidateView.isShowing()) {
					mCandidateView.cancle();
				} else if (mSymbolView.isShowing()) {
					mSymbolView.dismiss();
				} else if (mCandidates.getVisibility() != View.GONE) {
					mListener.onViewReset();
				} else {
					mListener.onViewCancel();
				}
				break;
			case KeyEvent.KEYCODE_SPACE:
				if (isKeyInput) {
					doSpace();
				}
				break;
			case KeyEvent.KEYCODE_CAPS_LOCK:
				if (isKeyInput) {
					// Caps lock on sets status 2, which applies the lowercase branch of
					// shfitClicked; caps lock off sets status 1, which applies the locked
					// uppercase branch.
					if (event.isCapsLockOn()) {
						mShiftStatus = 2;
						shfitClicked();
					} else {
						mShiftStatus = 1;
						shfitClicked();
					}
				}

				break;
			case KeyEvent.KEYCODE_0:
				// Digits 0 and 1 hide the soft keyboard first. With a null event the keyboard is
				// still hidden, but nothing is typed.
				if (isKeyInput && !mSymbolView.isShowing()
						&& !mCandidateView.isShowing()) {
					mSoftKeyboard.setVisibility(View.GONE);
					mListener.onViewChange(false);
					if (event != null) {
						switch (inputDevice & 1) {
						case 0:
							doZoneInput(false, event);
							break;
						case 1:
							if (inputDevice == 4101) {
								doZoneInput(false, event);
							} else {
								doZoneInput(true, event);
							}
							break;
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_1:
				if (isKeyInput && !mSymbolView.isShowing()
						&& !mCandidateView.isShowing()) {
					mSoftKeyboard.setVisibility(View.GONE);
					mListener.onViewChange(false);
					if (event != null) {
						switch (inputDevice & 1) {
						case 0:
							doOneInput(false, event);
							break;
						case 1:
							if (inputDevice == 4101) {
								doOneInput(false, event);
							} else {
								doOneInput(true, event);
							}
							break;
						}
					}
				}
				break;
			default:
				if (isKeyInput) {
					if (!mSymbolView.isShowing() && !mCandidateView.isShowing()) {
						// Digits 2 to 9 hide the soft keyboard. Unshifted, they input the digit;
						// shifted, they input the symbol above it and call onViewMetaed. Pinyin
						// picks full-width forms for 4, 6 and 9 and ASCII otherwise.
						if (keyCode >= KeyEvent.KEYCODE_2
								&& keyCode <= KeyEvent.KEYCODE_9) {

							mSoftKeyboard.setVisibility(View.GONE);
							mListener.onViewChange(false);
							if (event != null) {
								char _code;
								switch (inputDevice & 1) {
								case 0:
									_code = (char) (keyCode + 48 - 7);
									switch (_code) {
									case '2':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
											case TYPE_ENGLIST:
											case TYPE_NUM:
												mListener.onViewInput("@");
												mListener.onViewMetaed();
												break;
											}
											break;
										}
										mListener.onViewInput("2");
										break;
									case '3':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
											case TYPE_ENGLIST:
											case TYPE_NUM:
												mListener.onViewInput("#");
												mListener.onViewMetaed();
												break;
											}
											break;
										}
										mListener.onViewInput("3");
										break;
									case '4':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
												mListener.onViewInput("￥");
												mListener.onViewMetaed();
												break;
											case TYPE_ENGLIST:
											case TYPE_NUM:
												mListener.onViewInput("$");
												mListener.onViewMetaed();
												break;

											}
											break;
										}
										mListener.onViewInput("4");
										break;
									case '5':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
											case TYPE_ENGLIST:
											case TYPE_NUM:
												mListener.onViewInput("%");
												mListener.onViewMetaed();
												break;
											}
											break;
										}
										mListener.onViewInput("5");
										break;
									case '6':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
												mListener.onViewInput("……");
												mListener.onViewMetaed();
												break;
											// English falls through to number mode and inputs "^".
											case TYPE_ENGLIST:


											case TYPE_NUM:
												mListener.onViewInput("^");
												mListener.onViewMetaed();
												break;
											}
											break;
										}
										mListener.onViewInput("6");
										break;
									case '7':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
											case TYPE_ENGLIST:
											case TYPE_NUM:
												mListener.onViewInput("&");
												mListener.onViewMetaed();
												break;
											}
											break;
										}
										mListener.onViewInput("7");
										break;
									case '8':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
											case TYPE_ENGLIST:
											case TYPE_NUM:
												mListener.onViewInput("*");
												mListener.onViewMetaed();
												break;
											}
											break;
										}
										mListener.onViewInput("8");
										break;
									case '9':
										if (event.isShiftPressed()) {
											switch (mMethod % 3) {
											case TYPE_PINYIN:
												mListener.onViewInput("（");
												break;
											case TYPE_NUM:
											case TYPE_ENGLIST:
												mListener.onViewInput("(");
												break;
											}
											// For 9, onViewMetaed runs once after the switch,
											// whichever mode chose the parenthesis.
											mListener.onViewMetaed();
											break;
										}
										mListener.onViewInput("9");
										break;
									default:
										break;
									}
									break;

								case 1:
									// 4101 takes the same direct path as an even device value and
									// breaks before the typing switch below.
									if (inputDevice == 4101) {
										_code = (char) (keyCode + 48 - 7);
										switch (_code) {
										case '2':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
												case TYPE_ENGLIST:
												case TYPE_NUM:
													mListener.onViewInput("@");
													mListener.onViewMetaed();
													break;
												}
												break;
											}
											mListener.onViewInput("2");
											break;
										case '3':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
												case TYPE_ENGLIST:
												case TYPE_NUM:
													mListener.onViewInput("#");
													mListener.onViewMetaed();
													break;
												}
												break;
											}
											mListener.onViewInput("3");
											break;
										case '4':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
													mListener.onViewInput("￥");
													mListener.onViewMetaed();
													break;
												case TYPE_ENGLIST:
												case TYPE_NUM:
													mListener.onViewInput("$");
													mListener.onViewMetaed();
													break;

												}
												break;
											}
											mListener.onViewInput("4");
											break;
										case '5':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
												case TYPE_ENGLIST:
												case TYPE_NUM:
													mListener.onViewInput("%");
													mListener.onViewMetaed();
													break;
												}
												break;
											}
											mListener.onViewInput("5");
											break;
										case '6':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
													mListener.onViewInput("……");
													mListener.onViewMetaed();
													break;
												case TYPE_ENGLIST:


												case TYPE_NUM:
													mListener.onViewInput("^");
													mListener.onViewMetaed();
													break;
												}
												break;
											}
											mListener.onViewInput("6");
											break;
										case '7':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
												case TYPE_ENGLIST:
												case TYPE_NUM:
													mListener.onViewInput("&");
													mListener.onViewMetaed();
													break;
												}
												break;
											}
											mListener.onViewInput("7");
											break;
										case '8':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
												case TYPE_ENGLIST:
												case TYPE_NUM:
													mListener.onViewInput("*");
													mListener.onViewMetaed();
													break;
												}
												break;
											}
											mListener.onViewInput("8");
											break;
										case '9':
											if (event.isShiftPressed()) {
												switch (mMethod % 3) {
												case TYPE_PINYIN:
													mListener.onViewInput("（");
													break;
												case TYPE_NUM:
												case TYPE_ENGLIST:
													mListener.onViewInput("(");
													break;
												}
												mListener.onViewMetaed();
												break;
											}
											mListener.onViewInput("9");
											break;
										default:
											break;
										}
										break;
									}
									// Number and pinyin modes type the digit. English sends it as
									// a multi-tap key with count 0.
									switch (mMethod % 3) {
									case TYPE_NUM:
										mListener.onViewType((char) (keyCode
												+ 48 - 7));
										break;
									case TYPE_PINYIN:
										mListener.onViewType((char) (keyCode
												+ 48 - 7));
										break;
									case TYPE_ENGLIST:
										char num6Char = (char) (keyCode + 48 - 7);
										mListener.onViewMulType(num6Char, 0);
										break;
									}
									break;
								}
							}
							mTextView.setText(R.string.label_nosoftkey_text);
							break;
						}
						// KEYCODE_A is 29, so keyCode + 97 - 29 maps A to 'a'; KEYCODE_C (31)
						// gives 99, which is 'c'. The +65 form gives uppercase when caps lock is
						// on.
						if (keyCode >= KeyEvent.KEYCODE_A
								&& keyCode <= KeyEvent.KEYCODE_Z) {

							mSoftKeyboard.setVisibility(View.GONE);
							mListener.onViewChange(false);
							if (event.isCapsLockOn()) {
								mListener
										.onViewType((char) (keyCode + 65 - 29));
							} else {
								mListener
										.onViewType((char) (keyCode + 97 - 29));
							}
							mTextView.setText(R.string.label_nosoftkey_text);
							break;
						}
						// Keys that are neither digits nor letters are left to the caller. While a
						// popup is showing or key input is off, the default branch still consumes
						// every key.
						return false;
					}
				}
				break;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Values of mMethod % 3 used throughout. They are not the codes sent to onViewChangeMethod.
	 */
	final static int TYPE_PINYIN = 1;
	final static int TYPE_ENGLIST = 2;
	final static int TYPE_NUM = 0;

	public void show(EditorInfo _info) {
		show(_info, true);
	}

	private boolean canRecorde() {
		return false;
	}

	/**
	 * Builds the views on first use, then picks the method from the editor's input class. Email,
	 * URI and password text get English, other text gets pinyin, and phone, number and date fields
	 * get numbers; any other class keeps the current method. A null info builds the views but
	 * shows nothing.
	 */
	public void show(EditorInfo _info, boolean _isSoftKeyboard) {
		if (mWindow == null) {
			// 初始化界面
			initView();
		}
		canRecorde();
		if (_info != null) {
			Log.v(TAG, "info.inputType:" + _info.inputType);
			int inputType = _info.inputType & EditorInfo.TYPE_MASK_CLASS;
			switch (inputType) {
			case EditorInfo.TYPE_CLASS_TEXT:
				switch (_info.inputType & EditorInfo.TYPE_MASK_VARIATION) {
				case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				case EditorInfo.TYPE_TEXT_VARIATION_URI:
				case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
				case EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
					changToEn();
					break;
				default:
					changToPinyin();
					break;
				}
				break;
			case EditorInfo.TYPE_CLASS_PHONE:
			case EditorInfo.TYPE_CLASS_NUMBER:
			case EditorInfo.TYPE_CLASS_DATETIME:
				changToNum();
				break;
			}
			// _isSoftKeyboard decides whether the keyboard is visible and which prompt string is
			// shown.
			if (_isSoftKeyboard) {
				mSoftKeyboard.setVisibility(View.VISIBLE);
				mListener.onViewChange(true);
				mTextView.setText(R.string.label_speech_text);
			} else {
				mSoftKeyboard.setVisibility(View.GONE);
				mListener.onViewChange(false);
				mTextView.setText(R.string.label_nosoftkey_text);
			}

			if (isHandWriting)
				showHcr();
			show();
		}

	}

	public void showLite(EditorInfo _info) {
		show(_info, false);
	}

	/**
	 * Announces visibility, clears the highlight on every clickable and selects the soft
	 * keyboard's first key before showing the window.
	 */
	private void show() {
		sendViewStatusBroadcast(true);
		List<View> _clickables = _ClickableFinder.getClickables(mView);
		for (View view : _clickables)
			view.setSelected(false);

		_clickables = _ClickableFinder.getClickables(mSoftKeyboard);
		mFocus = _clickables.get(0);
		mFocus.setSelected(true);

		mWindow.show();
	}

	/**
	 * Broadcasts the panel's visibility in a "visible" extra; nothing is sent when the context is
	 * null.
	 */
	private void sendViewStatusBroadcast(boolean visible) {
		Intent intent = new Intent("com.iflytek.xiri.ime.view");
		intent.putExtra("visible", visible);
		if (mContext != null) {
			Log.v(TAG, "sendViewStatusBroadcast----------->visible:" + visible);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Closes the popups and speech before cancelling the window. closeHcr runs only when
	 * handwriting is off, so an active handwriting state survives hiding.
	 */
	public void hide() {
		sendViewStatusBroadcast(false);
		if (mCandidateView != null && mCandidateView.isShowing()) {
			mCandidateView.cancle();
		}
		if (mSymbolView != null && mSymbolView.isShowing()) {
			mSymbolView.dismiss();
		}
		if (!isHandWriting) {
			closeHcr();
		}
		closeSpeech();
		if (mWindow != null)
			mWindow.cancel();
	}

	/**
	 * False before the first show. Otherwise true if the window, speech or symbol popup is
	 * showing.
	 */
	public boolean isVisible() {

		return mWindow != null
				&& (mWindow.isShowing() || mSpeech.isShowing() || mSymbolView
						.isShowing());
	}

	/**
	 * updateCandidate measures mView.getWidth(), so when the panel is not visible the update is
	 * retried once after 100 ms, whether or not the panel has appeared by then.
	 */
	public void update(final Method.Results _res, final String _label,
			final boolean _force) {
		if (!isVisible()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateCandidate(_res, _label, _force);
				}
			}, 100);
		} else {
			updateCandidate(_res, _label, _force);
		}
	}

	/**
	 * Rebuilds the candidate strip from _res. When _force is set, the highlight goes to the first
	 * candidate added.
	 */
	private void updateCandidate(Method.Results _res, final String _label,
			boolean _force) {

		if (mFocus != null) {

			Object obj = mFocus.getTag();
			boolean canBackAdbc = false;
			if (obj != null) {
				String codes = obj.toString();
				if (codes.startsWith("#")) {// 当焦点在候选词上时移动到abc键盘上
					canBackAdbc = true;
				}
			}
			if (mFocus.getId() == allButtonID) {
				canBackAdbc = true;
			}
			// A highlight inside the strip is moved down onto the keyboard first, because the
			// strip's buttons are removed just after.
			if (canBackAdbc && mSoftKeyboard.isShown()) {
				moveFocus(View.FOCUS_DOWN);
			}
			mCandidates.removeAllViews();
			mResults = _res;
			int resultcount;
			if (_res == null) {
				resultcount = 0;
			} else {
				resultcount = _res.getResultCount();
			}
			long exopst = System.currentTimeMillis();
			if (resultcount > 0) {
				isUpdateCandidate = true;
				mCandidates.removeAllViews();
				mCandidates.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.GONE);
				// Width budget: the panel width minus the icon, 116 dp and 12 dp.
				int maxwidth = mView.getWidth()
						- mView.findViewById(R.id.main_icon).getWidth()
						- IMEAdapter.dp2px(mContext, 116)
						- IMEAdapter.dp2px(mContext, 12);
				LayoutInflater _inflater = LayoutInflater.from(mContext);
				int margin = 0;
				mResultsCount = 0;

				// Candidate buttons get consecutive ids from this first id. Each gets its
				// neighbours as left and right next-focus ids, and a "#index" tag for the click
				// listener.
				int id = 2131361776;// 第一个id

				for (; mResultsCount < _res.getResultCount(); mResultsCount++) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// 居中
					params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					params.leftMargin = margin;

					Button _button = (Button) _inflater.inflate(
							R.layout.softkey_candidate, null);
					_button.setText(_res.getResult(mResultsCount));
					if (id == 2131361776)// 首部不允许向左滚动
						_button.setNextFocusLeftId(View.NO_ID);// 禁用
					else
						_button.setNextFocusLeftId(id - 1);// 向左为上一个
					_button.setId(id++);
					_button.setTag("#" + mResultsCount);
					_button.setNextFocusRightId(id);// 下一个
					_button.setOnClickListener(mOnClickListener);

					// A candidate costs 36 dp per character plus 36 dp of gap, and then 40 dp is
					// kept back for the all-candidates button. At density 1 with 300 px: a
					// two-character word leaves 300-108=192, so it is added at margin 0, then 152
					// remains. A three-character word leaves 8, so it is added at margin 148, then
					// -32 remains and the loop stops.
					maxwidth -= _res.getResult(mResultsCount).length()
							* IMEAdapter.dp2px(mContext, 36);// 候选词字数*字宽
					maxwidth -= IMEAdapter.dp2px(mContext, 36);// 空格为间距的标准
					if (maxwidth <= 0) {// 最后一个是否能展示
						// The unfitting button already took an id, so stepping back lets the
						// all-candidates button reuse it, and the previous candidate's right link
						// points at that button.
						id--;
						break;
					}

					mCandidates.addView(_button, params);

					margin += _res.getResult(mResultsCount).length()
							* IMEAdapter.dp2px(mContext, 36);
					margin += IMEAdapter.dp2px(mContext, 36);

					if (_force) {
						__changeFocus(_button);
						_force = false;
					}
					maxwidth -= IMEAdapter.dp2px(mContext, 40);
					if (maxwidth <= 0) {// all键是否能展示
						break;
					}
					margin += IMEAdapter.dp2px(mContext, 40);

				}
				// When the loop stops on the budget check, id was not stepped back, so it is
				// already the id after the last candidate. In both cases the button's left link
				// leads back to the last candidate.
				allButtonID = id;
				Button _button = new Button(mContext);
				_button.setId(allButtonID);

				_button.setNextFocusLeftId(allButtonID - 1);
				_button.setBackgroundResource(R.drawable.all_btn_onfocus);

				_button.setOnClickListener(mOnClickListener);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// 居中
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

				params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				params.rightMargin = IMEAdapter.dp2px(mContext, 8);
				mCandidates.addView(_button, params);
			} else {
				// With no results, the prompt text returns and the strip is hidden.
				mTextView.setVisibility(View.VISIBLE);
				mCandidates.removeAllViews();
				mCandidates.setVisibility(View.GONE);
			}
			MyLog.logD("Candidate", "Candidate speed time "
					+ (System.currentTimeMillis() - exopst));
			mAction.setText(_label);
			// Without the soft keyboard, the highlight is reset to the first clickable of the
			// whole panel.
			if (mSoftKeyboard.getVisibility() != View.VISIBLE) {
				List<View> _clickables = _ClickableFinder
						.getClickables(mView);
				for (View _v : _clickables) {
					_v.setSelected(false);
				}

				mFocus = _ClickableFinder.getClickables(mView).get(0);
				__changeFocus(mFocus);

			}
			MyLog.logD("Candidate", "Candidate speed time2  "
					+ (System.currentTimeMillis() - exopst));
		}
	}

	/**
	 * Enlarges one character of the five-character label to 38 dp and keeps the rest at 18 dp:
	 * type 0 enlarges index 0, type 1 index 2 and type 2 index 4. The changTo methods pass 0 for
	 * pinyin, 1 for English and 2 for numbers.
	 */
	private void setChangeText(final int type) {
		String text = "中/英/数";
		SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(text);
		switch (type % 3) {
		case 0:
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 38)), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 18)), 1, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 1:
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 18)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 38)), 2, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 18)), 3, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 2:
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 18)), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(
					new AbsoluteSizeSpan(IMEAdapter.dp2px(mContext, 38)), 4, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}

		Button obj = (Button) mView.findViewById(R.id.main_key_change);
		obj.setText(WordtoSpan);
	}

	/**
	 * Cycles number to pinyin to English and back to number, and hides the candidate strip.
	 */
	private void changeMethod() {
		mTextView.setVisibility(View.VISIBLE);
		mCandidates.setVisibility(View.GONE);
		switch (mMethod % 3) {
		case TYPE_NUM:
			changToPinyin();

			break;
		case TYPE_PINYIN:
			changToEn();

			break;
		case TYPE_ENGLIST:
			changToNum();
			break;
		}

	}

	/**
	 * Applies the state chosen by mShiftStatus % 3 to the label and tag of every tagged clickable,
	 * which must all be Buttons, then increments the status. The English icon is swapped only in
	 * English mode.
	 */
	private void shfitClicked() {
		List<View> _clickables;
		switch (mShiftStatus % 3) {
		case 0:
			mShift.setBackgroundResource(R.drawable.shift_once_onfocus);
			_clickables = _ClickableFinder.getClickables(mView);
			for (View _v : _clickables) {
				if (_v.getTag() != null) {
					Button _button = (Button) _v;
					_button.setText(_button.getText().toString().toUpperCase());
					_button.setTag(_button.getTag().toString().toUpperCase());
				}
				if (mMethod % 3 == TYPE_ENGLIST) {
					mIcon.setImageBitmap(BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.ime_en_upper_lock_abc2));

				}
			}
			break;
		case 1:
			mShift.setBackgroundResource(R.drawable.shift_locked_onfocus);
			_clickables = _ClickableFinder.getClickables(mView);
			for (View _v : _clickables) {
				if (_v.getTag() != null) {
					Button _button = (Button) _v;
					_button.setText(_button.getText().toString().toUpperCase());
					_button.setTag(_button.getTag().toString().toUpperCase());
				}
				if (mMethod % 3 == TYPE_ENGLIST) {
					mIcon.setImageBitmap(BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.ime_en_upper_lock_abc2));

				}
			}
			break;
		case 2:
			mShift.setBackgroundResource(R.drawable.shift_onfocus);
			_clickables = _ClickableFinder.getClickables(mView);
			for (View _v : _clickables) {
				if (_v.getTag() != null) {
					Button _button = (Button) _v;
					_button.setText(_button.getText().toString().toLowerCase());
					_button.setTag(_button.getTag().toString().toLowerCase());
				}
				if (mMethod % 3 == TYPE_ENGLIST) {
					mIcon.setImageBitmap(BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.ime_en_lower_abc2));
				}
			}
			break;
		}
		mShiftStatus++;
	}

	/**
	 * Passes false, so a speech popup that is already showing is not restarted while the panel is
	 * visible.
	 */
	public void showSpeech() {
		showSpeech(false);
	}
	public boolean speechShowing(){
		return mSpeech.isShowing();
	}

	/**
	 * 通知已经点击话筒显示
	 */
	public void showSpeech(boolean isShowed) {
		// While the panel is visible, popups are closed, speech opens above the keyboard's height
		// (or at 0 when the keyboard is hidden), is restarted only when isShowed is set, and the
		// prompt is hidden. When the panel is not visible, a showing speech popup is always
		// restarted. Every path turns key input off.
		if (isVisible()) {
			closePopup();
			if (mSoftKeyboard.getVisibility() != View.VISIBLE) {
				if (!mSpeech.isShowing()) {
					mSpeech.show(0);
				} else {
					if (isShowed)
						mSpeech.reSpeech();
				}

			} else {
				if (!mSpeech.isShowing()) {
					mSpeech.show(mSoftKeyboard.getHeight());
				} else {
					if (isShowed)
						mSpeech.reSpeech();

				}
			}
			mPrompt.setVisibility(View.INVISIBLE);
		} else {
			if (!mSpeech.isShowing()) {
				mSpeech.show(0);
			} else {
				mSpeech.reSpeech();
			}
		}
		isKeyInput = false;
	}

	/**
	 * Dismisses whichever popups are showing; speech is left alone.
	 */
	private void closePopup() {
		if (mSymbolView.isShowing()) {
			mSymbolView.dismiss();
		}
		if (mCandidateView.isShowing()) {
			mCandidateView.cancle();
		}
		if (!isHandWriting) {
		}
	}

	/**
	 * Null-checked so that hide can call it before initView has run. Restores the prompt and key
	 * input.
	 */
	public void closeSpeech() {
		if (mPrompt != null) {
			mPrompt.setVisibility(View.VISIBLE);
		}
		if (mSpeech != null && mSpeech.isShowing()) {
			mSpeech.cancel();
		}
		isKeyInput = true;
	}

	public void endSpeech() {
		if (mSpeech != null && mSpeech.isShowing())
			mSpeech.endSpeech();
	}

	public void showHcrWindow() {

	}

	public void closeHcrWindow() {

	}

	/**
	 * Only sets the flag and shows a toast.
	 */
	public void showHcr() {
		isHandWriting = true;
		showHcrWindow();

		ToastManager.showToast("开始手写", mContext);
	}

	public void closeHcr() {
		isKeyInput = true;
		isHandWriting = false;

	}

	/**
	 * Clears any shift state on the old keys, swaps in the letter board and re-registers the click
	 * listener on all clickables, since freshly inflated keys have none. mShift is re-found
	 * because the old shift button has just been removed.
	 */
	private void changToEn() {
		if (mListener != null) {
			mListener.onViewChangeMethod(1);
		}
		setChangeText(1);

		// Status 2 makes shfitClicked lowercase the labels and step the status to 3, which is 0
		// mod 3 and means off.
		if (mShiftStatus % 3 != 0) {
			mShiftStatus = 2;
			shfitClicked();
		}
		mSoftInputboard.removeAllViews();
		mSoftInputboard.addView(LayoutInflater.from(mContext).inflate(
				R.layout.softboard_abc, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		for (View _v : _ClickableFinder.getClickables(mView)) {
			_v.setOnClickListener(mOnClickListener);
		}
		mShift = (Button) mView.findViewById(R.id.main_key_shift);

		mIcon.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.ime_en_lower_abc2));
		mMethod = TYPE_ENGLIST;
	}

	/**
	 * Same board as English, but the shift status is kept while the new board shows its layout
	 * labels.
	 */
	private void changToPinyin() {
		if (mListener != null) {
			mListener.onViewChangeMethod(0);
		}
		setChangeText(0);
		mSoftInputboard.removeAllViews();
		mSoftInputboard.addView(LayoutInflater.from(mContext).inflate(
				R.layout.softboard_abc, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		for (View _v : _ClickableFinder.getClickables(mView)) {
			_v.setOnClickListener(mOnClickListener);
		}

		mShift = (Button) mView.findViewById(R.id.main_key_shift);
		mIcon.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.ime_pinyin2));

		mMethod = TYPE_PINYIN;

	}

	/**
	 * Labels buttons by their position among the board's clickables, using IMEAdapter.NUM_LABEL,
	 * and tags them "_label" so a click inputs the label as text. Positions beyond the array keep
	 * the labels from the layout.
	 */
	private void changToNum() {
		if (mListener != null) {
			mListener.onViewChangeMethod(2);
		}
		setChangeText(2);
		mSoftInputboard.removeAllViews();
		View inputNum = LayoutInflater.from(mContext).inflate(
				R.layout.keyboard_num, null);
		mSoftInputboard.addView(inputNum, new ViewGroup.LayoutParams(-1, -1));
		ArrayList<View> clicks = _ClickableFinder.getClickables(inputNum);
		for (int i = 0; i < clicks.size(); i++) {
			if (clicks.get(i) instanceof Button) {
				Button button = (Button) clicks.get(i);
				if (i < IMEAdapter.NUM_LABEL.length) {
					button.setText(IMEAdapter.NUM_LABEL[i]);
					button.setTag("_" + IMEAdapter.NUM_LABEL[i]);
				}
			}
		}

		for (View _v : _ClickableFinder.getClickables(mView)) {
			_v.setOnClickListener(mOnClickListener);
		}

		mIcon.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.ime_digit));
		// 清空候选词
		mTextView.setVisibility(View.VISIBLE);
		mCandidates.removeAllViews();
		mCandidates.setVisibility(View.GONE);

		mMethod = 3;// 3 % 3 == TYPE_NUM
	}

	/**
	 * Returning false leaves the long press unconsumed, so the delete key's normal click still
	 * follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;

	}

	@Override
	public void onClose() {
		isKeyInput = true;
		mFocus.setSelected(true);
	}

	@Override
	public void onShow() {
		MyLog.logD("onshow", mFocus.getTag() == null ? "null" : mFocus.getTag()
				.toString());
		isKeyInput = false;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mFocus.setSelected(false);
			}
		}, 100);

	}

	/**
	 * Used when a key is clicked while isKeyInput is off: the click only closes open popups.
	 */
	private void closeOthers() {
		if (mSymbolView.isShowing()) {
			mSymbolView.dismiss();
		}
		if (mCandidateView.isShowing()) {
			mCandidateView.cancle();
		}
	}

	/**
	 * Passing true writes to mTextView without a null check, so it needs show to have run; passing
	 * false is allowed before that.
	 */
	public void isReleaseDownUp(boolean canDownUp) {
		isReleaseDownUp = canDownUp;
		if (canDownUp) {
			mTextView.setText(R.string.label_release_text);
		} else if (mSoftKeyboard != null && mSoftKeyboard.isShown()) {
			if (mTextView != null) {
				mTextView.setText(R.string.label_speech_text);
			}
		} else {
			if (mTextView != null) {
				mTextView.setText(R.string.label_nosoftkey_text);
			}
		}
	}

	/**
	 * With candidates on the strip, space commits the default candidate; otherwise it inputs a
	 * space.
	 */
	private void doSpace() {
		if (mResults != null && mResults.getResultCount() > 0) {
			mListener.onViewSelect(-1);// 默认上屏
		} else {
			mListener.onViewInput(" ");
		}
	}

	/**
	 * Keyboard-style input types "0" as text in number mode and as a multi-tap '0' in letter
	 * modes. Otherwise shift gives ")" (full-width in pinyin) plus onViewMetaed, and no shift
	 * gives "0".
	 */
	private void doZoneInput(boolean isKeyboard, KeyEvent event) {
		if (isKeyboard) {
			switch (mMethod % 3) {
			case TYPE_NUM:
				mListener.onViewInput("0");
				break;
			case TYPE_PINYIN:
			case TYPE_ENGLIST:
				mListener.onViewMulType('0', 0);
				break;
			default:
				break;
			}

		} else if (event.isShiftPressed()) {
			switch (mMethod % 3) {
			case TYPE_PINYIN:
				mListener.onViewInput("）");
				mListener.onViewMetaed();
				break;
			case TYPE_ENGLIST:
			case TYPE_NUM:
				mListener.onViewInput(")");
				mListener.onViewMetaed();
				break;
			default:
				break;
			}
		} else {
			mListener.onViewInput("0");
		}
	}

	/**
	 * Mirrors doZoneInput for the 1 key; shifted, it gives "!" (full-width in pinyin).
	 */
	private void doOneInput(boolean isKeyboard, KeyEvent event) {
		if (isKeyboard) {
			switch (mMethod % 3) {
			case TYPE_NUM:
				mListener.onViewInput("1");
				break;
			case TYPE_PINYIN:
			case TYPE_ENGLIST:
				mListener.onViewMulType('1', 0);
				break;
			default:
				break;
			}

		} else if (event.isShiftPressed()) {
			switch (mMethod % 3) {
			case TYPE_PINYIN:
				mListener.onViewInput("！");
				mListener.onViewMetaed();
				break;
			case TYPE_ENGLIST:
			case TYPE_NUM:
				mListener.onViewInput("!");
				mListener.onViewMetaed();
				break;
			default:
				break;
			}
		} else {
			mListener.onViewInput("1");
		}
	}
}
