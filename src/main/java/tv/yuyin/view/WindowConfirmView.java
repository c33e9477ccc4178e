/*
 * Shows a centered OK/Cancel dialog window with one line of text and reports the user's choice to
 * an IConfirm callback. One shared instance holds the window and the callback, and show() sets
 * both the text and the callback on every call. Either button calls the callback and then removes
 * the window, so the next show() builds a new view.
 */
package tv.yuyin.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.util.AppUtil;

public class WindowConfirmView {
	private static WindowConfirmView mPowerOffView = null;
	private boolean isShow;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wParams = null;
	private Context mContext;
	private LayoutInflater inflater;
	private MyView view;
	/**
	 * Both are set when MyView is built and on each show(); the button handlers read iConfirm at
	 * click time.
	 */
	TextView textView;
	IConfirm iConfirm;
	public static WindowConfirmView getInstance(Context context) {
		if (mPowerOffView == null) {
			mPowerOffView = new WindowConfirmView(context);
		}
		return mPowerOffView;
	}

	private WindowConfirmView(Context context) {
		this.mContext = context;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = PixelFormat.RGBA_8888; // 设置图片格式
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1.0f;
		// The window has a fixed size of 650 by 400 dp, converted to pixels through
		// AppUtil.dpToPx.
		wParams.height = AppUtil.dpToPx(context, 400);
		wParams.width = AppUtil.dpToPx(context, 650);
		inflater = LayoutInflater.from(context);
		
		
	}

	public void show(String text, IConfirm confirm) {
		// The window is added only when not showing; later calls while it is showing just replace
		// the text and the callback.
		if (!isShow) {
			isShow = true;
			if(view == null)
			{
				view = new MyView(mContext);				
			}
			wm.addView(view, wParams);
		}
		// textView is assigned inside the MyView constructor, so on the first call it is set by
		// the code just above.
		textView.setText(text);
		iConfirm = confirm;
	}

	private void dismiss() {
		if(view !=null)
		{
			wm.removeView(view);
			isShow  = false;
		}
		view = null;
	}

	class MyView extends RelativeLayout {

		public MyView(Context context) {
			super(context);
			// inflate with attach set to true returns the root, which is this MyView, so the cast
			// holds and the outer view field points to it even before show() assigns it.
			view =(MyView) inflater.inflate(R.layout.layout_confirm, this, true);
			textView = (TextView) findViewById(R.id.tips_content);
			Button okBtn = (Button) view.findViewById(R.id.ok);
			Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The callback runs before the window is removed.
					iConfirm.onOK();
					dismiss();
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					iConfirm.onCancel();
					dismiss();
				}
			});

		}
	}
	
	public interface IConfirm
	{
		void onOK();
		void onCancel();
	}
}
