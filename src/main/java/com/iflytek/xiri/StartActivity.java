/*
 * Starts the Xiri service with a fromLauncher flag set to true, then closes this activity at once
 * so it never stays on screen.
 */
package com.iflytek.xiri;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// 启动Xiri服务
		Intent intent = new Intent(StartActivity.this, Xiri.class);
		intent.putExtra("fromLauncher", true);
		startService(intent);

		// Called right after startService, so the activity ends in the same onCreate and only the
		// started service keeps running.
		finish();
	}
}
