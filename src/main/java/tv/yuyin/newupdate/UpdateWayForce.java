/*
 * Handles a mandatory update: it downloads the APK into the app's files directory, checks its
 * hash, and marks it ready. Later it shows a full-screen overlay that cannot be closed with Back,
 * and its only button starts the system installer. process(context, item, lsn, isReset) must run
 * first, because it sets mUpdateItem, which process(context, status), the listener and the view
 * all read. A retry count kept in default SharedPreferences limits how many times the download is
 * repeated across calls. If the overlay cannot be added, the ViewHelper activity is launched, and
 * a receiver adds the overlay once that activity broadcasts that it has started.
 */
package tv.yuyin.newupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Constants;

import java.io.File;

import tv.yuyin.R;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.utility.MyLog;
import tv.yuyin.view.ViewHelper;

public class UpdateWayForce extends UpdateWayBase{
	private UpdateViewForce mUpdateViewForce;
	private UpdateInfo.UpdateItem mUpdateItem;
	private String TAG = "UpdateWayForce";
	private final String APK_NAME = "Xiri_download_force.apk";
	private final String FORCE_TRY_TIMES = "force_try_times";
	/**
	 * mCurStatus starts at 0 and is set to this value only after a file with a matching hash
	 * exists; process(context, status) shows the overlay only in this state.
	 */
	private final int STATUS_WAIT_SHOWFORCEVIEW = 0x00010001;
	/**
	 * The limit applies to retries counted in preferences, not to the first download. From a reset
	 * count of 0 the download runs at most three times: the first run, then retries that save 1
	 * and 2.
	 */
	private final int MAX_RETRY_TIMES = 2;
	//注册tranActivity启动广播，在addview失败时使用
	private TranActivityStartReceiver mReceiver; 
	private Context mContext;
	private String mSavePath;
	/**
	 * Set only to STATUS_WAIT_SHOWFORCEVIEW; it is never cleared back.
	 */
	private int mCurStatus;	//用来判断update是否下载成功
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWmParamsMain;
	private boolean isViewAdd = false;  //mUpdateForceView在WindowManager中是否已经add
	/**
	 * Set when addView threw and the fallback activity was started. dismissForceView uses it to
	 * decide whether the receiver must be unregistered.
	 */
	private boolean isAddWindowFalse; //是否发起透明Activity
	private boolean mIsProcessFinish = false;
	private UpdateDownloader.DownloadListener mDownloadListener;
	public UpdateWayForce(Context context){
		mContext = context;
		// The same directory and APK_NAME are used by the hash check, the delete and installAPK,
		// so all of them refer to one file.
		mSavePath = context.getFilesDir().getPath();
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mWmParamsMain = new WindowManager.LayoutParams();
		// TYPE_PHONE shows the layout as a system overlay above other apps rather than inside an
		// activity.
		mWmParamsMain.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		mWmParamsMain.type = WindowManager.LayoutParams.TYPE_PHONE; 
		mWmParamsMain.format = PixelFormat.RGBA_8888; 
		mWmParamsMain.gravity = Gravity.CENTER;
		mWmParamsMain.y = 0;
		mWmParamsMain.x = 0;
		mWmParamsMain.alpha = 1.0f;
		// One listener serves the first download and every retry; it is registered again before
		// each restart so the downloader keeps reporting here.
		mDownloadListener = new UpdateDownloader.DownloadListener() {
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError() {
				MyLog.logD(TAG, "download error");
				int retryTime = getForceTryTimes(mContext);
				MyLog.logD(TAG, "download error retryTime:"+retryTime);
				// Example: with a stored count of 1 the download restarts and 2 is saved; the next
				// error sees 2, which is not below 2, so the process is marked finished.
				if(retryTime<MAX_RETRY_TIMES){
				    UpdateDownloader.getInstance(mContext).setDownloadListener(mDownloadListener);
				    UpdateDownloader.getInstance(mContext).startDownload(mUpdateItem);
					retryTime++;
					saveForceTryTimes(mContext,retryTime);
				}else{
					mIsProcessFinish = true;
				}
			}
			
			@Override
			public void onComplete() {
				MyLog.logD(TAG, "onComplete");
		        // A completed download is accepted only if its hash matches the item's trimmed
		        // hash; a mismatch counts as a failed attempt, like onError.
		        if(UpdateUtils.isHashCorrect(mSavePath , APK_NAME, mUpdateItem.hash.trim())){
		        	MyLog.logD(TAG, "UpdateWayForce onComplete OK.");
		        	mCurStatus = STATUS_WAIT_SHOWFORCEVIEW;
				}else {
				     MyLog.logD(TAG, "UpdateWayForce onComplete Failed.");
				     int retryTime = getForceTryTimes(mContext);
				     MyLog.logD(TAG, "UpdateWayForce onComplete Failed retryTime:"+retryTime);
				     if(retryTime<MAX_RETRY_TIMES){
                         UpdateDownloader.getInstance(mContext).setDownloadListener(mDownloadListener);
                         UpdateDownloader.getInstance(mContext).startDownload(mUpdateItem);
                         retryTime++;
                         saveForceTryTimes(mContext,retryTime);
				     }else{
				         mIsProcessFinish = true;
				     }
				}
			}
		};
	}
	
	/*
	 * 下载强升包，hash校验正确即缓存，等待时机主动展示强升界面
	 */
	@Override
	public void process(Context context,UpdateInfo.UpdateItem item, UpdateEntry.IUpdate lsn,boolean isReset) {
	    MyLog.logD(TAG, "process init isReset:"+isReset);
		mUpdateItem = item;
		// A reset clears the persisted retry count, so earlier failures no longer block a new
		// download.
		if(isReset){
		    resetTryTimes(context);
		}
		if(item.islauncher){
			lsn.startLauncerMonitor();
		}
		// An existing file with a matching hash is reused without downloading again.
		if(UpdateUtils.isHashCorrect(mSavePath , APK_NAME, item.hash.trim())){
			MyLog.logD(TAG, "hash check passed ready showforceview");
			mCurStatus = STATUS_WAIT_SHOWFORCEVIEW;
		}else {
		    int tryTimes = getForceTryTimes(mContext);
		    MyLog.logD(TAG, "tryTimes:"+tryTimes);
		    if(tryTimes<MAX_RETRY_TIMES){
		        File forceFile = new File(mSavePath , APK_NAME);
		        // Deletes any earlier file with a wrong hash before the new download starts.
		        forceFile.delete();
	            // Sets the item's apkname to the same name the hash check and installer use.
	            mUpdateItem.apkname = APK_NAME;
	            MyLog.logD(TAG, "startDownload");
	            UpdateDownloader.getInstance(mContext).setDownloadListener(mDownloadListener);
	            UpdateDownloader.getInstance(mContext).startDownload(mUpdateItem);
		    }else{
		        mIsProcessFinish = true;
		    }
		}
	}
	
	/*
	 * return true 代表执行完毕，return false 代表已展示强升对话框
	 */
	@Override
	public boolean process(Context context,int status) {
		int versionCode = Constants.getVersionCode(mContext);
		int saveCode = 0;
		try{
			// If versionCode is not a number, saveCode stays 0, the version comparison fails, and
			// the method returns true without showing anything.
			saveCode = Integer.parseInt(mUpdateItem.versionCode);
		}catch(Exception e){
			
		}
		MyLog.logD(TAG, "versionCode:"+versionCode+",saveCode:"+saveCode);
		MyLog.logD(TAG, "status:"+status);
		boolean ready = true;
		// Example: an installed version 100 with an item version "105" shows the overlay, but only
		// if the caller's status allows it.
		if(versionCode < saveCode){
			// Status 1 shows the overlay only for items flagged islauncher, while status 2 shows
			// it for any item; any other status shows nothing.
			if(status==1
					&& mUpdateItem.islauncher 
					&& (mCurStatus == STATUS_WAIT_SHOWFORCEVIEW)){
				showForceView();
				MyLog.logD(TAG, "condition1 process return false");
				ready = false;
			}else if(status==2  
					&& mCurStatus == STATUS_WAIT_SHOWFORCEVIEW){
				showForceView();
				MyLog.logD(TAG, "condition2 process return false");
				ready = false;
			}else{
				MyLog.logD(TAG, "no condition");
			}
		}
		return ready;
	}
	
    private void resetTryTimes(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(FORCE_TRY_TIMES, 0).commit();
    }
	
	private void saveForceTryTimes(Context context,int times){
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    sp.edit().putInt(FORCE_TRY_TIMES, times).commit();
	}
	
	private int getForceTryTimes(Context context){
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int times = sp.getInt(FORCE_TRY_TIMES, 0);
        return times;
	}
	/*
	 * updateview加到WindowManager中
	 */
	private void showForceView() {
		// When the overlay is already attached, only its text is refreshed, so a second window is
		// never added.
		if(isViewAdd){
			mUpdateViewForce.reset(mUpdateItem);
		}else{
			try{
				mUpdateViewForce = new UpdateViewForce(mContext);
				mWindowManager.addView(mUpdateViewForce, mWmParamsMain);
				isViewAdd = true;
			}catch(Exception e){
				// The fallback registers the receiver before starting the activity, so the
				// activity's start broadcast is not missed.
				isAddWindowFalse = true;
				registerReceiver();
				Intent intent = new Intent(mContext,ViewHelper.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
	/*
	 * 将view从windowmanager中删除
	 */
	private void dismissForceView() {
		if(isViewAdd){
			mWindowManager.removeView(mUpdateViewForce);
			isViewAdd = false;
		}
		// Unregisters only on the fallback path, because that is the only path that registered
		// mReceiver.
		if(isAddWindowFalse){
			unRegisterReceiver();
		}
		
	}
	private void installAPK() {
		MyLog.logD(TAG, "installAPK");
		try {
			File mFile = new File(mSavePath , APK_NAME);
			Uri uri = Uri.fromFile(mFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opens the downloaded file with the system package installer; any exception is
			// swallowed, so a failed start leaves no trace beyond the earlier log line.
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			
		}
	}
	@Override
	public boolean isProcessFinish() {
		return mIsProcessFinish;
	}
	
	/*
	 * view 升级信息、提示语、立即更新按钮
	 */
	class UpdateViewForce extends RelativeLayout{
		final View view;
		private TextView versionTv;
		private TextView infoTextView;
		public UpdateViewForce(Context context) {
			super(context);
			// With attachToRoot set to true, inflate returns this layout itself, so view is the
			// RelativeLayout that holds the dialog.
			view = LayoutInflater.from(context).inflate(R.layout.update_dialog_mandatory, this,true);
			Button dowload = (Button) view.findViewById(R.id.download);
			versionTv = (TextView) view.findViewById(R.id.versionName);
			infoTextView = (TextView)view.findViewById(R.id.info);
			versionTv.setText("讯飞电视助手"+mUpdateItem.versionName+"版本更新");
			infoTextView.setText(mUpdateItem.info);
			dowload.setFocusableInTouchMode(true);
			// Focus starts on the button so a remote's confirm key triggers it at once.
			dowload.requestFocus();
			dowload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the process finished and removes the overlay before the "IME_SETOTHER"
					// action and the installer start.
					mIsProcessFinish = true;
					dismissForceView();
					SystemSignApkManager.getInstance(mContext).sendAction(null, "IME_SETOTHER");
					installAPK();
				}
			});
		}
		public void reset(UpdateInfo.UpdateItem updateItem){
			versionTv.setText("讯飞电视助手"+updateItem.versionName+"版本更新");
			infoTextView.setText(updateItem.info);
		}
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The first Back press is consumed, so the overlay cannot be dismissed; only the
			// button leaves it.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        return true;
		    }
			return super.onKeyDown(keyCode, event);
	    }
	}
	
	private void registerReceiver(){
		mReceiver = new TranActivityStartReceiver();
		IntentFilter filter = new IntentFilter(ViewHelper.HELPER_START);
		mContext.registerReceiver(mReceiver, filter);
	}
	private void unRegisterReceiver(){
		mContext.unregisterReceiver(mReceiver);
	}
	
	class TranActivityStartReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context ctx, Intent intent) {
			MyLog.logD(TAG, "receiver transActivity start");
			// Creates the view here if the fallback path never got as far as constructing it; the
			// isViewAdd check stops a second add.
			if(mUpdateViewForce==null){
				mUpdateViewForce = new UpdateViewForce(mContext);
			}
			if(!isViewAdd){
				mWindowManager.addView(mUpdateViewForce, mWmParamsMain);
				isViewAdd = true;
			}
		}
		
	}
}
