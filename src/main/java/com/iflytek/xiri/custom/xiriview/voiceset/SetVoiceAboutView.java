/*
 * Shows the app version and a button that starts an update check. A left press on the focused
 * button is handed to the settings listener instead of moving focus inside the panel.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.update.Update;

import tv.yuyin.R;

public class SetVoiceAboutView extends RelativeLayout {

	private Button mUpdateBtn = null;
	private Context mContext = null;
	private VoiceSetItemData.XiriSettingViewListener mListener = null;

	public SetVoiceAboutView(Context context,
			VoiceSetItemData.XiriSettingViewListener listener) {
		super(context);

		mContext = context;
		mListener = listener;

		LayoutInflater.from(context).inflate(R.layout.layout_voice_set_about,
				this, true);
		
		TextView textView= (TextView) findViewById(R.id.set_version_text);
		// The version label is set once, at construction.
		textView.setText("版本号："+Constants.getVersionName());
		
		initView();
	}

	private void initView() {

		mUpdateBtn = (Button) findViewById(R.id.checkupdate);
		mUpdateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts the check on the shared Update instance; this view does not watch its
				// result.
				Update.getInstance(mContext).activeStartCheck();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Left on the focused button is consumed even when mListener is null; other keys get the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& mUpdateBtn.isFocused()) {
			if (mListener != null) {
				mListener.onSlideFocus();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
