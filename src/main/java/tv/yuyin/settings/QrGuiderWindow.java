/*
 * Singleton that attaches one QrGuiderView to the WindowManager as a full-screen TYPE_PHONE window
 * and forwards download-state calls to it. Whichever show method runs first creates the view.
 * guiderShowing records whether the view is attached, so each show method adds it at most once and
 * hide removes it only when attached. The two static access methods clear guiderShowing and
 * guiderView from outside the class.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import tv.yuyin.R;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * 整个窗口来显示二维码
 */
public final class QrGuiderWindow
{
	private Context context;
	WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	QrGuiderView guiderView;
	boolean guiderShowing;
	String TAG = "CustomQrGuider";
	private ExitListener exitListener;

	/**
	 * Sets guiderShowing to false and returns false; it does not remove the view from the
	 * WindowManager.
	 */
	static boolean access$2200(QrGuiderWindow window)
	{
		window.guiderShowing = false;
		return false;
	}

	/**
	 * Dropping the reference makes the next show method build a new QrGuiderView.
	 */
	static QrGuiderView access$2300(QrGuiderWindow window)
	{
		window.guiderView = null;
		return null;
	}

	private QrGuiderWindow(Context c)
	{
		context = c;
		windowManager = (WindowManager) context.getSystemService("window");
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = layoutParams.flags
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.y = 0;
		layoutParams.x = 0;
		layoutParams.alpha = 1.0f;

		// Each dimension is converted from pixels to dp by dividing by density, truncated to an
		// int, then converted back with AppUtil.dpToPx. The window height comes from launch_qr_720
		// and the width from launch_qr_1280.
		float dimenDp1024 = context.getResources().getDisplayMetrics().density;
		float width = context.getResources().getDimension(R.dimen.launch_qr_720)
				/ dimenDp1024;
		float height = context.getResources().getDimension(R.dimen.launch_qr_1280)
				/ dimenDp1024;
		layoutParams.height = AppUtil
				.dpToPx(context, (int) width);
		layoutParams.width = AppUtil
				.dpToPx(context, (int) height);

		// One GuiderExitListener built on this window is passed to every QrGuiderView it creates.
		exitListener = new GuiderExitListener(this);
	}

	public static QrGuiderWindow getInstance(Context conext)
	{
		// The first caller's context is kept for the life of the singleton; contexts passed later
		// are ignored.
		return null == instance ? (instance = new QrGuiderWindow(conext))
				: instance;
	}

	public final void showDownloadFail(boolean isUseAndroid)
	{
		Logger.d(TAG, "showDlFail");
		if (null == guiderView)
		{
			guiderView = new QrGuiderView(context, exitListener);
		}
		// The fail page is set whether or not the call first attaches the window; success does the
		// same. Progress is applied only when the window is already showing.
		if (!guiderShowing)
		{
			windowManager.addView(guiderView, layoutParams);
			guiderView.showDownloadFail(isUseAndroid);
			guiderShowing = true;
		}
		else
		{
			guiderView.showDownloadFail(isUseAndroid);
		}
	}

	public final void showDownloadGuider()
	{
		Logger.d(TAG, "showDlGuider");
		if (guiderView == null)
		{
			guiderView = new QrGuiderView(context, exitListener);
		}
		if (!guiderShowing)
		{
			windowManager.addView(guiderView, layoutParams);
			guiderShowing = true;
		}
		guiderView.showDownloadGuider();
	}

	public final void showDownloadSuccess(boolean isUseAndroid)
	{
		Logger.d(TAG, "showDlSuccess");
		if (guiderView == null)
		{
			guiderView = new QrGuiderView(context, exitListener);
		}
		if (!guiderShowing)
		{
			windowManager.addView(guiderView, layoutParams);
			guiderView.showDownloadSuccess(isUseAndroid);
			guiderShowing = true;
		}
		else
		{
			guiderView.showDownloadSuccess(isUseAndroid);
		}
	}

	public final void showIosGuider()
	{
		Logger.d(TAG, "showIOSGuider");
		if (guiderView == null)
		{
			guiderView = new QrGuiderView(context, exitListener);
		}
		if (!guiderShowing)
		{
			windowManager.addView(guiderView, layoutParams);
			guiderView.showIosGuider();
			guiderShowing = true;
		}
		else
		{
			guiderView.showIosGuider();
		}
	}

	public final void showDownloadProgress(int percentage)
	{
		if (guiderView == null)
		{
			Logger.d(TAG, "mGuiderView null");
			guiderView = new QrGuiderView(context, exitListener);
		}
		if (!guiderShowing)
		{
			windowManager.addView(guiderView, layoutParams);
			guiderShowing = true;
		}
		else
		{
			guiderView.setProgress(percentage);
		}
	}

	public final void hide()
	{
		// hide keeps guiderView, so a later show method reattaches the same view with its current
		// page.
		if (guiderShowing)
		{
			windowManager.removeView(guiderView);
			guiderShowing = false;
		}
	}

	private static QrGuiderWindow instance = null;

	public final boolean isShown()
	{
		return guiderShowing;
	}

	public final void showToast(String toastText)
	{
		Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}

	public final boolean isGuiderActive()
	{
		// Returns false when no view has been created yet.
		return guiderView != null ? guiderView.isDownloading() : false;
	}
}
