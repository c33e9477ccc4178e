/*
 * Screen that shows the learning guide image and, for its whole lifetime, flags the guider as
 * showing through DongleManager and listens for screen-on broadcasts.
 */
package com.iflytek.xiri.dongle.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.R;

public class IrLearnGuiderActivity extends Activity {
	private ImageView learnImage;
	private BroadcastReceiver screenReceiver = new ScreenOnReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irlearnguider_layout);
		DongleManager.getInstance().setIrGuiderShowing(true);
		learnImage = (ImageView) findViewById(R.id.ir_learn_iv);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Undoes both onCreate registrations, so the receiver does not outlive the activity and
		// the showing flag does not stay set.
		unregisterReceiver(screenReceiver);
		DongleManager.getInstance().setIrGuiderShowing(false);
		super.onDestroy();
	}

}
