/*
 * Shows a confirmation overlay with a tip text and an OK button that counts down, then runs the
 * given AppBase.IExecutor by itself if the user does nothing. A single shared instance holds the
 * window, the executor and a Handler whose runnable ticks every 1.5 seconds. show() restarts the
 * count, and dismiss() stops it. OK runs onDo, while Cancel or Back run onCancel and then call
 * XiriCore exit. When the caller says a game is in front, no window is shown and the tip goes to
 * XiriCore feedBack instead.
 */
package tv.yuyin.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import tv.yuyin.R;
import tv.yuyin.app.AppBase;
import tv.yuyin.app.AppManager;
import tv.yuyin.utility.MyLog;

public class SceneExitTipView {

    private static SceneExitTipView mSceneExitTipView;

    private boolean mIsShow;
    /**
     * Replaced on every show(), so buttons, Back and the timer all use the executor from the
     * latest call.
     */
    private AppBase.IExecutor mIExecutor;

    public WindowManager.LayoutParams wmParamsMain;
    public SceneTipsView mTipsView;
    public WindowManager windowManager;
    private Context mContext;
    
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Number of ticks left before the automatic OK; show() resets it to 3.
	 */
	private int mCountDown = 3;
	
	private String TAG ="SceneExitTipView";
    public SceneExitTipView(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if(wmParamsMain == null)
		{
			wmParamsMain = new WindowManager.LayoutParams();
			wmParamsMain.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			wmParamsMain.type= WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			wmParamsMain.format = PixelFormat.RGBA_8888;    // 设置图片格式
			wmParamsMain.gravity = Gravity.CENTER;
			wmParamsMain.y = 0;
			wmParamsMain.x = 0;
			wmParamsMain.alpha = 1.0f;
		}
		
		mContext = context;
		mHandler = new Handler();
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Does nothing if the window was dismissed before this tick ran.
				if(mIsShow && mTipsView != null)
				{
					// Trace: ticks at 1.5 s, 3 s and 4.5 s after show() display 3, 2 and 1; the
					// tick at 6 s finds 0, so it dismisses the window and calls onDo.
					if(mCountDown> 0)
					{
						mTipsView.refreshCountTime(mCountDown);
						mCountDown--;
						mHandler.postDelayed(mRunnable, 1500);
					
					}else
					{
						dismiss();
						mIExecutor.onDo();
						mHandler.removeCallbacks(mRunnable);
					}
					
				}
			}
		};
		
    }

	public static SceneExitTipView getInstance(Context context)
	{
		if(mSceneExitTipView == null)
		{
			mSceneExitTipView = new SceneExitTipView(context);
		}
		return mSceneExitTipView;
	}
	
	/**
	 * Each call that is not in a game resets the count and restarts the timer, so repeated calls
	 * push back the automatic OK.
	 */
	public void show(Context context, String Tips,AppBase.IExecutor mIExecutor,boolean isInGame)
	{
		this.mIExecutor = mIExecutor;
		if (isInGame){
			// In a game the tip is only passed to feedBack with the argument 2; no window is added
			// and no timer starts.
			XiriCore.getInstance(context).feedBack(Tips, 2);
		} else {
			mCountDown = 3;
			// If the window is already showing, only the text and focus change and it is not added
			// again.
			if (mIsShow){
				mTipsView.setContent(Tips);
				mTipsView.setDefaultFocus();
			} else {
				if (mTipsView == null){
					mTipsView = new SceneTipsView(context);
				}
				mTipsView.setContent(Tips);
				mTipsView.setDefaultFocus();
				windowManager.addView(mTipsView, wmParamsMain);
				mIsShow = true;
			}
			// Removes any pending tick before posting, so only one countdown runs at a time.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 1500);
		}
	}
	
	public void dismiss()
	{
		if(mIsShow)
		{
			if(mTipsView != null)
			{
				windowManager.removeView(mTipsView);
				// mTipsView is cleared, so the next show() inflates a new view.
				mTipsView = null;
				mIsShow = false;
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}

    public class SceneTipsView extends RelativeLayout {
        private View tipsView;
        private Button mOkBtn;
        private TextView mContent;
        private TextView mTipTv;
		private Button mCancelBtn;
		private List<AppManager.SupportApp> mApps;
    	private Context mContext;
        public SceneTipsView(Context context) {
            super(context);
			mContext = context;
            tipsView = LayoutInflater.from(context).inflate(R.layout.layout_scene_exit, this, true);
            mContent = (TextView) tipsView.findViewById(R.id.tips_content);
            String strTipKey = "您可以直接按<font color=#45A5D5>语音键</font>取消并重说";
            mTipTv = (TextView) tipsView.findViewById(R.id.tips_help);
            // The hint is HTML, so Html.fromHtml draws the key name in the given color.
            mTipTv.setText(Html.fromHtml(strTipKey));
			mOkBtn = (Button) tipsView.findViewById(R.id.ok);
            mOkBtn.requestFocus();
            mOkBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // dismiss() also removes the pending tick, so no automatic onDo follows this
                    // click.
                    dismiss();
                    mIExecutor.onDo();
                }
            });
            mCancelBtn=(Button) findViewById(R.id.install_dialog_cancel);
            mCancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// onCancel runs before the window is removed; then XiriCore exit is called.
					mIExecutor.onCancel();
					dismiss();
					XiriCore.getInstance(mContext).exit();
				}
			});
        }
        
        public void setContent(String content) {
            mContent.setText(content);
        }
        
        public void setDefaultFocus() {
			if (mOkBtn != null) {
				mOkBtn.requestFocus();
			}
		}
        
        public void refreshCountTime(int countDown)
        {
        	// The number is the tick count, and ticks are 1.5 s apart.
        	mOkBtn.setText("确定 ["+countDown+"秒]");
        }

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				MyLog.logD(TAG, "event.getKeyCode() = " + event.getKeyCode());
				// Key down is consumed so Back is acted
				// on only once, at key up.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					MyLog.logD(TAG, "dismiss tip view");
					mIExecutor.onCancel();
					dismiss();
					XiriCore.getInstance(mContext).exit();
					// The window is already removed here, and false is returned rather than true.
					return false;
				}
			}
			return super.dispatchKeyEvent(event);
		}

        
        
    }

    
}
