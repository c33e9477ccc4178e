/*
 * A floating window over other apps that reminds the user of a due reservation. Building it sets
 * up the window params, takes the next reservation from ReserveHelper.RESERVED_LIST and fills in
 * the text, or calls finish right away when the queue is empty. The latest instance is kept in a
 * static field for instance(). Confirm switches the TV to the reservation's channel, while cancel
 * or back deletes the reservation through ReserveHelper. Every close path removes the view and
 * sends the dismiss broadcast after a delay.
 */
package com.iflytek.xiri.custom.reservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.xiri.app.manager.TVManager;

import tv.yuyin.R;

public class RemindDialog implements View.OnClickListener {
	private Context mContext;
	private static RemindDialog instance;
	private WindowManager windowManager;
	private WindowManager.LayoutParams wmParams;
	private RemaindView mView;
	private Reserve reserve;

	public RemindDialog(Context context) {
		this.mContext = context;
		initView();
		// The static field is set only after initView, so instance() returns the previous dialog
		// while this one is being built.
		instance = this;
	}

	public static RemindDialog instance() {
		return instance;
	}

	@SuppressLint("NewApi")
	private void initView() {
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// TYPE_PHONE places the window above ordinary apps, and FLAG_NOT_TOUCH_MODAL lets touches
		// outside it reach the windows behind.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;// 设置window type
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 设置Window flag
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		// The window is sized from the screen: a 1920x1080 display gives a window 960 wide and
		// 1080*2/5 = 432 high.
		wmParams.width = point.x / 2; // 设置悬浮窗口长宽数据
		wmParams.height = point.y * 2 / 5;
		// The layout's root must be a RemaindView, otherwise this cast throws.
		mView = (RemaindView) View.inflate(mContext, R.layout.reserve, null);
		mView.setOnOkAndBackLister(new OnOkAndBackLister() {

			@Override
			public void doBack() {
				cancle();
			}
		});
		mView.findViewById(R.id.cancle).setOnClickListener(this);
		mView.findViewById(R.id.sure).setOnClickListener(this);
		if (ReserveHelper.RESERVED_LIST != null
				&& ReserveHelper.RESERVED_LIST.size() > 0) {
			// poll removes the head of the queue, so each dialog takes one reservation.
			reserve = ReserveHelper.RESERVED_LIST.poll();
			setText(reserve.getChannel(), reserve.getProgram());
		} else {
			finish();
		}
	}

	private void setText(String tvname, String name) {
		TextView textView = (TextView) mView.findViewById(R.id.tvconnent);
		String tempData = mContext.getResources().getString(R.string.reserve_text);
		// The reserve_text format takes the program name first and the channel second.
		tempData = String.format(tempData, name, tvname);
		textView.setText(tempData);
	}

	public void show() {
		windowManager.addView(mView, wmParams);
	}

	private void sure() {
		TVManager.changeChannleByName(new Intent(), reserve.getChannel(), false);
		finish();
	}

	private void cancle() {
		// The in-memory queue is touched only when the stored reservation was removed
		// successfully.
		if (ReserveHelper.removeRederveById(mContext, reserve.getId())) {
			if (ReserveHelper.RESERVED_LIST != null
					&& !ReserveHelper.RESERVED_LIST.isEmpty())
				ReserveHelper.RESERVED_LIST.remove(reserve);
		}
		finish();
		sendCloseBroadcast();
	}

	private void sendCloseBroadcast() {
		// new Handler() binds to the calling thread's Looper. The broadcast goes out 500 ms later,
		// once per call.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction("com.iflytek.xiri.reservation.dismiss");
				mContext.sendBroadcast(intent);
			}
		}, 500);

	}

	@Override
	public void onClick(View v) {
		// Any exception, including one from the channel change, is swallowed, and finish still
		// runs on the paths that reach it.
		try {
			switch (v.getId()) {
			case R.id.sure:
				sure();
				break;
			case R.id.cancle:
				cancle();
				break;
			}
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Errors from removing a view that is not attached are swallowed. Repeated calls, such as
	 * onClick's call after sure or cancle, therefore only add more broadcasts.
	 */
	public void finish() {
		try {
			windowManager.removeView(mView);
		} catch (Exception e) {
		}
		sendCloseBroadcast();
	}

	public interface OnOkAndBackLister {
		void doBack();
	}

	/**
	 * isShown is true only while the view is attached and visible all the way up its hierarchy.
	 */
	public boolean isShowing() {
		return mView.isShown();
	}
}
