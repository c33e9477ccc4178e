/*
 * Polls every two seconds, on the thread that built the Handler, for the package at the top of the
 * activity stack. It compares that package with every package that resolves the HOME intent. It
 * calls the listener once each time the top changes from a non-home package to a home package.
 * start() restarts the polling chain and stop() removes the pending post; mIsLastLauncher carries
 * the previous poll's result between runs.
 */
package tv.yuyin.newupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.TopActivityManager;

public class LauncherMonitor {

	private static String TAG = "LauncherMonitor";
	/**
	 * Delay in milliseconds between the end of one poll and the next.
	 */
	private final int TIME_HANDLE = 2000;
	private Context mContext = null;
	private ILauncherListener mLauncherListener;
	private Handler mHandler = null;

	/**
	 * Starts false, so a first poll that already finds a home package still notifies.
	 */
	private boolean mIsLastLauncher = false;
	private Intent intent = null;
	
	LauncherMonitor(Context pContext){
	
		mContext = pContext;
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		
		// A Handler with no Looper argument binds to the constructing thread's Looper, so that
		// thread must have one and every poll runs on it.
		mHandler = new Handler();
		
	}
	
	// 从其他界面回到桌面时回调
	public interface ILauncherListener {
		void onLauncherNotify();
	}
	
	public void setListener(ILauncherListener launcherListener) {
		mLauncherListener = launcherListener;
	}
	
	public void stop() {
		MyLog.logD(TAG, "LauncherMonitor stop");
		mHandler.removeCallbacks(runnable);
	}
	
	public void start() {
		MyLog.logD(TAG, "LauncherMonitor start");
		// Removing first keeps a single polling chain when start() is called repeatedly.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
	}
	
	private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            
        	long time = System.currentTimeMillis();
            
            String pkgName = TopActivityManager.getInstance(mContext)
            		.getTopActivityPkgName();
            // More than one home activity can be installed, so the top package is matched against
            // every resolved one.
            List<ResolveInfo> resolveInfo = mContext.getPackageManager()
            		.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			boolean isLauncher = false;
			for(ResolveInfo ri : resolveInfo){
				String launcherPkgName = ri.activityInfo.packageName;
				if(launcherPkgName.equals(pkgName)){
					isLauncher = true;
					break;
				}
			}
            
			if(isLauncher) {
				// Only a change into the launcher notifies; staying on home across polls does not
				// repeat the callback.
				if(!mIsLastLauncher) {
					MyLog.logD(TAG, "other activity back to launcher");
					if(mLauncherListener != null) {
						mLauncherListener.onLauncherNotify();
					}
				}
			}
			
			mIsLastLauncher = isLauncher;

            // Reschedules itself, so polling continues until stop() removes this pending post.
            mHandler.postDelayed(runnable, TIME_HANDLE);
            Log.d(TAG, "needTime: " + (System.currentTimeMillis() - time));
            
        	
        }
    };
    

}
