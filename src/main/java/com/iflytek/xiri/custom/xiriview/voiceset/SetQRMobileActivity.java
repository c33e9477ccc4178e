/*
 * Shows a QR code image that arrives asynchronously from MobileQRManager. The activity closes on a
 * second back press within two seconds, or when the com.iflytek.xiri.destoryqr broadcast arrives.
 * The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

public class SetQRMobileActivity extends Activity {
	
	private final String TAG = "SetQRMobileActivity";
	public static final String FILE_ITEM_WINDOW_NEED_SHOW_TIME = "FILE_QR_MOBILE_WINDOW_NEED_SHOW_TIME";
	
	private ImageView mImageView = null;
	private Bitmap mBmpBg;
	private Bitmap mBmpPeople;
	private FinishReceiver mReceiver;
	/**
	 * Bound to the main looper, so the QR result is applied to the ImageView on the UI thread
	 * whichever thread delivers it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Finishes the activity on the broadcast action registered in onCreate.
	 */
	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.logD(TAG, "finish SetQRMobileActivity");
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mobile_qr_tip);
		
		Collector.getInstance(this).countView("qrView");
		initView();
		
		mImageView = (ImageView) findViewById(R.id.tv_qr);
		MobileQRManager.getMobileQR(this, new MobileQRManager.MobileQRListener() {
			@Override
			public void onResult(final Bitmap bitmap) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageView.setImageBitmap(bitmap);
					}
				});
			}
		}, false, XiriUtil.dp2dp(this, 380),XiriUtil.dp2dp(this, 380),true,60);
		
		mReceiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.xiri.destoryqr");
		registerReceiver(mReceiver, filter);
	}

	private void initView() {
	}
	
	private int mKeyBackTimes = 0;
	private long mKeyBackTime = 0;
	/**
	 * Back needs two presses: the first stores the time and shows a hint, and a second within 2000
	 * ms goes to super. A slower second press resets the count to zero without a hint, so the next
	 * press counts as the first again. Other keys pass straight to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reBack = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mKeyBackTimes++;
			if(mKeyBackTimes == 1){
				mKeyBackTime = System.currentTimeMillis();
				Xiri.getInstance().showToastText("再按一次返回键退出");
			}else if(mKeyBackTimes == 2 && (System.currentTimeMillis() - mKeyBackTime) < 2000){
				reBack = super.onKeyDown(keyCode, event);
			}else{
				mKeyBackTimes = 0;
			}
		}else{
			reBack = super.onKeyDown(keyCode, event);
		}
		return reBack;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; each bitmap is recycled only when it is
		// non-null.
		unregisterReceiver(mReceiver);
		if(mBmpBg != null){
			mBmpBg.recycle();
		}
		if(mBmpPeople != null){
			mBmpPeople.recycle();
		}
	}
}
