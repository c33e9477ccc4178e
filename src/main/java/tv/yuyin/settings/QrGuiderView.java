/*
 * Full-window guide shown while a download runs and after it ends. Each show method replaces what
 * mainView shows: a download page with a progress bar, a failure page whose QR image comes from
 * QrCodeGenerator, or a success or iOS page drawn as mainView's background. The downloading and
 * canExit flags set by these methods decide how dispatchKeyEvent treats back presses. Two presses
 * within two seconds call the ExitListener once exit is allowed.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import tv.yuyin.R;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class QrGuiderView extends LinearLayout
{
	private Context context = null;
	private View failView = null;

	public QrGuiderView(Context context, ExitListener guiderExitCallback)
	{
		super(context, null);
		this.context = context;
		handler = new Handler();
		exitListener = guiderExitCallback;
		LayoutInflater.from(context).inflate(
				R.layout.view_qr_guider, this, true);
		mainView = (LinearLayout) findViewById(R.id.qr_mainview);
	}

	/**
	 * Repeated calls while already downloading keep the existing page and progress, but still
	 * block exit.
	 */
	public final void showDownloadGuider()
	{
		Logger.d(tag, "showDlGuiderView" + downloading);
		canExit = false;
		if (!downloading)
		{
			mainView.removeAllViews();
			downloadView = View.inflate(context, R.layout.view_qr_download,
					null);
			progressBar = (ProgressBar) downloadView
					.findViewById(R.id.guider_progress);
			progressText = (TextView) downloadView.findViewById(R.id.qr_dl_pb);
			mainView.addView(downloadView);
			downloading = true;
		}
	}

	public final void setProgress(int percentage)
	{
		if (progressBar != null && progressText != null)
		{
			// Progress only moves forward: with the bar at 40, a call with 35 is ignored and the
			// text is left unchanged.
			if (percentage >= progressBar.getProgress())
			{
				progressBar.setProgress(percentage);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				SpannableString string = new SpannableString("已下载");
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor("#fbaf05"));

				SpannableString spannableString = new SpannableString(String
						.valueOf(percentage) + "%");
				// The color span covers only the digits, so for 75 the text reads 已下载75% with just
				// "75" colored.
				spannableString.setSpan(span, 0,
						String.valueOf(percentage).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				builder.append(string);
				builder.append(spannableString);
				progressText.setText(builder);
			}
		}
	}

	public final void showDownloadFail(boolean isUseAndroid)
	{
		Logger.d(tag, "showDlFail");
		canExit = true;
		downloading = false;
		mainView.removeAllViews();
		if (isUseAndroid)
		{
			failView = View.inflate(context,
					R.layout.view_qrdl_android, null);
		}
		else
		{
			failView = View.inflate(context,
					R.layout.view_qrdl_other, null);
		}
		qrImage = (ImageView) failView.findViewById(R.id.qr_iv);
		// A handler bound to the main looper is created before the QR request starts.
		// QrBitmapSetter receives this view, which holds that handler and qrImage.
		handler = new Handler(Looper.getMainLooper());
		QrCodeGenerator.showQrCode(context, new QrBitmapSetter(this),
				AppUtil.scaleToDisplayWidth(context, 300),
				AppUtil.scaleToDisplayWidth(context, 300), false);
		mainView.addView(failView);
	}

	public final void showDownloadSuccess(boolean isUseAndroid)
	{
		canExit = true;
		downloading = false;
		mainView.removeAllViews();
		mainView.setBackgroundResource(0);
		if (isUseAndroid)
		{
			mainView.setBackgroundResource(R.drawable.qr_itip_android);
		}
		else
		{
			mainView.setBackgroundResource(R.drawable.qr_itip_other);
		}
	}

	public final void showIosGuider()
	{
		canExit = true;
		downloading = false;
		mainView.removeAllViews();
		mainView.setBackgroundResource(0);
		mainView.setBackgroundResource(R.drawable.qr_ios_guider);
	}

	private LinearLayout mainView = null;

	public final boolean isDownloading()
	{
		return downloading;
	}

	private View downloadView = null;
	private boolean downloading;
	ImageView qrImage = null;
	private boolean canExit;
	private ExitListener exitListener = null;
	Handler handler = null;

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean result = true;

		int keyCode = event.getKeyCode();
		Logger.d(tag, "keycode:" + keyCode);

		// Only non-UP back events are counted; back UP events and all other keys go to normal
		// dispatch. Counted back events return true, so they are consumed here unless the exit
		// path runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP)
		{
			backPressCount++;
			Logger.d(tag, "mKeyBackTimes:" + backPressCount);

			// The first press records the time. The toast is skipped while downloading, the only
			// state in which canExit is false after a show method.
			if (backPressCount == 1)
			{
				Logger.d(tag, "mKeyBackTimes == 1");
				lastBackTime = System.currentTimeMillis();
				if (!downloading)
				{
					Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_LONG)
							.show();
				}
			}
			else if (backPressCount == 2
					&& System.currentTimeMillis() - lastBackTime < 2000L)
			{
				Logger.d(tag, "mKeyBackTimes == 2");
				// With canExit false the count stays at 2, so the next press falls to the else
				// branch and resets it.
				if (canExit)
				{
					Logger.d(tag, "mKeyBackTimes == 2 CanExist");
					Logger.d(tag, "dispatchKeyEvent:KEYCODE_BACK mCanExist");
					if (exitListener != null)
					{
						Logger.d(tag, "mIGExitListener != null");
						// Before the listener is called, each held view drops its background
						// drawable and its reference. mainView is null afterwards, so this
						// instance must not be shown again.
						if (mainView != null)
						{
							mainView.setBackgroundResource(0);
							mainView = null;
						}
						if (failView != null)
						{
							failView.setBackgroundResource(0);
							failView = null;
						}
						if (qrImage != null)
						{
							qrImage.setBackgroundResource(0);
							qrImage = null;
						}
						if (downloadView != null)
						{
							downloadView.setBackgroundResource(0);
							downloadView = null;
						}
						exitListener.onExit();
						result = super.onKeyDown(keyCode, event);
					}
				}
			}
			else
			{
				// A third press, or a second press 2000 ms or more after the first, resets the
				// count to 0 without starting a new sequence. With presses at 0 ms and 2500 ms the
				// count ends at 0, and a third press then counts as the first.
				backPressCount = 0;
				Logger.d(tag, "mKeyBackTimes = 0");
			}
		}
		else
		{
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private int backPressCount = 0;
	private long lastBackTime = 0L;
	private String tag = "QrGuiderView";
}
