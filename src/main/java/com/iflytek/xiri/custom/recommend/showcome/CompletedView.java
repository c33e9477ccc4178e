/*
 * Shows a completion prompt with the app name, the quoted request and a confirm button that counts
 * down. A Timer thread ticks once per second and posts to a Handler on the thread that built the
 * view, so the button text changes on that thread. When the count drops below zero, the view
 * clicks the button itself. Any click stops the timer and sends messages 4 and then 6 to the
 * owner's handler. Detaching from the window sets a flag and cancels the timer, so ticks that were
 * already queued are ignored.
 */
package com.iflytek.xiri.custom.recommend.showcome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.R;

public class CompletedView extends RelativeLayout {

	private Context mContext;
	private String request;
	private String appName;
	/**
	 * Starts at 5, so the label shows 5 down to 0. The sixth tick takes the count to -1 and
	 * triggers the click, which means the automatic confirm comes about six seconds after
	 * construction.
	 */
	private int count = 5;
	private Handler mHandler;
	Button confirmbutton;

	public CompletedView(Context context, String req, String appname,
			Handler handler) {
		super(context);
		mContext = context;
		request = req;
		appName = appname;
		LayoutInflater.from(mContext).inflate(R.layout.recsc_completeview, this,
				true);
		mHandler = handler;
		init();
	}

	private Timer timer = new Timer();
	private boolean detached = false;

	private void init() {
		TextView titletext = (TextView) findViewById(R.id.recsc_title3);
		titletext.setText("打开" + appName + "继续");
		TextView requesttext = (TextView) findViewById(R.id.recsc_requesttext);
		requesttext.setText("\"" + request + "\"");
		confirmbutton = (Button) findViewById(R.id.recsc_confirm_btn);
		confirmbutton.setText("确定" + "(" + count + ")");
		// counts down once per second and confirms automatically when it runs out
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					// A tick posted just before timer.cancel can still be delivered after
					// detaching, so this flag drops it.
					if (detached) {
						break;
					}
					count--;
					if (count < 0) {
						confirmbutton.performClick();
					} else {
						confirmbutton.setText("确定" + "(" + count + ")");
					}
					break;

				}
				super.handleMessage(msg);
			}

		};
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}

		};
		// The first tick fires after 1000 ms and then repeats every 1000 ms on the Timer's own
		// thread. Only sendEmptyMessage runs there.
		timer.schedule(task, 1000, 1000);

		confirmbutton.requestFocus();
		confirmbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The timer is cancelled before the messages are sent, so no further ticks are
				// scheduled once the owner reacts.
				timer.cancel();
				Message message = new Message();
				message.what = 4;
				mHandler.sendMessage(message);
				Message message1 = new Message();
				message1.what = 6;
				mHandler.sendMessage(message1);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		timer.cancel();
		super.onDetachedFromWindow();
	}

}
