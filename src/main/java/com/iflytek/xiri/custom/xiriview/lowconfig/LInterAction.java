/*
 * Bridges Xiri's view callbacks to a low-config face: most callbacks pack a Message whose what
 * code identifies the event and hand it to the one LFace built in the constructor. Those codes are
 * 0 for show, 1 recording, 2 volume, 3 recognizing, 4 end, 5 user text, 6 app content, 7 error, 8
 * hide, 9 key down and 10 key up. The class is a lazy singleton, and the no-argument getInstance
 * returns null until the Context overload has run once. onShow and onKeyUp share mStartTime to
 * tell a short press from a long one. Toasts, the device-number view and TTS feedback are handled
 * here directly, outside LFace.
 */
package com.iflytek.xiri.custom.xiriview.lowconfig;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.xiriview.MyToast;
import com.iflytek.xiri.custom.xiriview.voiceset.DevIDView;
import tv.yuyin.tts.QueueTTS;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

public class LInterAction implements Xiri.IView {

    private static final String TAG = "LInterAction";

    /**
     * Created by the first getInstance(Context) call and then kept, so a Context passed on later
     * calls is ignored.
     */
    private static LInterAction mLIterAction;

    private LFace mLFace;
    private Context mContext;
    private MyToast myToast;
    private Handler mHandler;

    private Toast mToast1;
    private LayoutInflater mInflater;
    private View viewConn;
    private View viewInstall;
    private View viewHoverTip;
    
    /**
     * Threshold in milliseconds: onKeyUp treats a release under 1000 ms after mStartTime as a
     * short press.
     */
    private int SHORT_CLICK = 1000; 
    /**
     * Set by onShow and read by onKeyUp; a value of 0 makes any later key-up count as long.
     */
    private long mStartTime;

    public static final int MARGIN_L_R = 10;
    private LinearLayout.LayoutParams appLayPara;
    
    private WindowManager mWindowManager; 
    private WindowManager.LayoutParams mWindowParams; 
    private boolean isAdded = false;
    

    private LInterAction(Context context) {
        mContext = context;
        mLFace = new LFace(mContext);
        mHandler = new Handler();
        myToast = new MyToast(mContext);
        
        int margin = XiriUtil.dp2px(mContext, MARGIN_L_R);
        appLayPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        appLayPara.gravity = Gravity.CENTER_HORIZONTAL;
        // The top margin is 16dp rounded to pixels: at density 2.0 that is 16*2+0.5 = 32.5, stored
        // as 32 px, while the side margins use dp2px.
        appLayPara.setMargins(margin, (int)(16*mContext.getResources().getDisplayMetrics().density+0.5f), margin, 0);
        
        mToast1 = new Toast(mContext);
        mInflater = LayoutInflater.from(mContext); 
        // Both views inflate the same layout as separate instances, so the connection text and the
        // install text each keep their own view.
        viewConn = mInflater.inflate(R.layout.layout_toast_conn, null);
        viewInstall = mInflater.inflate(R.layout.layout_toast_conn, null);
        viewHoverTip = mInflater.inflate(R.layout.layout_hover_tip, null);
        
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); 
        mWindowParams = new WindowManager.LayoutParams();   
      
        // These flags keep the overlay from taking focus or touch input, so keys and touches still
        // reach the window beneath, and the screen stays on.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;  
      
        mWindowParams.format = PixelFormat.RGBA_8888; 
        // With bottom-right gravity, x and y of 30 are offsets measured inward from the right and
        // bottom edges.
        mWindowParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;  
        mWindowParams.x = 30;  
        mWindowParams.y = 30;   
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
        mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;   
    }

    /**
     * Not synchronized: if the instance is null, the first caller creates it from its Context.
     */
    public static LInterAction getInstance(Context context) {
        if (mLIterAction == null) {
            mLIterAction = new LInterAction(context);
        }
        return mLIterAction;
    }

    public static LInterAction getInstance() {
        return mLIterAction;
    }

    @Override
    public void onShow(int scene) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = scene;
        mLFace.interact(msg);
        // Scene 0 also runs onKeyDown (VAD off, code 9) and starts the timer, scene 1 clears the
        // timer, and scene 2 starts the timer without the key-down message.
        switch (scene) {
            case 0:
            	onKeyDown();
            	mStartTime = System.currentTimeMillis();
            	break;
            case 1:
            	// With a start of 0, onKeyUp's elapsed time equals the current epoch millis, far
            	// above 1000, so arg1 becomes 1.
            	mStartTime = 0;
                break;
            case 2:
            	mStartTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        Log.d(TAG, "onShow() "+mStartTime);
    }

    @Override
	public void onShowStart() {
	}

	@Override
    public void onShowRecording() {
        Message msg = new Message();
        msg.what = 1;
        mLFace.interact(msg);
    }

    @Override
    public void onShowVolume(int volume) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = volume;
        mLFace.interact(msg);
    }

    @Override
    public void onShowRecognizing() {
        Message msg = new Message();
        msg.what = 3;
        mLFace.interact(msg);
    }

	@Override
	public void onShowQuanJuTip() {
	}

	@Override
	public void onHideQuanJuTip() {
	}

    @Override
    public void onShowError(String errorTip) {
        // An error is wrapped in an AppItem like app text, but it is sent with code 7 so LFace can
        // tell it apart from code 6.
        AppItem appview = new AppItem(mContext);
        appview.showText(errorTip, false);
        Message msg = new Message();
        msg.what = 7;
        msg.obj = appview;
        mLFace.interact(msg);
    }

    @Override
    public void onShowEnd() {
        Message msg = new Message();
        msg.what = 4;
        mLFace.interact(msg);
    }

    @Override
    public void onShowSelect(String appName, String[] candidates,
            Xiri.IView.ISelectListener selectListener) {
    }

	@Override
	public void onRemoveSelect() {}

    @Override
    public void onShowAppText(String text, boolean ifTTS) {
        AppItem app = new AppItem(mContext);
        app.showText(text, false);
        Message msg = new Message();
        msg.what = 6;
        msg.obj = app;
        mLFace.interact(msg);
        Log.d(TAG, "onShowAppText()");
    }
    
    @Override
    public void onShowToastText(String str) {
    	Log.d(TAG, "onShowToastText()");
    	myToast.show(str);
    }

    @Override
    public void onShowAppTipText(String text, boolean tts) {
    }

    @Override
    public void onShowAppView(int type, int status, View view) {
		// Every app view gets the same shared LayoutParams instance, so all of them use the
		// margins set in the constructor; view must not be null.
		view.setLayoutParams(appLayPara);
    	
        Message msg = new Message();
        msg.what = 6;
        msg.obj = view;
        mLFace.interact(msg);
        Log.d(TAG, "onShowAppView()");
    }

    @Override
    public void onShowSpeak(String str) {
    }

    @Override
    public void onShowSpeakEnd(String str) {
    }

    @Override
    public void onShowUserText(String text, boolean ifInterim) {
        UserItem usr = new UserItem(mContext);
        usr.showText(text);
        Message msg = new Message();
        msg.what = 5;
        msg.obj = usr;
        mLFace.interact(msg);
        Log.d(TAG, "onShowUserText()");
    }

    @Override
    public void onHide() {
        Message msg = new Message();
        msg.what = 8;
        mLFace.interact(msg);
    }

	@Override
	public void onKeyDown() {
		// Voice activity detection is turned off before LFace receives the key-down code 9.
		Xiri.getInstance().setVadEnable(false);
		Message msg = new Message();
		msg.what = 9;
		mLFace.interact(msg);
	}

	
	@Override
	public void onKeyUp() {
		long end_time = System.currentTimeMillis(); 
		// Example: if the start was 10,000 and the release comes at 10,750, the time is 750, which
		// is under 1000, so arg1 is 0 (short); a release at 11,200 gives 1,200, so arg1 is 1.
		long time = end_time-mStartTime;  
		System.out.println("start:"+mStartTime+"  "+"now:"+System.currentTimeMillis()+"time is :"+time);  
		
		Message msg = new Message();
		if (time < SHORT_CLICK) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
		}
		msg.what = 10;
		mLFace.interact(msg);
	}

	@Override
	public void onFeedback(final String result, int type) {
		Log.d(TAG, "onFeedback String:" + result + ", type: " + type);
		// Type 1 waits 500 ms, hides the face (code 8), keeps the text in MyToast and speaks it,
		// removing the toast and exiting only when speech ends. Type 2 shows the text and exits
		// after 600 without speech. Type 3 speaks, then exits with 2000. Type 4 speaks, then exits
		// at once. Any other type is only logged.
		if (type == 1) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 8;
					mLFace.interact(msg);
					myToast.show(result);
					myToast.keep();
					Xiri.getInstance().speak(result, new QueueTTS.ISpeakListener() {
						@Override
						public void onSpeakEnd() {
							myToast.unShow();
							Xiri.getInstance().wantExit();
						}

						@Override
						public void onSpeakCancel() {
						}
					});
				}
			}, 500);
		} else if (type == 2) {
			onShowAppText(result, false);
			Xiri.getInstance().wantExit(600);
		} else if (type == 3) {
			onShowAppText(result, false);
			Xiri.getInstance().speak(result, new QueueTTS.ISpeakListener() {
				@Override
				public void onSpeakEnd() {
					Xiri.getInstance().wantExit(2000);
				}

				@Override
				public void onSpeakCancel() {

				}
			});
		} else if (type == 4) {
			onShowAppText(result, false);
			Xiri.getInstance().speak(result, new QueueTTS.ISpeakListener() {
				@Override
				public void onSpeakEnd() {
					Xiri.getInstance().wantExit();
				}

				@Override
				public void onSpeakCancel() {

				}
			});
		}
	}

	@Override
	public void removeSelectView() {
	}

	@Override
	public void setLanguageType(String lan) {
	}

	@Override
	public void onShowTVNumber(int num , Boolean isUpdate) {
	    DevIDView devIDView = DevIDView.getInstance(mContext);
	    // true shows the number and false dismisses the view; the Boolean is unboxed here, so null
	    // throws.
	    if(isUpdate == true) {
	    	devIDView.show(num);
	    } else {
	    	devIDView.dismiss();
	    }
	}

	@Override
	public void onShowToastConn(String str) {
	    if(viewConn==null) return;
	    TextView tv_tip = (TextView) viewConn.findViewById(R.id.tv_toast_text);
	    tv_tip.setText(str);
	    // mToast1 is shared with onShowToastInstall, so showing one notice replaces the view of
	    // the other.
	    mToast1.setView(viewConn);
	    mToast1.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 30, 30);
	    mToast1.setDuration(6000);
	    mToast1.show();
	}

	@Override
	public void onShowToastInstall(String str) {
	    if (viewInstall == null) {
	        return;
	    }
	    TextView tv_tip = (TextView) viewInstall.findViewById(R.id.tv_app_name);
	    tv_tip.setText(str);
	    mToast1.setView(viewInstall);
	    mToast1.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 30, 30);
	    mToast1.setDuration(6000);
	    mToast1.show();
	}

    @Override
    public void onShowHoverTip(String message, int showTime) {
    }
	

}
