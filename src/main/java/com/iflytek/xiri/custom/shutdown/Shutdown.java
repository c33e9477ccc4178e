/*
 * Shows one centered overlay window holding a shutdown button, added through the WindowManager
 * over other apps. The single instance sets the window size and flags once, and show() adds a new
 * view only when none is attached. The shutDownView field is the shared flag for "attached". Both
 * the button and the back key remove the overlay and clear that flag, so a later show() inflates a
 * fresh view.
 */
package com.iflytek.xiri.custom.shutdown;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.xiri.utility.ShutdownTool;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

public class Shutdown {
	private WindowManager wm;
	private ShutDownView shutDownView;
	private Context mContext;
	/**
	 * Created on first use; the Context passed on that first call is the one kept for every later
	 * caller.
	 */
	private static Shutdown shutdown;
	private WindowManager.LayoutParams wParams;
	public WindowManager.LayoutParams wmParamsMain;

	public static Shutdown getInstance(Context context) {
		if (shutdown == null) {
			shutdown = new Shutdown(context);
		}
		return shutdown;
	}

	private Shutdown(Context context) {
		this.mContext = context;
		this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = PixelFormat.RGBA_8888;
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1f;

		// The window is a fixed 666 by 400 dp, converted to pixels for the current display.
		wParams.height = XiriUtil.dp2px(context, 400);
		wParams.width = XiriUtil.dp2px(context, 666);
	}

	public void show() {
		// Null means no overlay is attached, so repeated calls never add a second view.
		if (shutDownView == null) {
			shutDownView = new ShutDownView(mContext);
			wm.addView(shutDownView, wParams);
		}
	}

	class ShutDownView extends RelativeLayout {

		private View view;
		private Button shutdownBtn;

		public ShutDownView(Context context) {
			this(context, null);
		}

		public ShutDownView(Context context, AttributeSet attrs) {
			super(context, attrs);
			view = LayoutInflater.from(context).inflate(R.layout.shutdown_layout, this, true);
			shutdownBtn = (Button) view.findViewById(R.id.click_to_shutdown);
			shutdownBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shutdown request is made before the overlay is removed; clearing the
					// field lets the next show() build a new view.
					ShutdownTool.getInstance(mContext).processShutdown();
					if (shutDownView != null) {
						wm.removeView(shutDownView);
						shutDownView = null;
					}
				}
			});
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Back arrives as both a down and an up event, and the null check stops the second one
			// from removing the view again; the event is still passed on.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (shutDownView != null) {
					wm.removeView(shutDownView);
					shutDownView = null;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}
}
