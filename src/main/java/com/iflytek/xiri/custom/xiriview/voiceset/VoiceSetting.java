/*
 * Hosts a settings screen where five tab buttons pick which page fills one content container. Each
 * tab click clears the container and adds a single page view; most pages are built on first use
 * and reused after that. On creation and on each new intent, start() reads the "type" extra,
 * rebuilds the voice page and records view statistics through Collector. The selected tab is
 * tracked in currentSelectedBtn, and one shared listener lets the pages send focus back to it or
 * close the activity.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.custom.ISkin;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;

import tv.yuyin.R;

public class VoiceSetting extends Activity {

	private final String TAG = "VoiceSetting";
	/**
	 * Highlighted tab, kept by changeFocusBtn; onSlideFocus returns focus here.
	 */
	public TextView currentSelectedBtn = null;
	/**
	 * True while the update popup counts as shown, so show() is not called twice; the popup's
	 * remove callback and closeSetView clear it.
	 */
	private boolean mIsSetUpdateViewAdd = false;

	/**
	 * start() builds either this list or errorView, never both in one call, and builds it fresh
	 * each time.
	 */
	private SetVoiceListView voiceListView; // 语音逻辑VIEW
	private SetVoiceErrorView errorView; // 语音错误 VIEW
	private SetVoiceAboutView voiceAboutView; // 语音有关页面VIEW
	private SetVoiceMoblieView setVoiceMoblieView; // 手机语音页面 VIEW
	private SetPosListView setPosListView; // 定为相关
	private SetImeView setImeView; // 输入法 VIEW
	private SetVoiceAboutUpdateView mVoiceAboutUpdateView;// 关于页面更新弹框
	private LinearLayout mContentView = null;

	private TextView voiceBtn = null, aboutBtn = null, mobileBtn = null, posBtn = null, imeBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_voicesetting);
		voiceBtn = (TextView) findViewById(R.id.set_btn_voice);
		aboutBtn = (TextView) findViewById(R.id.set_btn_about);
		mobileBtn = (TextView) findViewById(R.id.set_btn_mobile);
		posBtn = (TextView) findViewById(R.id.set_btn_pos);
		imeBtn = (TextView) findViewById(R.id.set_btn_ime);
		mContentView = (LinearLayout) findViewById(R.id.set_content);

		voiceBtn.setOnClickListener(mClickListener);
		mobileBtn.setOnClickListener(mClickListener);
		aboutBtn.setOnClickListener(mClickListener);
		posBtn.setOnClickListener(mClickListener);
		imeBtn.setOnClickListener(mClickListener);
		getIntentData(getIntent());
	}

	/**
	 * Every branch clears the container before adding its page, so only one page is attached at a
	 * time.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		// These counters live on the listener instance, so they persist across clicks.
		private long mPreTime = 0; // 上次关于按钮点击时间
		private int mClickCount = 0;

		@Override
		public void onClick(final View v) {

			switch (v.getId()) {
			case R.id.set_btn_voice: // 切换到语音列表
				mContentView.removeAllViews();
				// The voice tab builds nothing itself; it shows whatever start() built, and if
				// neither view exists the container stays empty.
				if (voiceListView != null)
					mContentView.addView(voiceListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				else if (errorView != null) {
					mContentView.addView(errorView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					errorView.requestFocus();
				}
				changeFocusBtn(voiceBtn);
				break;
			case R.id.set_btn_mobile:
				if (null == setVoiceMoblieView) {
					setVoiceMoblieView = new SetVoiceMoblieView(getApplicationContext());
				}
				mContentView.removeAllViews();
				mContentView.addView(setVoiceMoblieView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				changeFocusBtn(mobileBtn);
				break;
			case R.id.set_btn_pos:
				if (null == setPosListView) {
					setPosListView = new SetPosListView(getApplicationContext(), mSettingViewListener);
				}
				mContentView.removeAllViews();
				mContentView.addView(setPosListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// Position info is refreshed each time the page is shown, not only when it is
				// first built.
				setPosListView.reSetPosInfo();
				changeFocusBtn(posBtn);
				break;
			case R.id.set_btn_ime:
				if (null == setImeView) {
					setImeView = new SetImeView(getApplicationContext(), mSettingViewListener);
				}
				// Input methods are reloaded on every show, and again in onResume, so the list
				// reflects changes made elsewhere.
				setImeView.loadInputMethod();
				mContentView.removeAllViews();
				mContentView.addView(setImeView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				changeFocusBtn(imeBtn);
				break;
			case R.id.set_btn_about: // 关于页面
				// 快速连续点击关于按钮时弹出更新弹框
				long currentTime = System.currentTimeMillis();
				// Example: mPreTime starts at 0, so the first click resets the count to 0; six
				// more clicks each under 500 ms apart raise it to 6 on the seventh click, which
				// opens the popup and resets the count. Any gap of 500 ms or more starts over.
				if (currentTime - mPreTime < 500) {
					mClickCount++;
				} else {
					mClickCount = 0;
				}

				if (mClickCount >= 6) {
					if (null == mVoiceAboutUpdateView) {
						// Built once and reused; its callback clears the shown flag when the popup
						// removes itself.
						mVoiceAboutUpdateView = new SetVoiceAboutUpdateView(getApplicationContext(),
								new SetVoiceAboutUpdateView.IAboutUpdateListener() {

									@Override
									public void onRemoveAboutUpdateView() {
										if (mIsSetUpdateViewAdd) {
											mIsSetUpdateViewAdd = false;
										}
									}
								}, mSettingViewListener);
					}
					if (!mIsSetUpdateViewAdd) {
						mVoiceAboutUpdateView.show();
						mIsSetUpdateViewAdd = true;
					}
					mClickCount = 0;
				}
				mPreTime = currentTime;

				// The about page is shown on every click, whether or not the popup opened.
				if (voiceAboutView == null) {
					voiceAboutView = new SetVoiceAboutView(getApplicationContext(), mSettingViewListener);
				}
				mContentView.removeAllViews();
				mContentView.addView(voiceAboutView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				changeFocusBtn(aboutBtn);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Only refreshes once the input method page has been created.
		if (null != setImeView) {
			setImeView.loadInputMethod();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent rebuilds the screen the same way onCreate does.
		getIntentData(intent);
	}

	public void getIntentData(Intent intent) {
		// A missing extra gives 0, which takes the settings path in start().
		int type = intent.getIntExtra("type", 0);
		start(type);
	}

	/**
	 * Always returns to the voice tab. A type above 0 calls speakSetVoice(type) and sets
	 * isSpeakOpen; 0 or below calls settingSetVoice.
	 */
	public void start(int type) {
		MyLog.logD(TAG, "HUA-SET-TIME ---->start: " + type);
		mContentView.removeAllViews();
		changeFocusBtn(voiceBtn);
		boolean hasTTS = VoiceManager.getTTSRoles(getApplicationContext());
		if (hasTTS) {
			voiceListView = new SetVoiceListView(getApplicationContext(), mSettingViewListener);
			mContentView.addView(voiceListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			if (type > 0) {
				voiceListView.speakSetVoice(type);
				voiceListView.isSpeakOpen = true;
			} else {
				voiceListView.settingSetVoice();
				voiceListView.isSpeakOpen = false;
			}
		} else {
			errorView = new SetVoiceErrorView(getApplicationContext());
			mContentView.addView(errorView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		// Marks this screen as showing and counts a visit.
		Collector.getInstance(getApplicationContext()).showView("VoiceSetting");
		Collector.getInstance(getApplicationContext()).countView("XiriSettingView");
	}

	public void closeSetView() {

		Collector.getInstance(getApplicationContext()).unShowView("VoiceSetting");
		// The popup is taken out of the container only when the flag says it is shown.
		if (null != mVoiceAboutUpdateView && mIsSetUpdateViewAdd) {
			mContentView.removeView(mVoiceAboutUpdateView);
			mIsSetUpdateViewAdd = false;
		}
		finish();
	}

	/**
	 * Maps the view's id back to its tab field; an unknown id leaves the selection unchanged. The
	 * old tab turns white and the new one takes the highlight colour.
	 */
	private void changeFocusBtn(View v) {
		TextView nextBtn = null;
		switch (v.getId()) {
		case R.id.set_btn_voice:
			nextBtn = voiceBtn;
			break;
		case R.id.set_btn_mobile:
			nextBtn = mobileBtn;
			break;
		case R.id.set_btn_pos:
			nextBtn = posBtn;
			break;
		case R.id.set_btn_ime:
			nextBtn = imeBtn;
			break;
		case R.id.set_btn_about:
			nextBtn = aboutBtn;
			break;
		default:
			break;
		}
		if (nextBtn != null) {
			if (currentSelectedBtn != null) {
				currentSelectedBtn.setTextColor(Color.WHITE);
			}
			currentSelectedBtn = nextBtn;
			currentSelectedBtn.setTextColor(Color.argb(255, 0, 192, 255));
		}
	}

	/**
	 * Shared by every child page so it can move focus back to the tabs or finish the activity.
	 */
	private VoiceSetItemData.XiriSettingViewListener mSettingViewListener = new VoiceSetItemData.XiriSettingViewListener() {

		@Override
		public void onSlideFocus() {
			if (null != currentSelectedBtn)
				currentSelectedBtn.requestFocus();
		}

		@Override
		public void onFinish() {
			finish();
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("dispatchKeyEvent:", event.getKeyCode() + "   " + event.getAction());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back on key down closes the screen, calls the skin listener with 2 and marks the
			// "Xiri" view; returning true stops the default back handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				VoiceSetting.this.closeSetView();
				ISkin.getInstance().getiSkinListener().onSkinGet().onShow(2);
				Collector.getInstance(getApplicationContext()).showView("Xiri");
				return true;
			}
			// Down is consumed while the about button has focus, so focus stays there; key-up
			// events always pass through.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (aboutBtn != null && aboutBtn.isFocused()) {
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
