/*
 * Keeps one floating QR download guide window and serves the guider callbacks through it. Each
 * show call creates the single QrGuiderView if needed and adds it to the WindowManager only while
 * mIsGuiderShow is false. It then switches the view to the requested screen. The window is removed
 * either by disQrGuiderView or by the exit listener that the view calls after a confirmed back
 * press. Both clear the flag, so the next show call adds the same reused view instance again.
 */
package com.iflytek.xiri.custom.xiriview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.IQrGuider;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

/**
 * 二维码下载指引悬浮框
 */
@SuppressWarnings("deprecation")
public class CustomQrGuider implements IQrGuider.GuiderListener {
	/** log tag */
	private  String                TAG = CustomQrGuider.class.getSimpleName();
	/** context */
	private Context             mContext;
	/** WindowManager */
	private WindowManager       mWm;
	/** layoutparams */
	private LayoutParams        mWmParams;
	/** view */
	private QrGuiderView        mGuiderView;
	/** 二维码指示框是否存在*/
	private boolean             mIsGuiderShow;
	/** 退出监听器*/
	private IGExitListener      mIGExitListener;

	/*
	 * 构造函数
	 */
	public CustomQrGuider(Context context) {
		mContext = context;
		mWm = (WindowManager) mContext
				.getSystemService(mContext.WINDOW_SERVICE);
		// 初始化LayoutParams
		mWmParams = new LayoutParams();
		// The window is a full-screen TYPE_PHONE system window, centred with no offset and fully
		// opaque.
		mWmParams.flags |= LayoutParams.FLAG_FULLSCREEN;
		mWmParams.type = LayoutParams.TYPE_PHONE;
		mWmParams.format = PixelFormat.RGBA_8888;
		mWmParams.gravity = Gravity.CENTER;
		mWmParams.y = 0;
		mWmParams.x = 0;
		mWmParams.alpha = 1;
		// 计算视图大小
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The dimensions come back in pixels, are divided by density and truncated to whole dp,
		// then converted back by XiriUtil.dp2px. At density 2.0 a 301px dimen becomes 150 dp. f1
		// sets the height and f2 the width.
		float dp = dm.density;
		float f1 = context.getResources().getDimension(R.dimen.launch_qr_720) / dp;
		float f2 = context.getResources().getDimension(R.dimen.launch_qr_1280) / dp;
		mWmParams.height = XiriUtil.dp2px(context, (int) f1);
		mWmParams.width = XiriUtil.dp2px(context, (int) f2);
		// Each QrGuiderView gets this listener. The flag check keeps a repeated exit from calling
		// removeView on a window that is no longer attached.
		mIGExitListener = new IGExitListener() {
			
			@Override
			public void exit() {
	    		MyLog.logD(TAG, "dispatchKeyEvent:exit");
				if (mIsGuiderShow) {// 移除二维码指引界面
					mWm.removeView(mGuiderView);
					mIsGuiderShow = false;
				}
			}
		};
	}
	
	@Override
	public void showDlFail(boolean isAdef) {
		MyLog.logD(TAG, "showDlFail");
		// The view is built on first use and kept after removal, so its layout state carries over
		// to the next time it is shown.
		if (mGuiderView == null) {
			mGuiderView = new QrGuiderView(mContext, null, mIGExitListener);
		}

		// On the first call the view is added and the fail screen applied; later calls only
		// apply the fail screen. showDlSuccess works the same way. updateProgress only adds the
		// view on its first call, so the first progress value is dropped.
		if (!mIsGuiderShow) {
			mWm.addView(mGuiderView, mWmParams);
			mGuiderView.showDlFail(isAdef);
			mIsGuiderShow = true;
		} else {
			mGuiderView.showDlFail(isAdef);
		}
	}

	@Override
	public void showDlGuider() {
		MyLog.logD(TAG, "showDlGuider");
		if (mGuiderView == null) {
			mGuiderView = new QrGuiderView(mContext, null, mIGExitListener);
		}
		if (!mIsGuiderShow) {
			mWm.addView(mGuiderView, mWmParams);
			// 标记二维码指引出现
			mIsGuiderShow = true;
		}
		// As with the fail and success calls, the progress layout is set up whether or not the view
		// was just added.
		mGuiderView.showDlGuiderView();
	}

	@Override
	public void showDlSuccess(boolean isAdef) {
		MyLog.logD(TAG, "showDlSuccess");
		if (mGuiderView == null) {
			mGuiderView = new QrGuiderView(mContext, null, mIGExitListener);
		}
		if (!mIsGuiderShow) {
			mWm.addView(mGuiderView, mWmParams);
			mGuiderView.showDlSuccess(isAdef);
			mIsGuiderShow = true;
		} else {
			mGuiderView.showDlSuccess(isAdef);
		}
	}

	@Override
	public void showIOSGuider() {
		MyLog.logD(TAG, "showIOSGuider");
		if (mGuiderView == null) {
			mGuiderView = new QrGuiderView(mContext, null, mIGExitListener);
		}
		if (!mIsGuiderShow) {
			mWm.addView(mGuiderView, mWmParams);
			mGuiderView.showIosGuider();
			mIsGuiderShow = true;
		} else {
			mGuiderView.showIosGuider();
		}
	}

	@Override
	public void updateProgress(int progress) {
		if (mGuiderView == null) {
			MyLog.logD(TAG, "mGuiderView null");
			mGuiderView = new QrGuiderView(mContext, null, mIGExitListener);
		}

		// The progress value reaches the screen only through updateDlPrgress. That method ignores
		// it until showDlGuiderView has inflated the progress bar.
		if (!mIsGuiderShow) {
			mWm.addView(mGuiderView, mWmParams);
			// 标记二维码指引出现
			mIsGuiderShow = true;
		} else {
			mGuiderView.updateDlPrgress(progress);
		}
	}

	@Override
	public void disQrGuiderView() {
		// 判断移除
		if (mIsGuiderShow) {
			// This does the same removal as the exit listener, so either path leaves the flag
			// consistent for the next add.
			mWm.removeView(mGuiderView);
			mIsGuiderShow = false;
		}
	}

	@Override
	public boolean isQrGuiderShow() {
		return mIsGuiderShow;
	}
	
	/**
	 * Returns false before any view exists. Otherwise it reports whether the progress layout is
	 * currently built, the same as isQrPbGuiderShow.
	 */
	public boolean isPbgShow() {
		boolean isPbgShow = false;
		if (mGuiderView != null) {
			isPbgShow = mGuiderView.isPbGuiderShow();
		}
		return isPbgShow;
	}
	
	@Override
	public void showToast(String content) {
		// QrGuiderView reaches this through IQrGuider to show its "press back again" hint.
		Xiri.getInstance().showToastText(content);
	}

	@Override
	public boolean isQrPbGuiderShow() {
		boolean isQrPbGuiderShow = false;
		if (mGuiderView != null) {
			isQrPbGuiderShow = mGuiderView.isPbGuiderShow();
		}
		return isQrPbGuiderShow;
	}
	
	/**
	 * The interface is package-private, implemented in the constructor and invoked by QrGuiderView
	 * on a confirmed back press.
	 */
	interface IGExitListener {
		void exit();
	}
}
