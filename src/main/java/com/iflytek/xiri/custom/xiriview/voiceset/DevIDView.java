/*
 * Shows a single floating image for a connection number from 1 to 10 in a top-centered phone-type
 * window that does not take focus. Callers get the one shared instance through getInstance and
 * call show with a number. show hands the work to the main looper, which adds the view the first
 * time and otherwise swaps its image. Each show restarts a ten-second timer that calls dismiss.
 * dismiss removes the view and clears the static reference, so the next show adds a new one.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.xiri.utility.MyLog;

import tv.yuyin.R;

public class DevIDView {
	private final String TAG = DevIDView.class.getSimpleName();

	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mParams = null;
	/**
	 * This field is static and is shared with the inner view's back-key handling. It is null
	 * exactly when no window is attached, which is what both show and dismiss check.
	 */
	private static MyView myView = null;
	private static Context mContext = null;
	private static DevIDView mDevIDView = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable dismissRun = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private DevIDView(Context paramContext) {
		Log.v(TAG, "====>DevIDView");

		mContext = paramContext;
		// The WindowManager comes from the first context passed in, because later getInstance
		// calls reuse the singleton without rebuilding it.
		mWindowManager = (WindowManager) paramContext
				.getSystemService("window");
		if (mParams == null) {
			WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.flags = (localLayoutParams.flags
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN);
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			localLayoutParams.format = 1;
			localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			localLayoutParams.y = 0;
			localLayoutParams.x = 0;
			localLayoutParams.alpha = 1.0f;
			mParams = localLayoutParams;
		}

	}// DevIDView

	/**
	 * getInstance
	 * 
	 * @param paramContext
	 * @return DevIDView
	 */
	public static DevIDView getInstance(Context paramContext) {
		// The context is replaced on every call, even when the instance already exists. show uses
		// the most recent one when it creates a new view.
		mContext = paramContext;
		if (mDevIDView == null) {
			mDevIDView = new DevIDView(paramContext);
		}
		return mDevIDView;
	}// getInstance

	/**
	 * dismiss
	 * 
	 */
	public void dismiss() {
		// The null check makes a second call a no-op. This covers the timer firing after a
		// back-key dismiss.
		if (myView != null) {
			mWindowManager.removeView(myView);
			myView = null;
		}
	}// dismiss

	/**
	 * show
	 * 
	 */
	public void show(int id) {
		final int showid = id;
		MyLog.logD(TAG, "======>show " + showid);
		// Numbers outside 1 to 10 are ignored silently. No window is added and the dismiss timer
		// is left unchanged.
		if ((showid > 0) && (showid < 11)) {
			// 在主线程中添加或更新窗口
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// This runs on the main thread, so the check and the addView here cannot race
					// with dismiss running from the timer on the same looper.
					if (myView == null) {
						myView = new MyView(mContext);
						myView.setFocusable(false);
						myView.setID(showid);
						mWindowManager.addView(myView, mParams);
					} else {
						myView.setID(showid);
					}
					Log.d(TAG, "addView");

					// 设置定时关闭接口
					mHandler.removeCallbacks(dismissRun);
					// Any pending dismiss is removed first, so repeated shows keep the window up
					// until ten seconds after the last one.
					mHandler.postDelayed(dismissRun, 10 * 1000L);
				}
			});
		}

		MyLog.logD(TAG, "<======show");
	}// show

	private class MyView extends LinearLayout {
		private ImageView imageView = null;

		private Context mContext = null;

		private int[] imgs = { R.drawable.conn_number_1,
				R.drawable.conn_number_2, R.drawable.conn_number_3,
				R.drawable.conn_number_4, R.drawable.conn_number_5,
				R.drawable.conn_number_6, R.drawable.conn_number_7,
				R.drawable.conn_number_8, R.drawable.conn_number_9,
				R.drawable.conn_number_10 };

		public MyView(Context context) {
			super(context);

			this.mContext = context;

			// bulid layout
			LayoutInflater localLayoutInflater = LayoutInflater.from(context);
			View localView = localLayoutInflater.inflate(
					R.layout.layout_remoteconn_id, this, true);
			imageView = (ImageView) localView
					.findViewById(R.id.remoteconn_id_text);

		}// MyView

		/**
		 * setID
		 * 
		 * @param s
		 *            number from 1 to 10
		 */
		public void setID(int s) {
			if ((imageView != null) && (s > 0) && (s < 11)) {
				// The array is zero-based, so for example s = 3 selects imgs[2], the conn_number_3
				// drawable.
				imageView.setBackgroundResource(imgs[s - 1]);
			}
		}// setID

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				switch (event.getKeyCode()) {
				// Back is consumed on key-down only. The matching key-up still goes to super.
				case KeyEvent.KEYCODE_BACK:
					DevIDView.this.dismiss();
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}

	}// MyView

}
