/*
 * Shows and removes three update overlay views (optional-update choice, download, direct install)
 * on the system WindowManager, all from one lazily created instance. Every view is added with the
 * same centered, full-screen, phone-overlay LayoutParams. A boolean per view records whether it is
 * attached. Accepting the choice view's download button swaps that view for the download view and
 * sets Update.mUpdateState to SLC_DOWNLOADING.
 */
package tv.yuyin.update;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import tv.yuyin.utility.MyLog;

public class CustomUpdate {
	
	public WindowManager windowManager = null;
		
	public UpdateDownloadView mUpdateDownloadView;
	
	/**
	 * Every view is built up front. wmParamsMain has no initializer, so on a new instance the null
	 * check passes and the shared parameters are filled here.
	 */
	private CustomUpdate(Context context){
		
		mContext = context;
		
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mUpdateDownloadView = new UpdateDownloadView(context);
		mUpdateChoiceView = new UpdateChoiceView(context);
		mUpdateDirectView = new UpdateDirectView(context);
		if(wmParamsMain == null){
			wmParamsMain = new WindowManager.LayoutParams();
			wmParamsMain.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			wmParamsMain.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParamsMain.format = PixelFormat.RGBA_8888;
			wmParamsMain.gravity = Gravity.CENTER; 
			wmParamsMain.y = 0;
			wmParamsMain.x = 0;
			wmParamsMain.alpha = 1.0f;
		}
	}
	

	public WindowManager.LayoutParams wmParamsMain;
	private static CustomUpdate mCustomUpdate = null;
	
	/**
	 * The context from the first call is kept for the life of the instance, and later contexts are
	 * ignored.
	 */
	public static CustomUpdate getInstance(Context context){
		if(mCustomUpdate == null){
			mCustomUpdate = new CustomUpdate(context);
		}
		return mCustomUpdate;
	}

	private Context mContext = null;
	
    /**
     * 可选升级提示框
     */
	private UpdateChoiceView mUpdateChoiceView;
    private boolean isUpdateChoiceViewAdded = false;
    /**
     * 显示可选升级提示框
     */
    public void onUpdateChoiceViewShow(UpdateCheck.VersionInfo ver){
    	if(ver != null){
    		mUpdateChoiceView.setVersionInfo(ver);
    		mUpdateChoiceView.setText(ver.versionName ,ver.info);
    	}
        if(!isUpdateChoiceViewAdded){
        	mUpdateChoiceView.setDownloadRequestFocus();
        	windowManager.addView(mUpdateChoiceView, wmParamsMain);
        	isUpdateChoiceViewAdded = true;
        }else{
        	// When the choice view is already on screen, it is removed and a fresh view is built,
        	// filled and re-added instead of being reused. With a null ver the new view keeps its
        	// initial text.
        	windowManager.removeView(mUpdateChoiceView);
        	mUpdateChoiceView = new UpdateChoiceView(mContext);
        	if(ver != null){
        		mUpdateChoiceView.setVersionInfo(ver);
        		mUpdateChoiceView.setText(ver.versionName ,ver.info);
        	}
        	mUpdateChoiceView.setDownloadRequestFocus();
        	windowManager.addView(mUpdateChoiceView, wmParamsMain);
        	isUpdateChoiceViewAdded = true;
        }
    }
    /**
     * The choice view is removed before the download view is added. The state becomes
     * SLC_DOWNLOADING, so Update.checkUpdate returns false while the download runs.
     */
    public void onUpdateChoiceViewDownloadClick(){
        isUpdateChoiceViewAdded = false;
        windowManager.removeView(mUpdateChoiceView);
        mUpdateDownloadView.setIsViewAdd();
        mUpdateDownloadView.setCancelBtnfocusable(false);
        windowManager.addView(mUpdateDownloadView, wmParamsMain);
        isDownloadViewAdded = true;
        Update.mUpdateState = Update.SLC_DOWNLOADING;
    }
    public void onUpdateChoiceViewDownloadLaterClick(){
    	isUpdateChoiceViewAdded = false;
        windowManager.removeView(mUpdateChoiceView);
    }

    /**
     * 双键升级下载提示框
     */
    private boolean isDownloadViewAdded = false;
    /**
     * Cancel and completion both remove the download view only when the flag says it is attached,
     * so a second call does nothing.
     */
    public void onUpdateDownloadViewCancelClick(){
    	MyLog.logD("CustomUpdate", "onUpdateDownloadViewCancelClick isUpdateChoiceViewAdded="+isUpdateChoiceViewAdded);
    	if(isDownloadViewAdded){
	        windowManager.removeView(mUpdateDownloadView);
	        isDownloadViewAdded = false;
    	}
    }
    public void onUpdateDownloadViewDone(){
        if(isDownloadViewAdded){
            windowManager.removeView(mUpdateDownloadView);
            isDownloadViewAdded = false;
        }
    }
    
    /**
     * 直接升级下载提示框
     */
    private UpdateDirectView mUpdateDirectView;
    private boolean isUpdateDirectViewAdded = false;
    
    /**
     * ver must be non-null. The text is refreshed on every call, but the view is added only once
     * until a button handler clears the flag.
     */
    public void onUpdateDirectViewShow(UpdateCheck.VersionInfo ver){
    	mUpdateDirectView.setInfo(ver.versionName, ver.info);
    	if(!isUpdateDirectViewAdded)
    		windowManager.addView(mUpdateDirectView, wmParamsMain);
        isUpdateDirectViewAdded = true;
    }
    public void onUpdateDirectViewDownloadClick(){
        isUpdateDirectViewAdded = false;
        windowManager.removeView(mUpdateDirectView);
    }
    public void onUpdateDirectViewBackClick(){
    	isUpdateDirectViewAdded = false;
         windowManager.removeView(mUpdateDirectView);
    }
    public void onUpdateUnable(){
    	// Update.checkUpdate calls this in state M_DISABLE_DOWNLOADING.
    	Toast.makeText(mContext, "电视语点正在更新中，请稍等" , Toast.LENGTH_LONG).show();
    }
}
