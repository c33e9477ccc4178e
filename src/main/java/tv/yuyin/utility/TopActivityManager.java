/*
 * Tracks which activity is in the foreground and notifies registered TopActivityGet listeners when
 * it changes. One shared instance comes from getInstance. Below API level 21, its constructor
 * starts a thread that reads the top task each second and sends a copy of its ComponentName to
 * mHandler, which notifies listeners only on a change. At level 21 and above it posts a
 * GETTOPACTIVITY request to XiriCore instead, and the stored names change only through
 * setTopActivity.
 */
package tv.yuyin.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.iflytek.xiri.XiriCore;

import java.util.ArrayList;
import java.util.List;

public class TopActivityManager {
	public static final String TAG = "TopActivityManager";
	private Context mContext;
	private ActivityManager mActivityManager;
	private ComponentName mComponentName;
	private String mCurrentPkgName = "";
	private String mCurrentClsName = "";
	private String mChangedPkgName = "";
	private String mChangedClsName = "";
	/**
	 * Singleton for the process; the Context passed on the first getInstance call is the one kept.
	 */
	private static TopActivityManager mTopActivityManager;
	private static final int TOPACTIVITY = 1048577;
	private int mSysVersion = -1;
	private List<TopActivityGet> mActivityGets;

	private TopActivityManager(Context context) {
		mContext = context;
		mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Build.VERSION.SDK holds the API level as a string. It is parsed once here and decides
		// between polling and the setTopActivity path.
		mSysVersion = Integer.parseInt(Build.VERSION.SDK);

		// The no-argument Handler binds to the Looper of the thread running the constructor, so
		// listeners are called on that thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				ComponentName componentName = (ComponentName) msg.obj;

				// Repeated reports from the one-second poll are dropped here; only a change in
				// package or class reaches listeners.
				if (!(mChangedPkgName.equals(componentName.getPackageName()) && mChangedClsName
						.equals(componentName.getClassName()))) {

					TopActivityManager.this.mChangedPkgName = componentName
							.getPackageName();
					TopActivityManager.this.mChangedClsName = componentName
							.getClassName();

					if (mActivityGets != null && mActivityGets.size() > 0) {
						for (int i = 0; i < mActivityGets.size(); i++) {
							mActivityGets.get(i).onTopActivityChanged(
									mChangedPkgName, mChangedClsName);
						}
					}
				}
			}
		};

		// 系统版本<21 先选择轮询
		if (mSysVersion < 21) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (mActivityManager.getRunningTasks(1) != null
								&& mActivityManager.getRunningTasks(1).size() > 0) {
							mComponentName = mActivityManager
									.getRunningTasks(1).get(0).topActivity;
						}

						// No message is sent until a top task has been seen once. After that, the
						// last seen component is sent every second even when it is unchanged.
						if (mComponentName != null) {
							Message wmsg = mHandler
									.obtainMessage(TOPACTIVITY);
							wmsg.obj = mComponentName.clone();
							mHandler.sendMessage(wmsg);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					XiriCore.getInstance(mContext).runInSystem(null,
							"GETTOPACTIVITY");
				}
			});
		}

	}

	private Handler mHandler;

	public static TopActivityManager getInstance(Context context) {
		if (mTopActivityManager == null) {
			mTopActivityManager = new TopActivityManager(context);
		}
		return mTopActivityManager;
	}

	public String getTopActivityPkgName() {

		// Below level 21 the task list is read on each call; otherwise the value last given to
		// setTopActivity is returned.
		if (mSysVersion < 21) {
			if (mActivityManager.getRunningTasks(1) != null
					&& mActivityManager.getRunningTasks(1).size() > 0) {
				mComponentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
			}
			if (mComponentName != null) {
				mCurrentPkgName = mComponentName.getPackageName();
			}
		}

		MyLog.logD(TAG, "getTopActivityPkgName = " + mCurrentPkgName);
		return mCurrentPkgName;
	}

	public String getTopActivityClsName() {

		if (mSysVersion < 21) {
			if (mActivityManager.getRunningTasks(1) != null
					&& mActivityManager.getRunningTasks(1).size() > 0) {
				mComponentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
			}
			if (mComponentName != null) {
				mCurrentClsName = mComponentName.getClassName();
			}
		}

		MyLog.logD(TAG, "getTopActivityClsName = " + mCurrentClsName);
		return mCurrentClsName;
	}

	/**
	 * Unlike the two getters above, this queries the task list on every API level. It leaves the
	 * stored names untouched and returns null when no top task is found.
	 */
	public String getTopActivityClsNameInner() {

		String clsname = null;
		ComponentName componentName = null;
		if (mActivityManager.getRunningTasks(1) != null
				&& mActivityManager.getRunningTasks(1).size() > 0) {
			componentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
		}
		if (componentName != null) {
			clsname = componentName.getClassName();
		}
		MyLog.logD(TAG, "getTopActivityClsNameInner = " + clsname);
		return clsname;
	}

	public void setTopActivity(String pkgname, String clsname) {
		// Repeating the current pair is ignored. A new pair updates both the current and the
		// last-reported names, so a later poll of the same component does not notify again.
		if (!(clsname.equals(this.mCurrentClsName) && pkgname
				.equals(mCurrentPkgName))) {
			mCurrentPkgName = pkgname;
			mCurrentClsName = clsname;
			mChangedPkgName = pkgname;
			mChangedClsName = clsname;
			if (mActivityGets != null && mActivityGets.size() > 0) {
				for (int i = 0; i < mActivityGets.size(); i++) {
					mActivityGets.get(i).onTopActivityChanged(pkgname, clsname);
				}
			}
		}
	}

	public interface TopActivityGet {
		void onTopActivityChanged(String pkgName, String clsName);
	}

	/**
	 * The list is created on first registration; a listener added twice is notified twice.
	 */
	public void addTopActivityLsn(TopActivityGet TopActivityGet) {
		if (mActivityGets == null)
			mActivityGets = new ArrayList<TopActivityManager.TopActivityGet>();
		mActivityGets.add(TopActivityGet);
	}

	public void removeTopActivityLsn(TopActivityGet TopActivityGet) {
		if (mActivityGets != null)
			mActivityGets.remove(TopActivityGet);
	}

}
