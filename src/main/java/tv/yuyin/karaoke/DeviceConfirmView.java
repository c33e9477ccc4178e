/*
 * Shows a small confirm/cancel dialog as a floating window added straight to the WindowManager,
 * not through an Activity. One instance is shared through getInstance and is built with the first
 * context given. show adds the inflated view and stores the caller's listener. A click on either
 * button reports true or false to that listener and then calls dismiss, which removes the view and
 * drops the listener. The showing flag keeps add and remove calls paired.
 */
package tv.yuyin.karaoke;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

public class DeviceConfirmView {
	private static final String	TAG			= "DeviceConfirmView";

	private static final int	MAXCOUNT	= 8;

	private static DeviceConfirmView	mDeviceConfirmView = null;
	
	/**
	 * Sets up a centered, wrap-content overlay window of type TYPE_PHONE, then inflates the view
	 * once; that view is reused on every show.
	 */
	private DeviceConfirmView(Context context) {
		this.mContext = context;
		mWParams = new WindowManager.LayoutParams();
		mWParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mWParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWParams.format = PixelFormat.RGBA_8888;
		mWParams.gravity = Gravity.CENTER;
		mWParams.y = 0;
		mWParams.x = 0;
		mWParams.alpha = 1.0f;
		mWParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		initView();
	}
	
	/**
	 * Later calls return the same instance and ignore their context argument.
	 */
	public static DeviceConfirmView getInstance(Context context) {
		if (mDeviceConfirmView == null) {
			mDeviceConfirmView = new DeviceConfirmView(context);
		}
		return mDeviceConfirmView;
	}

	private Context						mContext				= null;
	private WindowManager.LayoutParams	mWParams				= null;
	private WindowManager				mWindowManager			= null;
	private View						mView					= null;
	private ListView					deviceListView			= null;
	private Button						confirmbtn;
	private Button						cancelbtn;
	private Handler						mHandler				= new Handler(Looper.getMainLooper());
	private boolean						showing					= false;
	private int							countdown				= MAXCOUNT;

	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.layout_device_confirm,
				null, false);
		confirmbtn = (Button) mView.findViewById(R.id.deviceconfirm_confirmbtn);
		cancelbtn = (Button) mView.findViewById(R.id.deviceconfirm_cancelbtn);
		confirmbtn.setOnClickListener(onclicklistener);
		cancelbtn.setOnClickListener(onclicklistener);
	}

	private OnConfirmListener listener = null;
	
	public void show(OnConfirmListener listener) {
		// Guards against adding the same view twice; a call while already showing also keeps the
		// earlier listener.
		if (!showing) {
			MyLog.logD(TAG, "DeviceConfirmView show");
			mWindowManager.addView(mView, mWParams);
			showing = true;
			this.listener = listener;
			// Cancel gets focus first, so pressing the focused button right away declines.
			cancelbtn.requestFocus();
		}
	}


	public void dismiss() {
		if (showing) {
			mWindowManager.removeView(mView);
			showing = false;
			// Cleared so a later click cannot reach a caller that has already been dismissed.
			listener = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}



	private View.OnClickListener	onclicklistener	= new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													switch (v.getId()) {
														case R.id.deviceconfirm_confirmbtn:
															// The listener is read before dismiss runs, since
															// dismiss sets it to null.
															if (listener != null) {
																listener.onConfirm(true);
															}
															break;
														case R.id.deviceconfirm_cancelbtn:
															if (listener != null) {
																listener.onConfirm(false);
															}
															break;
													}
													dismiss();
												}

											};

	public interface OnConfirmListener {

		public void onConfirm(boolean confirm);

	}

}
