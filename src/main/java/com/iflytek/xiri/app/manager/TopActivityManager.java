/*
 * Tracks the package and class name of the foreground activity and reports the package name to
 * registered listeners. Below API level 21 it reads the top task from
 * ActivityManager.getRunningTasks, both on demand in the getters and from a background thread that
 * polls about every three seconds. At 21 and above it sends GETTOPACTIVITY once through
 * SystemSignApkManager, and the cached names change only when setTopActivityPkgName or
 * setTopActivityClsName is called. The cached names, the last component and the listener list are
 * shared between the polling thread and callers without locking.
 */
package com.iflytek.xiri.app.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import tv.yuyin.device2.SystemSignApkManager;
import com.iflytek.xiri.utility.MyLog;

import java.util.ArrayList;
import java.util.List;

public class TopActivityManager {
	
	public final static String TAG = "TopActivityManager";
	private ActivityManager mActivityManager;
	private Context mContext;
	private ComponentName mComponentName;
	
	/**
	 * Single shared instance, built on the first getInstance call with the context passed then;
	 * contexts passed later are ignored.
	 */
	private static TopActivityManager mTopActivityManager;

	private String mPkgName = "";
	private String mClsName = "";
	private List<TopActivityGet> mActivityGets;
	/**
	 * Parsed once from Build.VERSION.SDK; every choice between polling and pushed values tests it
	 * against 21.
	 */
	private int mSysVersion = -1;
	/**
	 * 获取顶端包名的接口
	 */
	public interface TopActivityGet{
		/**
		 * 返回当前顶端应用的包名
		 * @param pkgName
		 */
		public void onTopActivityPkg(String pkgName);
	}
	
	public static TopActivityManager getInstance(Context context){
		if(mTopActivityManager == null){
			mTopActivityManager = new TopActivityManager(context);
		}
		
		return mTopActivityManager;
	}
	
	private TopActivityManager(Context context){
		this.mContext = context;
		mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		mSysVersion = Integer.parseInt(Build.VERSION.SDK);
		if(mSysVersion < 21){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Never exits: each pass refreshes the top component, updates both cached
					// names and calls every listener. The three-second sleep happens only once a
					// component has been found.
					while(true){
						if(mActivityManager.getRunningTasks(1) != null && mActivityManager.getRunningTasks(1).size() > 0){
							mComponentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
						}
						if(mComponentName != null){
							mPkgName = mComponentName.getPackageName();
							mClsName = mComponentName.getClassName();
							if(mActivityGets != null && mActivityGets.size() > 0){
								for(int i = 0; i < mActivityGets.size(); i ++){
									// getTopActivityPkgName queries getRunningTasks again, so a
									// listener may see a slightly newer package than the one
									// cached just above.
									mActivityGets.get(i).onTopActivityPkg(getTopActivityPkgName());
								}
							}
							try {
								Thread.sleep(3 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();

		}else{
			SystemSignApkManager systemSignAPKManager = SystemSignApkManager.getInstance(mContext);
			// No polling on this path, so mPkgName and mClsName stay "" until the setters below
			// are called.
			systemSignAPKManager.sendAction(null, "GETTOPACTIVITY");
		}
	}
	
	/**
	 * 获取顶端包名
	 * @return
	 */
	public String getTopActivityPkgName(){
		// At 21 and above this returns the last value given to setTopActivityPkgName without
		// querying the system.
		if(mSysVersion < 21){
			if(mActivityManager.getRunningTasks(1) != null && mActivityManager.getRunningTasks(1).size() > 0){
				mComponentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
			}
			// If getRunningTasks returns nothing, the previous component is kept, so the last
			// known package is returned.
			if(mComponentName != null){
				mPkgName = mComponentName.getPackageName();
			}
		}

		MyLog.logD(TAG,"getTopActivityPkgName = " + mPkgName);
		return mPkgName;
	}

	/**
	 * 获取顶端类名
	 * @return
	 */
	public String getTopActivityClsName(){
		if(mSysVersion < 21){
			if(mActivityManager.getRunningTasks(1) != null && mActivityManager.getRunningTasks(1).size() > 0){
				mComponentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
			}
			if(mComponentName != null){
				mClsName = mComponentName.getClassName();
			}
		}

		MyLog.logD(TAG,"getTopActivityClsName = " + mClsName);
		return mClsName;
	}
	
	/**
	 * 当android系统sdk21以上该监听方法才有效，否则请使用getTopActivityPkgName
	 * @param pkgname
	 */
	public void setTopActivityPkgName(String pkgname){
		// Listeners receive getTopActivityPkgName(), which on 21 and above is exactly this value;
		// below 21 it is re-read from the running tasks.
		this.mPkgName = pkgname;
		if(mActivityGets != null && mActivityGets.size() > 0){
			for(int i = 0; i < mActivityGets.size(); i ++){
				mActivityGets.get(i).onTopActivityPkg(getTopActivityPkgName());
			}
		}
	}

	/**
	 * 设置顶端类名
	 * @param clsname
	 */
	public void setTopActivityClsName(String clsname){
		// Only stores the name; no listener is told.
		this.mClsName = clsname;
	}


	/**
	 * 添加获取顶端包名的监听
	 * @param topActivityGet
	 */
	public void addTopActivityLsn(TopActivityGet topActivityGet){
		// The list is created on first use; the same listener can be added twice and is then
		// called twice, and nothing removes listeners.
		if(mActivityGets == null){
			mActivityGets = new ArrayList<TopActivityGet>();
		}
		mActivityGets.add(topActivityGet);
	}
}
