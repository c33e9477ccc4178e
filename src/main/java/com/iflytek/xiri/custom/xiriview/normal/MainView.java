/*
 * Implements Xiri's view callbacks as a lazily created singleton that forwards recognition states,
 * user and assistant text and errors to one MyView panel. Assistant replies become AppItem cards
 * and user speech becomes UserItem entries. The current UserItem is kept so that streamed text can
 * be appended to it. onShow and onHide bracket a session: they set the isShow flag and start or
 * stop BackgroundMute, and onFeedback acts only while that flag is set. Connection and install
 * notices reuse one Toast with inflated layouts.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.mute.BackgroundMute;
import com.iflytek.xiri.custom.xiriview.MyToast;
import com.iflytek.xiri.custom.xiriview.voiceset.DevIDView;
import tv.yuyin.tts.QueueTTS;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

public class MainView implements Xiri.IView {

	public static final String TAG = MainView.class.getSimpleName();
	public static final int MARGIN_L_R = 10;
	
	private static MainView mInstance;
	public static long starttime = 0;
	
	private Context mContext = null;
	private MyView mMainView = null;
	private boolean isshowError = false;
	
	private boolean isAdded = false;
	private boolean isShow = false;
	
	private AppItem appview;
	
	/**
	 * Receives appended text when onShowUserText is called with add set; it is replaced whenever
	 * add is false or no item exists yet.
	 */
	private UserItem currentUsrItem = null;
	private float coef;
	
	private LinearLayout.LayoutParams param;
	private int margin ;

	private Handler mHandler;
	
	private LayoutInflater mInflater;
	private View viewConn;
	private View viewInstall;
	private View viewHoverTip;
	private Toast mToast1;
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	
	private MainView(Context context){
		
		mContext = context;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		// Side margin in px: if dp2px gives 15 for 10 dp and coef is 1.5, margin is 22; the layout
		// params multiply by coef again, so the applied margin is 33.
		margin = (int) (XiriUtil.dp2px(mContext, MARGIN_L_R) * coef);
		
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		// 16 dp in pixels, with +0.5 so the later int cast rounds; density 1.5 gives 24.5, and the
		// top margin becomes (int)(24.5 * coef).
		float dp16 = mContext.getResources().getDisplayMetrics().density * 16 + 0.5f;
		param.setMargins((int) (margin * coef),
				(int) (dp16 * coef), (int) (margin * coef), 0);
		
		mMainView = new MyView(mContext);
		
		mHandler = new Handler();
		
		mToast = new MyToast(context);
		mToast1 = new Toast(mContext);
		
		mInflater = LayoutInflater.from(mContext);
		viewConn = mInflater.inflate(R.layout.layout_toast_conn, null);
		viewInstall = mInflater.inflate(R.layout.layout_toast_install, null);
		viewHoverTip = mInflater.inflate(R.layout.layout_hover_tip, null);
		
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindowParams = new WindowManager.LayoutParams();
		// Overlay params: input passes through because the window is neither touchable nor
		// focusable, the screen stays on, and the window sits 30 px from the bottom-right corner.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不获取焦点
		mWindowParams.format = PixelFormat.RGBA_8888;
		mWindowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mWindowParams.x = 30;
		mWindowParams.y = 30;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		
	}
	
	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static MainView getInstance(){
		return mInstance;
	}
	
	public static MainView getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new MainView(ctx);
		}
		return mInstance;
	}

	@Override
	public void onShow(int calltype) {
		
		isShow = true;
		
		mMainView.show();
		
		if(BackgroundMute.getInstance() != null)
			BackgroundMute.getInstance().play();
		
		// Calltype 0 is a key-held session (key down, clock started); 1 starts with VAD disabled
		// and no start time; 2 starts the clock and simulates a short press. Any other value only
		// shows the panel and starts muting.
		switch(calltype){		
		case 0:
			mMainView.keyDown();
			starttime = System.currentTimeMillis();
			break;
			
		case 1:
			starttime = 0;
			mMainView.mVadEnable = false;
			break;
			
		case 2:
			starttime = System.currentTimeMillis();
			mMainView.simuShortClick();
			break;
		}
		
		Log.d(TAG, "onShow() " +starttime );
	}

	@Override
	public void onShowStart() {
		mMainView.setStartPrompt();
		Log.d(TAG, "onShowStart()");
	}

	@Override
	public void onShowRecording() {
		mMainView.setEndPrompt();
		Log.d(TAG, "onShowRecording()");
	}

	@Override
	public void onShowVolume(int vol) {
		mMainView.setRecording(vol);
		Log.d(TAG, "onShowVolume()");
	}

	@Override
	public void onShowRecognizing() {
		mMainView.setRecognizing();
		Log.d(TAG, "onShowRecognizing()");
	}

	@Override
	public void onShowError(String desc) {
		mMainView.setEndRecog();
		// Each error builds a new card, which is handed to justAppView rather than showAppView.
		appview = new AppItem(mMainView.getContext());
		appview.showText(desc,false);
		appview.setTag("error_view");
		
		mMainView.justAppView(appview);
	}

	@Override
	public void onShowEnd() {
		Log.d(TAG, "onShowError()");
		mMainView.setEndRecog();
	}

	@Override
	public void onShowSelect(String title, String[] items,
			Xiri.IView.ISelectListener listener) {
		
	}

	@Override
	public void onRemoveSelect() {
		
	}

	@Override
	public void onShowAppText(String text, boolean isLoading) {
		if (isshowError) {
			isshowError = false;
			mMainView.removeErrorView();
		}
		// Each reply gets a new card, and false is passed in place of the caller's isLoading.
		appview = new AppItem(mMainView.getContext());
		appview.showText(text,false);
		mMainView.showAppView(appview);
		Log.d(TAG, "onShowAppText()");
	}
	
	@Override
	public void onShowAppTipText(String text, boolean isLoading) {}
	
	@Override
	public void onShowAppView(int width, int height, View v) {
		// The reported width and height are ignored; every app view gets the shared full-width,
		// wrap-content params with the scaled margins.
		v.setLayoutParams(param);
		mMainView.showAppView(v);
		Log.d(TAG, "onShowAppView()");
	}

	@Override
	public void onShowSpeak(String text) {
		
	}

	@Override
	public void onShowSpeakEnd(String text) {
		
	}

	@Override
	public void onShowUserText(String text, boolean add) {
		if (isshowError) {
			isshowError = false;
			mMainView.removeErrorView();
		}
		// Appending needs an existing item; if add is true but there is no current item, a new
		// item is started instead.
		if (add && currentUsrItem != null) {
			currentUsrItem.addText(text);
			mMainView.updateUsrText(currentUsrItem);
		} else {
			currentUsrItem = new UserItem(mContext);
			currentUsrItem.showText(text);
			mMainView.showUserText(currentUsrItem);
			Log.d(TAG, "onShowUserText()");
		}
	}

	@Override
	public void onHide() {
		
		isShow = false;
		
		mMainView.hide();
		
		if(BackgroundMute.getInstance() != null)
			BackgroundMute.getInstance().stop();
	}

	/**
	 * Assigned in the constructor; it shows plain toast text, while mToast1 carries the custom
	 * layouts.
	 */
	private MyToast mToast;

	@Override
	public void onShowToastText(String text) {
		Log.d(TAG, "onShowToastText()");
		mToast.show(text);
	}

	@Override
	public void onFeedback(String text, int type) {
		Log.d(TAG, "onFeedback" + " String:" + text + ", type: " + type);
		// Feedback that arrives outside a shown session is only logged.
		if (isShow) {
			switch(type) {
			// Type 1 shows and speaks the text. When speech ends, it calls wantExit(2000) if the
			// com.iflytek.speech package is absent, otherwise wantExit() with no argument; type 4
			// does the same.
			case 1:
				Xiri.getInstance().showAppText(text);
				Xiri.getInstance().speak(text, new QueueTTS.ISpeakListener() {

					@Override
					public void onSpeakEnd() {
						if (!XiriUtil.apkInstalled(mContext, "com.iflytek.speech")) {
							Xiri.getInstance().wantExit(2000);
						} else {
							Xiri.getInstance().wantExit();
						}
					}

					@Override
					public void onSpeakCancel() {
					}
					
				});
				break;
			// Type 2 exits without speaking and drops the panel's focus.
			case 2:
				Xiri.getInstance().showAppText(text);
				Xiri.getInstance().wantExit(2000);
				mMainView.setFocus(false);
				break;
			// Type 3 speaks and then calls wantExit(2000) whatever is installed; cancelled speech
			// makes no exit call. Types not listed do nothing.
			case 3:
				Xiri.getInstance().showAppText(text);
				Xiri.getInstance().speak(text, new QueueTTS.ISpeakListener() {

					@Override
					public void onSpeakEnd() {
						Xiri.getInstance().wantExit(2000);
					}

					@Override
					public void onSpeakCancel() {
					
					}
					
				});
				break;
			case 4:
				Xiri.getInstance().showAppText(text);
				Xiri.getInstance().speak(text, new QueueTTS.ISpeakListener() {

					@Override
					public void onSpeakEnd() {
						if (!XiriUtil.apkInstalled(mContext, "com.iflytek.speech")) {
							Xiri.getInstance().wantExit(2000);
						} else {
							Xiri.getInstance().wantExit();
						}
					}

					@Override
					public void onSpeakCancel() {
					}
					
				});
			}
		}
	}

	@Override
	public void onKeyUp() {
		mMainView.keyUp();
	}

	@Override
	public void onKeyDown() {
		mMainView.keyDown();
	}

	@Override
	public void setLanguageType(String language) {
		mMainView.setLanguage(language);
	}
	
	
	/**
	 * 显示设备ID
	 */

	@Override
	public void onShowTVNumber(int number, Boolean isShow) {
		DevIDView devIDView = DevIDView.getInstance(mContext);
		// The Boolean parameter shadows the isShow field, so this tests the caller's flag; a null
		// value throws NullPointerException on unboxing.
		if (isShow) {
			devIDView.show(number);
		} else {
			devIDView.dismiss();
		}
	}
	
	@Override
	public void onShowQuanJuTip() {
	}

	@Override
	public void onHideQuanJuTip() {
		
	}

	@Override
	public void onShowToastConn(String tip) {
		if(viewConn != null){
			TextView tvToast = (TextView) viewConn.findViewById(R.id.tv_toast_text);
			tvToast.setText(tip);
			// mToast1 is shared with onShowToastInstall, so setting the view here replaces the
			// layout the previous toast used.
			mToast1.setView(viewConn);
			mToast1.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 30, 30);
			mToast1.setDuration(6000);
			mToast1.show();
		}
	}
	
	@Override
	public void onShowToastInstall(String appName) {
		if(viewInstall != null){
			TextView tvToast = (TextView) viewInstall.findViewById(R.id.tv_app_name);
			tvToast.setText(appName);
			mToast1.setView(viewInstall);
			mToast1.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 30, 30);
			mToast1.setDuration(6000);
			mToast1.show();
		}
	}

	@Override
	public void removeSelectView() {
	}
	

	@Override
	public void onShowHoverTip(String tip, int type) {
	}
	
}
