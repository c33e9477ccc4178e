/*
 * Shows short text in a toast-type window that takes no touch or focus, reusing one TextView
 * inside a full-width RelativeLayout. The single instance tracks whether the layout is attached.
 * show() adds the layout only when needed, sets the text and restarts a Handler timer that removes
 * it after the given duration. keep() cancels that timer, so the text stays until cancel() or a
 * later show().
 */
package tv.yuyin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.utility.XiriUtil;

/**
 * 自定义的toast，确保在所以界面上都能展示出来
 * 
 */
public class XiriToast {

	/**
	 * getInstance builds it from the application Context, so it holds no Activity.
	 */
	private static XiriToast instance = null;
	/**
	 * 是否正在显示
	 */
	private boolean mIsVisible = false;
	/**
	 * 通过handle延时的移除view，显示的时间就是等于handle延时的时间
	 */
	private Handler mHandler = new Handler();

	/**
	 * Removes the layout only if it is still attached, so it does nothing after cancel().
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIsVisible) {
				mWM.removeView(mRelativeLayout);
				mIsVisible = false;
			}
		}
	};
	/**
	 * 设置默认的显示时间
	 */
	private static final int FLOAT_VIEW_DISPLAY_TIME = 2000;
	
	private Context mContext;
	private WindowManager mWM;
	private WindowManager.LayoutParams mParams;
	/**
	 * 单例加入一个view
	 */
	private TextView mTextView;
	private RelativeLayout mRelativeLayout;
	private XiriToast(Context context) {
		mContext = context;
		mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		/**
		 * 设置宽，宽和父窗口一样，然后通过TextView的wrap_content
		 * 在通过gravity属性，确定，view处于什么位置
		 */
		mParams.width = WindowManager.LayoutParams.FILL_PARENT;
		// Not touchable and not focusable, so touches and keys go to the windows underneath.
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Offsets the window vertically by a fraction of the display height.
		mParams.verticalMargin = 0.38f;
		mParams.format = PixelFormat.TRANSLUCENT;
		/**
		 * 设置窗口类型为toast窗口
		 */
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;

		/**
		 * 新建TextView显示内容
		 */
		mTextView = new TextView(context);
		mTextView
				.setBackgroundResource(R.drawable.dark_blue_bg);
		ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(textParams);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setGravity(Gravity.CENTER);
		// Text size and padding come from XiriUtil.getSize with the base values 28, 16 and 14; the
		// paddings are cut to whole pixels.
		mTextView.setTextSize(XiriUtil.getSize(context, 28));
		int padLR = (int) XiriUtil.getSize(context, 16);
		int padTB = (int) XiriUtil.getSize(context, 14);
		mTextView.setPadding(padLR, padTB, padLR, padTB);
		/**
		 * 添加到relativelayout中，方便通过gravity属性控制位置
		 */
		mRelativeLayout = new RelativeLayout(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		mRelativeLayout.setLayoutParams(params);
		mRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		/**
		 * 将TextView加入到mRelativeLayout中，便于控制位置
		 */
		mRelativeLayout.addView(mTextView);
	}
	public static XiriToast getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new XiriToast(context.getApplicationContext());
		}
		return instance;
	}
	
	public void cancel() {
		if (mIsVisible) {
			mWM.removeView(mRelativeLayout);
			mIsVisible = false;
		}
	}
	/**
	 * Cancels the pending auto-hide; the next show() posts a new one.
	 */
	public void keep() {
		mHandler.removeCallbacks(mRunnable);
	}
	public void show(String text, long duration)
	{
		//文字前后各留两个空格
		mTextView.setText("  " + text + "  ");
		// The layout is added only when not visible, so a repeated show just replaces the text.
		if(!mIsVisible)
		{
			mWM.addView(mRelativeLayout, mParams);
		}
		mIsVisible = true;
		
		// The last call's duration wins: show with 3000, then show with 1000 a second later hides
		// the toast 1000 ms after the second call.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, duration);
	}

}
