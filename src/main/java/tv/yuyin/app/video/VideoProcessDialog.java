/*
 * Shows one progress message as an overlay window added through WindowManager, shared as a
 * singleton built on the application context. show adds the view and posts ShowDelayTask to run
 * one second later. Until that task runs, dismiss only records the request, so the overlay stays
 * up for at least a second and the task then removes it. The Back key goes through hideInternal,
 * which removes the view at once and calls the DismissCallback. A show call made while already
 * showing is ignored.
 */
package tv.yuyin.app.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import tv.yuyin.R;

public final class VideoProcessDialog {
	private static VideoProcessDialog instance;
	private String tag = "VideoProcessDialog";
	LayoutInflater inflater = null;
	/**
	 * canDismiss is false from show until ShowDelayTask runs, and dismissRequested records a
	 * dismiss made during that window.
	 */
	boolean canDismiss = false;
	boolean dismissRequested = false;
	private Runnable showDelayRunnable = new ShowDelayTask(this);
	private Context context;
	private View dialogView;
	private TextView messageText;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private boolean showing = false;
	private boolean cancelable = true;
	private DismissCallback callback;
	private Handler handler;

	private VideoProcessDialog(Context context) {
		this.context = context;
		// The handler is bound to the main looper, so the delayed task runs on the main thread
		// whatever thread called show.
		handler = new Handler(this.context.getMainLooper());
		windowManager = (WindowManager) context.getSystemService("window");
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.y = 0;
		layoutParams.x = 0;
		layoutParams.alpha = 1.0F;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		inflater = LayoutInflater.from(context);
		dialogView = new DialogLayout(this, this.context);
		messageText = (TextView) dialogView
				.findViewById(R.id.progressdialog_text);
	}

	public static VideoProcessDialog getInstance(Context context) {
		if (instance == null) {
			instance = new VideoProcessDialog(context.getApplicationContext());
		}
		return instance;
	}

	public final void show(String message, DismissCallback callback) {
		if (!showing) {

			showing = true;
			// Both flags are reset on every show, so a request left over from an earlier showing
			// cannot close this one early.
			canDismiss = false;
			dismissRequested = false;
			handler.postDelayed(showDelayRunnable, 1000L);
			this.cancelable = true;
			this.callback = callback;
			messageText.setText(message);
			try {
				windowManager.addView(dialogView, layoutParams);
			} catch (Exception e) {
				// If addView fails, the delayed task is cancelled and showing is cleared, so a
				// later show can try again.
				handler.removeCallbacks(showDelayRunnable);
				showing = false;
			}
		}
	}

	void hideInternal() {
		// Unlike dismiss, this ignores the one-second hold and removes the view immediately,
		// notifying the callback first.
		if (dialogView == null || !showing || !cancelable) {
			return;
		}
		if (callback != null) {
			callback.onDismiss();
		}
		windowManager.removeView(dialogView);
		showing = false;
	}

	/**
	 * Any exception from removeView is swallowed, and a call made while nothing is showing does
	 * nothing.
	 */
	public final void dismiss() {
		try {
			if (dialogView != null && showing) {
				if (canDismiss) {
					windowManager.removeView(dialogView);
					showing = false;
				} else {
					dismissRequested = true;
				}
			}
		} catch (Exception e) {
		}
	}
}
