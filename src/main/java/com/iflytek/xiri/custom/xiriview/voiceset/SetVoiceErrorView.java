/*
 * Stateless view that only inflates the voice-settings error layout into itself.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tv.yuyin.R;

public class SetVoiceErrorView extends LinearLayout {

	public SetVoiceErrorView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.layout_voice_set_error,
				this, true);
	}


}
