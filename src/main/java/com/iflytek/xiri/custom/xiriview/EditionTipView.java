/*
 * Shows an inflated tip bar as a toast-type window pinned to the top-left corner and removes it
 * after a delayed handler message. The constructor inflates the layout and builds the window
 * parameters. showEditionTipViewAfterMinuteDismiss adds the view and schedules the message. The
 * handler then calls dismissEditonToast, which removes the view and drops the reference.
 */
package com.iflytek.xiri.custom.xiriview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.yuyin.R;

/** 版本提示条*/
public class EditionTipView {

    /** 语音提示浮标显示时间*/
    private static final int FLOAT_VIEW_DISPLAY_TIME = 2000;
    /** 标识当前提示条是否显示*/
    private boolean                 mIsVisible = false;
    
    /** 控件父容器*/
    private RelativeLayout mRelativeLayout;
    /** 文本容器*/
    private TextView mTextView;
    /** 上下文*/
    private Context mContext;
    /** 提示框*/
    private Toast mToast;
    /** 外壳布局填充器*/
    private LayoutInflater mInflater;

    
    /** 系统显示管理器*/
    private WindowManager mWM;
    /** 布局参数*/
    private android.view.WindowManager.LayoutParams mParams;
	private View edtionTipView;
    
    /**
     * 版本提示条构造函数
     * @param context
     */
    public EditionTipView(Context context) {
        mContext = context;
        //构造布局填充器
        mInflater = LayoutInflater.from(mContext);
        edtionTipView = mInflater.inflate(R.layout.edition_layout_tip, null);
        //构造吐司
        mToast = new Toast(mContext);
        // mWM is still null inside the constructor, so this block runs on every construction.
        if (mWM==null) {
        	
        	
        	mWM = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE); 
        	 //更多的参数请参考  WindowManager.LayoutParams
        	mParams =new android.view.WindowManager.LayoutParams();   
        	mParams.height  = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        	mParams.width  = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        	// The screen stays on while the bar is visible. Touch and focus go to the windows
        	// underneath, so the bar never takes input.
        	mParams.flags =  android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
        			 | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE 
        			 | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        	mParams.gravity  =android.view.Gravity.LEFT|android.view.Gravity.TOP; //调整悬浮窗口至左上角 
        	
	        mParams.format = android.graphics.PixelFormat.TRANSLUCENT;//更改背景为透明 ，否则为黑色背景
	        mParams.type =android.view.WindowManager.LayoutParams. TYPE_TOAST;  
        }
    }
    
    /**
     * 显示提示条
     */
    private void showEditonToast() {
    	TextView editonTextView = (TextView) edtionTipView.findViewById(R.id.editon_tip);
    	// The text is HTML with a coloured, enlarged font run followed by a plain suffix;
    	// Html.fromHtml turns it into styled text.
    	editonTextView.setText(Html.fromHtml("<font color=\"#f1a209\" size='20'><big>星辰语音盒</big></font>演示版"));
    	mWM.addView(edtionTipView,mParams);
    }
    
    /**
     * 取消提示条
     */
    private void dismissEditonToast() {
		if (mWM != null) {
			if (edtionTipView != null) {
				mWM.removeView(edtionTipView);
				// Clearing the reference makes a later dismiss do nothing instead of removing the
				// view twice.
				edtionTipView = null;
			}
		}
    }
    
    /**
     * This no-argument Handler binds to the looper of the thread that constructs the object, so
     * dismissal runs on that thread.
     */
    private Handler mHandler = new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		 dismissEditonToast();
    	}
    	
    };
    /**
     * 设定为1分钟后后消失
     */
    public void showEditionTipViewAfterMinuteDismiss(){
    	showEditonToast();
    	Message msg = mHandler.obtainMessage();
    	// The delay is 1000*60 = 60000 ms. handleMessage ignores the message contents, so any
    	// message on this handler dismisses the bar.
    	mHandler.sendMessageDelayed(msg, 1000*60);
    }
}
