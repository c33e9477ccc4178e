package com.iflytek.xiri.custom.app.memo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Add/edit memo screen (com.iflytek.Memo.ADD): hosts My_Layout and closes when it finishes.
 */
public class MemoAddActivity extends Activity implements My_Layout.IFinishListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setContentView(new My_Layout(this, extras != null ? extras : new Bundle(), this));
	}

	@Override
	public void onFinish() {
		finish();
	}
}
