/*
 * Handles a silent update: it downloads the APK into the app's files directory and, once the hash
 * matches, hands the path to SystemSignApkManager with a "SILENCEINSTALL" action, without showing
 * any dialog. Before installing it sends "IME_SETOTHER" and saves the running version name in the
 * "VERSION" preferences. Retries are counted in default SharedPreferences under their own key,
 * separate from the forced way. A receiver registered in the constructor forwards install-failure
 * broadcasts to Collector. process(context, status) always returns true, so this way never holds
 * up its caller.
 */
package tv.yuyin.newupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.iflytek.xiri.Constants;

import java.io.File;

import tv.yuyin.collect.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.utility.MyLog;

public class UpdateWaySilence extends UpdateWayBase{
	private String TAG = "UpdateWaySilence";
	private Context mContext;
	private String mSavePath;
	private UpdateInfo.UpdateItem mUpdateItem;
	private final String APK_NAME = "Xiri_download_silence.apk";
	private final String VERSION = "VERSION";
	private final String VERSIONKEY = "version";
	private final String SILENCE_TRY_TIMES = "silence_try_times";
	/**
	 * The listener retries only while the stored count is below 2, so from a reset there are at
	 * most three download runs.
	 */
	private final int RETRY_TIMES = 2;
	private SharedPreferences mSPreferences;
	private boolean mIsProcessFinish = false;
	private SilenceInstallReceiver mSilenceInstallReceiver;
	private UpdateDownloader.DownloadListener mDownloadListener;
	
	public UpdateWaySilence(Context context){
		mContext = context;
		mSavePath = context.getFilesDir().getPath();
		// One listener handles the first download and every retry, and is registered again before
		// each restart.
		mDownloadListener = new UpdateDownloader.DownloadListener() {
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError() {
				int retryTime = getSilenceTryTimes(mContext);
				if(retryTime<RETRY_TIMES){
					UpdateDownloader.getInstance(mContext).setDownloadListener(mDownloadListener);
					UpdateDownloader.getInstance(mContext).startDownload(mUpdateItem);
					retryTime++;
					saveSilenceTryTimes(mContext,retryTime);
				}else{
					mIsProcessFinish = true;
				}
			}
			
			@Override
			public void onComplete() {
				if(UpdateUtils.isHashCorrect(mSavePath , APK_NAME, mUpdateItem.hash.trim())){
					// The process is marked finished before the install request is sent, so
					// isProcessFinish reports true even while installation is still running.
					mIsProcessFinish = true;
					
					SystemSignApkManager.getInstance(mContext).sendAction(null, "IME_SETOTHER");
					silenceInstall(mContext,mSavePath+File.separator+APK_NAME);
					
				}else{
					int retryTime = getSilenceTryTimes(mContext);
					if(retryTime<RETRY_TIMES){
						UpdateDownloader.getInstance(mContext).setDownloadListener(mDownloadListener);
						UpdateDownloader.getInstance(mContext).startDownload(mUpdateItem);
						retryTime++;
						saveSilenceTryTimes(mContext,retryTime);
					}else{
						mIsProcessFinish = true;
					}
				}
				
			}
		};
		// Each instance registers its own receiver for "tv.yuyin.sinstall.failmsg" with the given
		// context as soon as it is constructed.
		mSilenceInstallReceiver = new SilenceInstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("tv.yuyin.sinstall.failmsg");
		context.registerReceiver(mSilenceInstallReceiver, filter);
		// The "VERSION" file is kept apart from the default preferences that hold the retry count.
		mSPreferences = context.getSharedPreferences(VERSION,Context.MODE_WORLD_READABLE);
	};
	
	@Override
	public void process(Context context,UpdateInfo.UpdateItem item, UpdateEntry.IUpdate lsn,boolean isReset) {
	    MyLog.logD(TAG, "process init");
		mUpdateItem = item;
		if(isReset)
		{
		    resetTryTimes(context);
		}
		// A file already present with a matching hash is installed straight away, with no
		// download.
		if(UpdateUtils.isHashCorrect(mSavePath , APK_NAME, item.hash.trim())){
			mIsProcessFinish = true;
			
			SystemSignApkManager.getInstance(mContext).sendAction(null, "IME_SETOTHER");
			silenceInstall(context,mSavePath+File.separator+APK_NAME);
			
		}else {
			int retryTimes = getSilenceTryTimes(mContext);
			// Uses <=, so with a stored count of 2 one more download still starts here; if it then
			// fails, the listener sees 2 and finishes instead of retrying.
			if(retryTimes<=RETRY_TIMES){
				File forceFile = new File(mSavePath , APK_NAME);
		        forceFile.delete();
		        mUpdateItem.apkname = APK_NAME;
		        UpdateDownloader.getInstance(mContext).setDownloadListener(mDownloadListener);
		        UpdateDownloader.getInstance(mContext).startDownload(mUpdateItem);
			}else{
				mIsProcessFinish = true;
			}
			
		}
	}

	private void resetTryTimes(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(SILENCE_TRY_TIMES, 0).commit();
    }
	
	private void silenceInstall(Context context,String filePath){
		MyLog.logD(TAG, "silenceInstall filepath:"+filePath);
		
		SharedPreferences.Editor editor = mSPreferences.edit();
		// Written before the install request, so the saved name is that of the version being
		// replaced.
		editor.putString(VERSIONKEY,Constants.getVersionName(mContext));
		editor.commit();
		if(filePath!=null){
			Toast.makeText(mContext, "讯飞电视助手检测到新版本，开始升级...", Toast.LENGTH_SHORT).show();
			Bundle bundle = new Bundle();
			bundle.putString("path", filePath);
			bundle.putString("pkg", context.getPackageName());
			// The bundle carries the APK path and this app's package name under the keys "path"
			// and "pkg".
			SystemSignApkManager.getInstance(mContext).sendAction(bundle, "SILENCEINSTALL");
		}
		
			
	}
	
	private void saveSilenceTryTimes(Context context,int times){
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(SILENCE_TRY_TIMES, times).commit();
    }
	private int getSilenceTryTimes(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int times = sp.getInt(SILENCE_TRY_TIMES, 0);
        return times;
	}
	
	@Override
	public boolean process(Context context,int status) {
		// This way has no UI stage, so there is nothing to wait for after init.
		return true; //完成
	}
	@Override
	public boolean isProcessFinish() {
		return mIsProcessFinish;
	}
	
	private class SilenceInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.logD(TAG, "receiver SilenceInstallReceiver");
			String pkg = intent.getStringExtra("pkg");
			// A broadcast without "vcode" is reported with -1, since that is the default used
			// here.
			int vcode = intent.getIntExtra("vcode", -1);
			String vname = intent.getStringExtra("vname");
			String failmsg = intent.getStringExtra("failmsg");
			Collector.getInstance().reportInstallXiri(false, true, pkg, ""+vcode, vname, failmsg);
		}
	}
}
