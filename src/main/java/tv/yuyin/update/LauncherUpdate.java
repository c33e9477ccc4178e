/*
 * Polls the foreground package every 2000 ms on a Handler and compares it with each activity that
 * answers the home intent. mIsLastLauncher keeps the previous result, so only a change from
 * non-home to home calls Update.checkUpdate(true). start restarts the loop at once, and stop
 * cancels the pending poll.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.util.List;

import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.TopActivityManager;

public class LauncherUpdate {
	
	private static String TAG = "Launcher Update";
	
	public static Context mContext = null;

	private final int TIME_HANDLE = 2000;

	private Handler mHandler = null;
	
	private boolean mIsLastLauncher = false;
	
	private Intent intent = null;

	
		
	/**
	 * The Handler is bound to the calling thread's Looper, so every poll runs on that thread.
	 */
	public LauncherUpdate(Context pContext){
		mContext = pContext;
		intent = new Intent(Intent.ACTION_MAIN);   
		intent.addCategory(Intent.CATEGORY_HOME);
		mHandler = new Handler();
				
	}
	
	public void stop(){
		MyLog.logD(TAG, TAG + "  ---->stop");
		mHandler.removeCallbacks(runnable);
	}
	
	public void start(){
		MyLog.logD(TAG, TAG + "  ---->start");
		// Removing first keeps repeated start calls from running two poll chains.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			long time = System.currentTimeMillis();
			String pkgName = TopActivityManager.getInstance(mContext).getTopActivityPkgName();
			List<ResolveInfo> resolveInfo = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			boolean isLauncher = false;
			for(ResolveInfo ri :resolveInfo ){
				String launcherPkgName = ri.activityInfo.packageName;
				MyLog.logD(TAG, "getLauncher: " + launcherPkgName +" --> "+pkgName);
				if(launcherPkgName.equals(pkgName)){
					MyLog.logD(TAG, "当前界面为launcher界面!!");
					isLauncher = true;
					break;
				}
			}
			// Poll results false, true, true call checkUpdate once, on the second poll. Leaving
			// home and returning calls it again.
			if(isLauncher && !mIsLastLauncher){
				Update.getInstance(mContext).checkUpdate(true);
			}
			mIsLastLauncher = isLauncher;
			mHandler.postDelayed(runnable, TIME_HANDLE);
			MyLog.logD(TAG, "needTime: "+ (System.currentTimeMillis() - time));
		}		
	};
	

}
