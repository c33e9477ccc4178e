/*
 * A settings row that reports whether the device's default input method belongs to the tv.yuyin
 * package. Clicking it opens the system language settings and records a collector event. The title
 * comes from inline HTML, scaled by a dimension coefficient. The status text is only filled in
 * when the owner calls loadInputMethod. A left D-pad press tells the listener to move focus, and
 * the event then continues to the normal dispatch.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.utility.Collector;

import tv.yuyin.R;

public class SetImeView extends LinearLayout {
	private final String TAG = "SetImeView";
	private Context mContext = null;
	private TextView setTextView = null;
	private VoiceSetItemData.XiriSettingViewListener mListener = null;
	/**
	 * A dimension value used as a multiplier for the title text size.
	 */
	private float coef;

	public SetImeView(Context context, VoiceSetItemData.XiriSettingViewListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);

		// bulid layout
		LayoutInflater localLayoutInflater = LayoutInflater.from(context);
		localLayoutInflater.inflate(R.layout.layout_set_ime, this, true);

		// Input Method Settings
		findViewById(R.id.ime_line).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettingView();
				// collectorOpenSettingOfIME
				Collector.getInstance(mContext).collectorOpenSettingOfIME();
			}

		});
		TextView title = (TextView) findViewById(R.id.ime_text);
		setTextView = (TextView) findViewById(R.id.ime_settext);
		String content = "<html><h3>讯飞输入法设置为默认输入法</h3><h7><font color='#B5B5B5'>语音输入，更快、更方便</font></h7></html>";
		// Unit 0 is pixels, and getTextSize already returns pixels, so the size is multiplied
		// once. For example, 20 px with coef 1.5 becomes 30 px.
		title.setTextSize(0, title.getTextSize() * coef);
		title.setText(Html.fromHtml(content));

	}// SetImeView

	/**
	 * load Input Method
	 */
	public void loadInputMethod() {
		// 检查讯飞输入法是否为默认输入法
		boolean isXiriDeafult = false;
		// The setting holds a component id whose package part names the input method. It can be
		// null when none is set.
		String defaultIme = Settings.Secure.getString(
				mContext.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// This is a substring match, so any default input method whose id contains tv.yuyin counts
		// as set.
		if ((defaultIme != null) && (defaultIme.contains("tv.yuyin"))) {
			isXiriDeafult = true;
		}
		// The constructor does not call this method, so the status text stays as the layout
		// defines it until the owner calls it.
		if (isXiriDeafult) {
			setTextView.setText("已设置");
			setTextView.setTextColor(Color.WHITE);
		} else {
			setTextView.setText("未设置");
			setTextView.setTextColor(Color.GRAY);
		}

	}// loadInputMethod

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent:  " + event.getKeyCode() + "   "
				+ event.getAction());

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// The listener is notified, but the event is not consumed. super still processes the
			// left press.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mListener != null) {
					mListener.onSlideFocus();
				}
				break;
			default:
				;
			}

		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * open System Setting View
	 */
	private void openSettingView() {
		// 进入Android系统配置界面
		Intent intent = new Intent("/");
		// An explicit component targets the settings app's language screen directly, rather than
		// relying on intent resolution.
		ComponentName cm = new ComponentName("com.android.settings",
				"com.android.settings.LanguageSettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");

		try {
			// NEW_TASK is needed because the context here may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			intent.setAction("android.intent.action.VIEW");
		} catch (ActivityNotFoundException e) {
			// If the settings screen is missing, the click only logs, and the collector event in
			// the click handler is still recorded.
			Log.e(TAG, "ActivityNotFoundException not find system setting view ");
			e.printStackTrace();
		}

	}// openSettingView
}
