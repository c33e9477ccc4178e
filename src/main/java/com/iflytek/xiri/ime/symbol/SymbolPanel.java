/*
 * Shows a symbol keyboard in a system-alert dialog that cannot take focus, so the caller routes
 * D-pad and enter keys into handleKey and "focus" is tracked by the selected state of focusedView.
 * Tabs in the title area pick a category; switchCategory writes that category's strings into the
 * key buttons as text and as an underscore-prefixed tag. Clicking a tagged key sends the tag minus
 * its prefix to the input listener and dismisses the panel. Focus moves go through moveFocus and
 * findNextView, which post a FocusUpdater to finish selection and tab switching. Call setListener
 * and setCallback before show.
 */
package com.iflytek.xiri.ime.symbol;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.xiri.ime.CandidateVisibilityListener;
import com.iflytek.xiri.ime.FocusFinder;
import com.iflytek.xiri.ime.KeyActionListener;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public final class SymbolPanel implements View.OnClickListener {

	private static final String TAG = "METHODSYMBOL";
	/**
	 * Prefix on every key tag; onClick strips one character to get the text, and moveFocus uses it
	 * to tell symbol keys from tabs.
	 */
	private static final String MARK = "_";
	
	private Context context;
	private Dialog dialog;
	private LinearLayout panel;
	private KeyActionListener inputListener;
	/**
	 * Read only when the Greek category is filled, to choose upper or lower case letters.
	 */
	private boolean upperCase;

	/**
	 * Id of the tab last passed to switchCategory, kept so moving up from a key returns to the
	 * active tab.
	 */
	private int currentCategory;

	/**
	 * Package-visible for FocusUpdater; stands in for real focus because the window is not
	 * focusable.
	 */
	View focusedView;

	CandidateVisibilityListener callback;

	public SymbolPanel(Context context) {
		super();
		this.context = context;
		dialog = new Dialog(context, R.style.Speech);
		LayoutParams p = dialog.getWindow().getAttributes();
		p.type = LayoutParams.TYPE_SYSTEM_ALERT;
		p.setTitle("InputMethod");
		p.gravity = Gravity.CENTER;
		p.width = LayoutParams.WRAP_CONTENT;
		p.height = 0;
		dialog.getWindow().setAttributes(p);
		// FLAG_DIM_BEHIND is in the mask but not the value, so it is cleared while the other two
		// flags are set.
		dialog.getWindow().setFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.panel = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.keyboard_symbol, null);

		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new CancelListener(this));
	}

	public final void setListener(KeyActionListener listener) {
		this.inputListener = listener;
	}

	public final void setCallback(CandidateVisibilityListener callback) {
		this.callback = callback;
	}

	/**
	 * index % 3 picks the opening category (0 maths, 1 Chinese punctuation, 2 English punctuation)
	 * and colon % 3 sets case (0 lower, 1 or 2 upper); a negative value matches no case and leaves
	 * the previous state.
	 */
	public final void show(int index, int colon) {
		if (callback != null) {
			callback.onShow();
		}
		switch (index % 3) {
		case 0:
			onClick(panel.findViewById(R.id.symbol_num));
			break;
		case 1:
			View view = panel.findViewById(R.id.symbol_cn);
			onClick(view);
			// Repeats what highlightTab did for this tab and also drops any selected mark on it.
			view.setEnabled(false);
			view.setSelected(false);
			break;
		case 2:
			onClick(panel.findViewById(R.id.symbol_en));
			break;
		}
		switch (colon % 3) {
		case 0:
			upperCase = false;
			break;
		case 1:
		case 2:
			upperCase = true;
			break;
		}
		// Every clickable view is wired to this panel and deselected, so only the default focus
		// below shows as selected.
		for (View v : FocusFinder.getClickableViews(panel)) {
			v.setOnClickListener(this);
			if (v.isSelected()) {
				v.setSelected(false);
			}
		}
		// Takes the twelfth clickable view in layout order, so the layout must hold at least
		// twelve.
		focusedView = FocusFinder.getClickableViews(panel).get(11);// 默认焦点
		focusedView.setSelected(true);
		dialog.show();
	}

	public final void dismiss() {
		// cancel also fires CancelListener, which calls onHide as well when a callback is set.
		dialog.cancel();
		if (callback != null) {
			callback.onHide();
		}
	}

	public final boolean isShowing() {
		return dialog.isShowing();
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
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
			switchCategory(v.getId());
			break;
		default:
			// Only keys filled by switchCategory carry a tag; with no input listener the click
			// does nothing and the panel stays open.
			if (v.getTag() != null) {
				if (inputListener != null) {
					// For example, tag "_@" inserts "@".
					inputListener.inputString(v.getTag().toString().substring(1));
					dismiss();
				}
			}
			break;
		}
	}

	/**
	 * The disabled tab marks the active category: all title-area views are re-enabled first, then
	 * only the chosen one is disabled. An id not found in the panel changes nothing.
	 */
	private void highlightTab(int id) {
		View tab = panel.findViewById(id);
		if (tab != null) {
			for (View v : FocusFinder.getClickableViews(panel.findViewById(R.id.symbol_title))) {
				if (!v.isEnabled()) {
					v.setEnabled(true);
				}
			}
			tab.setEnabled(false);
		}
	}

	/**
	 * Fills key i with entry i of the category's table, so each table needs at least as many
	 * entries as there are clickable views in the key layout, since non-Button views still use up
	 * an index. An unknown id still updates currentCategory but leaves the keys unchanged.
	 */
	final void switchCategory(int id) {
		this.currentCategory = id;
		ArrayList<View> views = FocusFinder.getClickableViews(panel.findViewById(R.id.symbol_key_layout));
		switch (id) {
		case R.id.symbol_num: 		// 常用数学符号
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.mathSymbols[i]);
					key.setText(ImeKeyMapper.mathSymbols[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_special: 	// 特殊形状（小图形）
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.shapeSymbols[i]);
					key.setText(ImeKeyMapper.shapeSymbols[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_serial: 	// 序号符号
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.circledNumbers[i]);
					key.setText(ImeKeyMapper.circledNumbers[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_greece:	// 希腊字母
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					if (upperCase) {
						key.setTag(MARK + ImeKeyMapper.greekSymbols[i].toUpperCase());
						key.setText(ImeKeyMapper.greekSymbols[i].toUpperCase());
					} else {
						key.setTag(MARK + ImeKeyMapper.greekSymbols[i]);
						key.setText(ImeKeyMapper.greekSymbols[i]);
					}
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_pinyin:	// 拼音
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.pinyinVowels[i]);
					key.setText(ImeKeyMapper.pinyinVowels[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_zhuyin:	// 注音
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.zhuyinSymbols[i]);
					key.setText(ImeKeyMapper.zhuyinSymbols[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_bushou:	// 部首
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.strokeCharacters[i]);
					key.setText(ImeKeyMapper.strokeCharacters[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_cn: 		// 中文标点
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.chinesePunctuation[i]);
					key.setText(ImeKeyMapper.chinesePunctuation[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_en: 		// 英文标点
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.asciiSymbols[i]);
					key.setText(ImeKeyMapper.asciiSymbols[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_internet: 	// 网络符号
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.urlFragments[i]);
					key.setText(ImeKeyMapper.urlFragments[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		case R.id.symbol_face: 		// 颜文字
			highlightTab(id);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof Button) {
					Button key = (Button) views.get(i);
					key.setTag(MARK + ImeKeyMapper.emoticons[i]);
					key.setText(ImeKeyMapper.emoticons[i]);
					key.setOnClickListener(this);
				}
			}
			break;
		}
	}

	/**
	 * Asks FocusFinder for the nearest view in the direction; on no result it only logs and focus
	 * stays put.
	 */
	private void moveFocus(int direction) {
		View next = FocusFinder.getInstance().findNextFocus(panel, focusedView, direction);
		if (next != null) {
			switch (direction) {
			case View.FOCUS_UP:
				String tag = focusedView.getTag() != null ? focusedView.getTag().toString() : null;
				// Moving up from a symbol key into the tab row lands on the active category's tab
				// rather than the tab straight above, so leaving the grid does not switch
				// categories; moving up from one tab to another falls through to the plain move.
				if (tag != null && tag.startsWith(MARK)) {
					switch (next.getId()){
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
						findNextView(panel.findViewById(currentCategory));
						return;
					}
				}
				break;
			}
			findNextView(next);
		} else {
			Logger.error(TAG, "focusSearch return null");
		}
	}

	private void findNextView(View next) {
		Logger.debug("mm", focusedView.isEnabled() ? "1" : "0");
		if (next != null) { //有可能找不到下个焦点(边缘)
			focusedView.setSelected(false);
			focusedView = next;
			// Selection and any category switch finish in a later message on this thread's looper,
			// so new Handler() needs a thread with a Looper.
			new Handler().post(new FocusUpdater(this));
		} else {
			Logger.error("CandidateView", "__changeFocus null");
		}
	}

	/**
	 * D-pad keys move the selected view; centre and enter click it as if touched; other key codes
	 * are ignored.
	 */
	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			moveFocus(View.FOCUS_UP);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveFocus(View.FOCUS_DOWN);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			moveFocus(View.FOCUS_LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveFocus(View.FOCUS_RIGHT);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onClick(focusedView);
			break;
		}
	}

}
