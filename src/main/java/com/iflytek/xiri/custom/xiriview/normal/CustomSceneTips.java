/*
 * Shows an exit-confirmation overlay with OK and Cancel buttons as a centered system alert window;
 * when the caller reports being in a game, it only sends the exit tip through Xiri feedback. One
 * SceneTipsView is created lazily and reused. mIsShow records whether that view is attached, and
 * onShow, dismiss and both button handlers check it, so the view is added once and removed once.
 * The listener given to onShow receives true for OK and false for Cancel.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.IExitTips;
import com.iflytek.xiri.nlp.NlpManager;

import tv.yuyin.R;

public class CustomSceneTips implements IExitTips.ExitTipsListener {

	private boolean mIsShow = false;
	public WindowManager windowManager;
	public SceneTipsView mTipsView;
	public WindowManager.LayoutParams wmParamsMain;
	
	/**
	 * Created on the first getInstance call; the WindowManager of that first Context is the one
	 * kept.
	 */
	private static CustomSceneTips mCustomInstallPlugin = null;

	public static CustomSceneTips getInstance(final Context context) {
		if(null == mCustomInstallPlugin) {
			mCustomInstallPlugin = new CustomSceneTips(context);
		}
		return mCustomInstallPlugin;
	}

	public CustomSceneTips(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if (wmParamsMain == null) {
			wmParamsMain = new WindowManager.LayoutParams();
			wmParamsMain.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// TYPE_SYSTEM_ALERT lets the tip float above other apps; Android requires the system
			// alert window permission for it.
			wmParamsMain.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			wmParamsMain.format = PixelFormat.RGBA_8888;
			wmParamsMain.gravity = Gravity.CENTER;
			wmParamsMain.y = 0;
			wmParamsMain.x = 0;
			wmParamsMain.alpha = 1.0f;
		}
	}

	@Override
	public void onShow(final Context context, String tips, IExitTips.OnClickCallBackListener listener,
			boolean isInGame) {
		// In a game no window is added: the NlpManager exit tip at index 1 goes out as feedback
		// type 2, and mIsShow is left unchanged.
		if (isInGame) {
			Xiri.getInstance().feedback(
					NlpManager.getInstance(context).getExitTips(1),
					2);
			return;
		}
		if (!mIsShow) {
			if(null == mTipsView){
				mTipsView = new SceneTipsView(context);
			}
			mTipsView.setListener(listener);
			mTipsView.setContent(tips);
			mTipsView.setDefaultFocus();
			windowManager.addView(mTipsView, wmParamsMain);

			mIsShow = true;
		} else {
			if (mTipsView != null) {
				mTipsView.setListener(listener);
				mTipsView.setContent(tips);
			}
		}
	}

	@Override
	public boolean isShow() {
		return mIsShow;
	}

	@Override
	public void dismiss() {
		// mIsShow is cleared only when removeView succeeds; an exception is swallowed and leaves
		// the flag true.
		if (mIsShow) {
			try {
				windowManager.removeView(mTipsView);
				mIsShow = false;
			} catch (Exception e) {
			}
		}
	}

	public class SceneTipsView extends RelativeLayout {
		final View tipsView;
		private TextView mContent;
		private Button mOkBtn;
		private Button mCancelBtn;
		private IExitTips.OnClickCallBackListener mListener;

		public void setListener(IExitTips.OnClickCallBackListener listener) {
			this.mListener = listener;
		}

		public SceneTipsView(Context context) {
			super(context);
			tipsView = LayoutInflater.from(context).inflate(R.layout.exittips_view, this, true);
			mContent = (TextView) tipsView.findViewById(R.id.tips_content);
			mOkBtn = (Button) tipsView.findViewById(R.id.ok);
			mOkBtn.requestFocus();
			mOkBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The listener runs before the window is removed. onShow sets it before the
					// view is added, so it is present by the time a button can be pressed.
					mListener.click(true);
					if (mIsShow) {
						windowManager.removeView(mTipsView);
						mIsShow = false;
					}
				}
			});
			mCancelBtn = (Button) findViewById(R.id.install_dialog_cancel);
			mCancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.click(false);
					if (mIsShow) {
						windowManager.removeView(mTipsView);
						mIsShow = false;
					}
				}
			});
		}

		public void setContent(String content) {
			mContent.setText(content);
		}

		public void setDefaultFocus() {
			if (null != mOkBtn) {
				mOkBtn.requestFocus();
			}
		}
	}

}
