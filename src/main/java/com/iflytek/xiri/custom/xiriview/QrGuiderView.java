/*
 * Hosts the QR guide content inside the qr_mainview container. It swaps between a progress layout,
 * a failure layout with a fetched QR image, and background-only screens for success and iOS.
 * mIsPbGShow tracks whether the progress layout is built. mCanExist tracks whether a double back
 * press may close the window. On a confirmed double press the view calls the exit listener
 * supplied by CustomQrGuider, which removes the window.
 */
package com.iflytek.xiri.custom.xiriview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.xiri.custom.IQrGuider;
import com.iflytek.xiri.custom.xiriview.voiceset.MobileQRManager;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

/**
 * 二维码引导界面
 */
public class QrGuiderView extends LinearLayout {
	/** progressBar */
	private ProgressBar mProgressBar;
	/** 下载进度文字*/
	private TextView    mPbTv;
	/** 主布局*/
	private LinearLayout mMainView;
	/** 返回键计次*/
	private int         mKeyBackTimes = 0;
	/** 第一次按返回键系统时间*/
	private long 		mKeyBackTime = 0;
	/** log tag */
	private String      TAG = "QrGuiderView";
	/** 上下文*/
	private Context     mContext;
	/** 下载进度布局*/
	private View        mPbGuiderView;
	/** 判断下载进度界面是否显示*/
	private boolean     mIsPbGShow;
	/** 退出监听器*/
	private CustomQrGuider.IGExitListener mIGExitListener;
	
	public QrGuiderView(Context context, AttributeSet attrs, CustomQrGuider.IGExitListener iGExitListener) {
		super(context, attrs);
		mContext = context;
		// This handler uses the constructing thread. showDlFail replaces it with one bound to the
		// main looper.
		mHandler = new Handler();
		mIGExitListener = iGExitListener;
		LayoutInflater.from(context).inflate(R.layout.view_qr_guider, this, true);
		mMainView = (LinearLayout) findViewById(R.id.qr_mainview);
	}

	/** 当前二维码下载引导是否可以退出*/
	private boolean mCanExist;
	
	/**
	 * 显示下载进度
	 */
	public void showDlGuiderView() {
		MyLog.logD(TAG, "showDlGuiderView" + mIsPbGShow);
		// The progress screen cannot be closed with the back key.
		mCanExist = false;
		// The layout is inflated only once while it stays up, so repeated calls keep the existing
		// bar and its progress. The fail, success and iOS screens reset the flag, which forces a
		// fresh inflate.
		if (!mIsPbGShow) {
			mMainView.removeAllViews();
			mPbGuiderView = View.inflate(mContext, R.layout.view_qr_download, null);
			mProgressBar = (ProgressBar) mPbGuiderView.findViewById(R.id.guider_progress);
			mPbTv = (TextView) mPbGuiderView.findViewById(R.id.qr_dl_pb);
			mMainView.addView(mPbGuiderView);
			mIsPbGShow = true;
		}
	}
	
	/**
	 * 更新下载进度
	 * @param progress
	 */
	public void updateDlPrgress(final int progress) {
		// Values below the bar's current progress are ignored. With the bar at 40, a 35 changes
		// nothing, while 40 again just rewrites the same text.
		if (mProgressBar != null && mPbTv != null && progress >= mProgressBar.getProgress()) {
			mProgressBar.setProgress(progress);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
	        // 定义两个SpannableString,分别设置它们的样式
	        SpannableString s1 = new SpannableString("已下载");
	        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#fbaf05"));
	        SpannableString s2 = new SpannableString(String.valueOf(progress) + "%");
	        // 通过setSpan方法设置它们
	        s2.setSpan(fcs, 0, String.valueOf(progress).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	        // 将它们追加到ssb中
	        ssb.append(s1);
	        ssb.append(s2);
	        mPbTv.setText(ssb);
		}
	}
	
	private Handler     mHandler;
	/**
	 * 下载失败
	 */
	@SuppressWarnings("deprecation")
	public void showDlFail(boolean isAdef) {
		MyLog.logD(TAG, "showDlFail");
		mCanExist = true;
		mIsPbGShow = false;
		mMainView.removeAllViews();
		View failView;
		if (isAdef) {
			failView = View.inflate(mContext, R.layout.view_qrdl_android, null);
		} else {
			failView = View.inflate(mContext, R.layout.view_qrdl_other, null);
		}
		final ImageView iv = (ImageView) failView.findViewById(R.id.qr_iv);
		mHandler = new Handler(Looper.getMainLooper());
		// The bitmap is applied through the main-looper handler, so the ImageView is only touched
		// on the UI thread whichever thread calls onResult.
		MobileQRManager.getMobileQR(mContext, new MobileQRManager.MobileQRListener() {
			
			@Override
			public void onResult(final Bitmap bitmap) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				});
			}
		}, true, XiriUtil.dp2dp(mContext, 300), XiriUtil.dp2dp(mContext, 300), false, 60);
		// The fail layout appears at once; the QR image fills in later, when the posted runnable
		// runs.
		mMainView.addView(failView);
	}
	
	/**
	 * 下载成功
	 */
	public void showDlSuccess(boolean isAdef) {
		mCanExist = true;
		mIsPbGShow = false;
		mMainView.removeAllViews();
		// The old background is cleared before the one matching isAdef is set.
		mMainView.setBackgroundResource(0);
		if (isAdef) {
			mMainView.setBackgroundResource(R.drawable.qr_itip_android);
		} else {
			mMainView.setBackgroundResource(R.drawable.qr_itip_other);
		}
	}
	
	/**
	 * ios手机显示指引
	 */
	public void showIosGuider() {
		mCanExist = true;
		mIsPbGShow = false;
		mMainView.removeAllViews();
		mMainView.setBackgroundResource(0);
		mMainView.setBackgroundResource(R.drawable.qr_ios_guider);
	}
	
	/**
	 * 判断下载进度是否显示
	 * @return
	 */
	public boolean isPbGuiderShow() {
		return mIsPbGShow;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down events return true, meaning handled, unless the exit path replaces this
		// with the onKeyDown result.
		boolean b = true;
		final int action = event.getKeyCode();
		
		MyLog.logD(TAG, "keycode:" + action);
		// Only back presses that are not ACTION_UP are counted. Back key-up events and all other
		// keys go to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			mKeyBackTimes ++;
			MyLog.logD(TAG, "mKeyBackTimes:" + mKeyBackTimes);
			// The first press records its time. It shows the hint toast only when the progress
			// layout is not shown.
			if (mKeyBackTimes == 1) {
				MyLog.logD(TAG, "mKeyBackTimes == 1");
				mKeyBackTime = System.currentTimeMillis();
				//显示按两次返回键提示
				if (!mIsPbGShow) {
					//文字提示
					IQrGuider.GuiderListener iGuiderListener = IQrGuider.getInstance().getIGuiderListener();
					iGuiderListener.showToast("再按一次返回键退出");
				}
			} else if (mKeyBackTimes == 2 && System.currentTimeMillis() - mKeyBackTime < 2000) {
				//判断在两秒内按的返回键
				MyLog.logD(TAG, "mKeyBackTimes == 2");
				if (mCanExist) {
					MyLog.logD(TAG, "mKeyBackTimes == 2 CanExist");
					MyLog.logD(TAG, "dispatchKeyEvent:KEYCODE_BACK mCanExist");
					if (mIGExitListener != null) {
						MyLog.logD(TAG, "mIGExitListener != null");
						// 移除二维码指引界面
						mIGExitListener.exit();
						// The window has already been removed by the listener; the superclass key
						// handling decides the value returned.
						b = super.onKeyDown(action, event);
					}
				}
			}else{
				mKeyBackTimes = 0;
				MyLog.logD(TAG, "mKeyBackTimes = 0");
			}
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}
}
