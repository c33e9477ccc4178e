/*
 * Shows a symbol keyboard in a floating, non-focusable dialog that is driven by D-pad key codes
 * passed to sendkey. Title tabs choose a symbol set, and changeSymbol relabels the key buttons
 * from the matching IMEAdapter array, tagging each one with a leading underscore. Focus is
 * emulated by the selected state of mFocus; __moveFocus and __changeFocus move it, and landing on
 * a tab switches the set. Clicking a key hands the text after the underscore to the listener and
 * closes the dialog. show must run before sendkey, because it sets the first mFocus.
 */
package com.iflytek.xiri.ime.symbol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.xiri.ime.InputMethodView;
import com.iflytek.xiri.ime.OnShowListener;
import com.iflytek.xiri.ime._ClickableFinder;
import com.iflytek.xiri.ime.util.IMEAdapter;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

public class SymbolView implements View.OnClickListener {
	private Context mContext;
	private Dialog mWindow;
	private LinearLayout mView;
	private InputMethodView.Listener mListener;
	/**
	 * 当前焦点
	 */
	private View mFocus;
	/**
	 * shift是否按下
	 */
	private boolean mShift;
	/**
	 * Id of the tab whose symbols are on the keys; __moveFocus returns to it when moving up from a
	 * key.
	 */
	private int nowSymbol;
	private OnShowListener closeListener;

	public SymbolView(Context context) {
		this.mContext = context;
		mWindow = new Dialog(context, R.style.Speech);

		LayoutParams lp = mWindow.getWindow().getAttributes();
		// As a system alert window the dialog is drawn above other windows; being not focusable,
		// it takes no key input itself, so keys arrive only through sendkey.
		lp.type = LayoutParams.TYPE_SYSTEM_ALERT;
		lp.setTitle("InputMethod");
		lp.gravity = Gravity.CENTER;
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = 0;
		mWindow.getWindow().setAttributes(lp);
		mWindow.getWindow().setFlags(
				LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_NOT_FOCUSABLE,
				0x2 | LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Overrides the zero height set above, so the dialog wraps its content.
		mWindow.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.keyboard_symbol, null);
		mWindow.setContentView(mView);

		// Touching outside cancels the dialog, and the cancel listener below reports that as a
		// close.
		mWindow.setCanceledOnTouchOutside(true);
		mWindow.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
	}

	public void setListener(InputMethodView.Listener listener) {
		mListener = listener;
	}

	public void setOnCloseLisenter(OnShowListener l) {
		closeListener = l;
	}

	/**
	 * 显示键盘
	 * 
	 */
	public void show(int methodtype, int shiftDown) {
		if (closeListener != null) {
			closeListener.onShow();
		}

		View titleview;
		// The remainder picks the first tab: 0 numbers, 1 Chinese, 2 English, so 4 % 3 = 1 opens
		// Chinese. A negative value gives a negative remainder that matches no case, leaving the
		// previous set on the keys.
		switch (methodtype % 3) {
		case 0:
			titleview = mView.findViewById(R.id.symbol_num);
			onClick(titleview);
			break;
		case 1:
			titleview = mView.findViewById(R.id.symbol_cn);
			onClick(titleview);
			titleview.setEnabled(false);
			titleview.setSelected(false);
			break;
		case 2:
			titleview = mView.findViewById(R.id.symbol_en);
			onClick(titleview);
			break;
		}
		// A remainder of 1 or 2 turns shift on. It only affects the Greek set, and only when that
		// tab is chosen later, since the first set was filled above.
		switch (shiftDown % 3) {
		case 0:
			mShift = false;
			break;
		case 1:
		case 2:
			mShift = true;
			break;
		}
		// Every clickable gets this listener and loses any leftover highlight, so no clickable but
		// the default focus below stays selected.
		for (View view : _ClickableFinder.getClickables(mView)) {
			view.setOnClickListener(this);
			if (view.isSelected())
				view.setSelected(false);
		}
		// 设置默认焦点
		mFocus = _ClickableFinder.getClickables(mView).get(11);
		mFocus.setSelected(true);
		mWindow.show();
	}

	public void dismiss() {
		// Dialog.cancel also fires the OnCancelListener set in the constructor.
		mWindow.cancel();
		if (closeListener != null)
			closeListener.onClose();
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		// Tabs switch the set. Any other tagged view is a key whose tag is an underscore plus its
		// symbol, so a tag "_@" sends "@".
		switch (v.getId()) {
		case R.id.symbol_cn:
		case R.id.symbol_en:
		case R.id.symbol_internet:
		case R.id.symbol_face:
		case R.id.symbol_num:
		case R.id.symbol_special:
		case R.id.symbol_serial:
		case R.id.symbol_greece:
		case R.id.symbol_pinyin:
		case R.id.symbol_zhuyin:
		case R.id.symbol_bushou:
			changeSymbol(v.getId());
			break;
		default:
			if (v.getTag() != null) {
				// Without a listener a key does nothing and the dialog stays open.
				if (mListener != null) {
					mListener.onViewInput(v.getTag().toString().substring(1));
					dismiss();
				}
			}

			break;
		}
	}

	/**
	 * Re-enables every title tab, then disables v, so the active tab is the one left disabled.
	 */
	private void changBackground(View v) {
		for (View view : _ClickableFinder
				.getClickables(mView.findViewById(R.id.symbol_title))) {
			if (view.isEnabled() == false)
				view.setEnabled(true);
		}
		v.setEnabled(false);
	}

	private void changBackground(int id) {
		View view = mView.findViewById(id);
		if (view != null)
			changBackground(view);
	}

	private void changeSymbol(int id) {
		nowSymbol = id;
		// Buttons get array entries by their position i in this list; a non-Button clickable skips
		// its entry but still uses up its index.
		ArrayList<View> views = _ClickableFinder.getClickables(mView
				.findViewById(R.id.symbol_key_layout));
		switch (id) {
		case R.id.symbol_cn:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					// The leading underscore marks a key for onClick's default branch and for the
					// upward rule in __moveFocus.
					button.setTag("_" + IMEAdapter.SYMBOL_CN[i]);
					button.setText(IMEAdapter.SYMBOL_CN[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_en:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_EN[i]);
					button.setText(IMEAdapter.SYMBOL_EN[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_internet:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_INTERNET[i]);
					button.setText(IMEAdapter.SYMBOL_INTERNET[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_face:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_FACE[i]);
					button.setText(IMEAdapter.SYMBOL_FACE[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_num:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_NUM[i]);
					button.setText(IMEAdapter.SYMBOL_NUM[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_special:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_SPECIAL[i]);
					button.setText(IMEAdapter.SYMBOL_SPECIAL[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_serial:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_NO[i]);
					button.setText(IMEAdapter.SYMBOL_NO[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_greece:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					// With shift on, both the label and the sent text are upper-cased, for the
					// Greek set only.
					if (mShift) {
						button.setTag("_"
								+ IMEAdapter.SYMBOL_GREECE[i].toUpperCase());
						button.setText(IMEAdapter.SYMBOL_GREECE[i].toUpperCase());
					} else {
						button.setTag("_" + IMEAdapter.SYMBOL_GREECE[i]);
						button.setText(IMEAdapter.SYMBOL_GREECE[i]);
					}
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_pinyin:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_PINYIN[i]);
					button.setText(IMEAdapter.SYMBOL_PINYIN[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_zhuyin:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_ZHUYIN[i]);
					button.setText(IMEAdapter.SYMBOL_ZHUYIN[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_bushou:
			changBackground(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button button = (Button) views.get(i);
					button.setTag("_" + IMEAdapter.SYMBOL_BUSHOU[i]);
					button.setText(IMEAdapter.SYMBOL_BUSHOU[i]);
					button.setOnClickListener(this);
				}
			}
			break;
		}
	}

	/**
	 * 焦点移动
	 * 
	 * @param direction
	 *            移动方向
	 */
	private void __moveFocus(int direction) {
		View focus = _ClickableFinder.getInstance().findNextClickable(mView,
				mFocus, direction);
		// A null result means there is no clickable in that direction, so focus stays put and an
		// error is logged.
		if (focus != null) {
			switch (direction) {
			case View.FOCUS_UP:
				// Moving up from a key into the tab row lands on the active tab rather than on
				// whichever tab lies above.
				Object tag = mFocus.getTag();
				if (tag != null && tag.toString().startsWith("_")
						&& isSymbolTitle(focus)) {
					__changeFocus(mView.findViewById(nowSymbol));
					return;
				}
				break;
			}
			__changeFocus(focus);
		} else {
			MyLog.logE("METHODSYMBOL", "focusSearch return null");
		}
	}

	private boolean isSymbolTitle(View v) {
		switch (v.getId()) {
		case R.id.symbol_cn:
		case R.id.symbol_en:
		case R.id.symbol_internet:
		case R.id.symbol_face:
		case R.id.symbol_num:
		case R.id.symbol_special:
		case R.id.symbol_serial:
		case R.id.symbol_greece:
		case R.id.symbol_pinyin:
		case R.id.symbol_zhuyin:
		case R.id.symbol_bushou:
			return true;
		default:
			return false;
		}
	}

	private void __changeFocus(View focus) {
		// mFocus is dereferenced here, so show must already have set it.
		MyLog.logD("mm", mFocus.isEnabled() ? "1" : "0");
		if (focus != null) {
			mFocus.setSelected(false);
			mFocus = focus;

			// Selection and any set switch run in a later pass of this thread's message loop. run
			// reads mFocus at that time, so after two quick moves both posts act on the latest
			// focus.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mFocus.setSelected(true);
					switch (mFocus.getId()) {
					case R.id.symbol_cn:
					case R.id.symbol_en:
					case R.id.symbol_internet:
					case R.id.symbol_face:
					case R.id.symbol_num:
					case R.id.symbol_special:
					case R.id.symbol_serial:
					case R.id.symbol_greece:
					case R.id.symbol_pinyin:
					case R.id.symbol_zhuyin:
					case R.id.symbol_bushou:
						// Focus landing on a tab switches the keys to its set at once, without a
						// click.
						changeSymbol(mFocus.getId());
						break;
					default:
						break;
					}
				}
			});

		} else {
			MyLog.logE("CandidateView", "__changeFocus null");
		}
	}

	/**
	 * Center or enter clicks the focused view: on a tab it switches the set, on a key it sends the
	 * symbol and closes. Other codes are ignored.
	 */
	public void sendkey(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			__moveFocus(View.FOCUS_UP);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			__moveFocus(View.FOCUS_DOWN);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			__moveFocus(View.FOCUS_LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			__moveFocus(View.FOCUS_RIGHT);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// 点击
			onClick(mFocus);
			break;
		default:
			break;
		}
	}
}
