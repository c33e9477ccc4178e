/*
 * Shows one power-off confirmation panel as a centered 650x400 dp overlay window, reusing a lazily
 * created shared instance. show() adds the panel once, guarded by isShow; OK passes the power
 * keycode to XiriCore and then removes the panel, while Cancel only removes it. The view field and
 * isShow are shared by show(), dismiss() and the inner view's listeners.
 */
package tv.yuyin.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.R;
import tv.yuyin.utility.XiriUtil;

/**
 * 关机提示框
 */
public class PowerOffView {
    /**
     * Holds the single instance; only the Context given on the first getInstance call is kept.
     */
    private static PowerOffView mPowerOffView;
    private MyView view;
    private WindowManager wm;
    private WindowManager.LayoutParams wParams;
    private LayoutInflater inflater;
    private Context mContext;
    private boolean isShow;// 用于防止多次添加
    public static PowerOffView getInstance(Context mContext) {
        if (mPowerOffView == null)
            mPowerOffView = new PowerOffView(mContext);
        return mPowerOffView;
    }
    
    private PowerOffView(Context mContext) {
        this.mContext = mContext;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wParams = new WindowManager.LayoutParams();
        wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wParams.format = PixelFormat.RGBA_8888;
        wParams.gravity = Gravity.CENTER;
   
        wParams.y = 0;
        wParams.x = 0;
        wParams.alpha=1.0f;
        wParams.height = XiriUtil.dp2px(mContext, 400);
        wParams.width = XiriUtil.dp2px(mContext, 650);
        inflater = LayoutInflater.from(mContext);
    }
    
    public void show() {
        // While the panel is on screen, repeat calls return here until dismiss() clears the flag.
        if (isShow) {
            return;
        } else {
            isShow = true;
        }
        if (view == null)
            view = new MyView(mContext);
        wm.addView(view, wParams);
    }
    
    private void dismiss() {
    	if(view!=null){
    		wm.removeView(view);
            isShow = false;
    	}
    	// Clearing view makes the next show() inflate a fresh panel.
    	view = null;
    }
    
    class MyView extends RelativeLayout {
        public MyView(Context context) {
            super(context);
            // With attachToRoot true, inflate returns this, so view already points at this panel
            // before show() assigns it.
            view = (MyView) inflater.inflate(R.layout.layout_power_off, this, true);
            Button okBtn=(Button)view.findViewById(R.id.ok);
            Button cancelBtn=(Button)view.findViewById(R.id.dialog_cancel);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	 Bundle extras = new Bundle();
                     extras.putInt("keycode", KeyEvent.KEYCODE_POWER);
                     // Sends the keycode under "keycode" with the "SIMULATEKEY" command; the panel
                     // closes right after, without waiting on any result.
                     XiriCore.getInstance(mContext).runInSystem(extras, "SIMULATEKEY");
                     dismiss();
                }
            });
            cancelBtn.setOnClickListener(new OnClickListener() {
            	
                @Override
                public void onClick(View v) {
               	 dismiss();
                }
            });
        }
         
    }
}
