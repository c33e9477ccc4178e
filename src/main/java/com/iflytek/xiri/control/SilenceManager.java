package com.iflytek.xiri.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.xiri.AppChangeListener;
import com.iflytek.xiri.AppChangeRegistry;
import com.iflytek.xiri.XiriRootStub;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.device2.SystemSignApkManager;

import java.util.Timer;
import java.util.TimerTask;

public class SilenceManager {
	private static final String TAG = "SilenceInstall";

	private String[] mConnectCmd;
	private String[] mOperationCmd;
	private SilenceManagerListener mSilenceManagerListener;

	private long starttime;
	private long endtime;

	private boolean isReceived = false;

	public void silenceInstall(Context context, String path,
			SilenceManagerListener lsn) {
		if (SystemSignApkManager.getInstance(context).isSystemServiceValid()) {
			silenceInstallViaPlugin(context, path, lsn);
		} else if (XiriRootStub.isSupport()) {
			silenceInstallViaDriver(context, path, lsn);
		} else {
			silenceInstallViaADB(path, lsn);
		}
	}
	private AppChangeListener mAppInstallListener;

	private void silenceInstallViaPlugin(final Context context, String path,
			final SilenceManagerListener lsn) {
		MyLog.logD(TAG, "silence install via plugin start");
		Bundle param = new Bundle();
		param.putString("path", path);
		SystemSignApkManager.sendAction(param,
				"SILENCEINSTALL");
		starttime = System.currentTimeMillis();
		final PackageManager packagemanager = context.getPackageManager();
		PackageInfo packageArchiveInfo = packagemanager.getPackageArchiveInfo(
				path, 1);
		final String packagename = packageArchiveInfo.packageName;
		final int versioncode = packageArchiveInfo.versionCode;

		mAppInstallListener = new AppChangeListener() {

			@Override
			public void onAppChanged(boolean add, String packagenamelist) {
				if (!isReceived && add && packagenamelist.equals(packagename)) {
					MyLog.logD(TAG, "onAppChange");
					isReceived = true;
					PackageInfo packageInstalledInfo = null;
					try {
						packageInstalledInfo = packagemanager.getPackageInfo(
								packagename, 1);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (packageInstalledInfo != null
							&& packageInstalledInfo.versionCode == versioncode) {
                        MyLog.logD(TAG, "silenceinstall ok in " + 30000 + "ms");
                        
						lsn.onOK();
					} else {
						MyLog.logE(TAG, "silenceinstall failed in " + 30000 + "ms");
						lsn.onError();
					}
					timer.cancel();
                    context.unregisterReceiver(receiver);
				}
			}
		};
		AppChangeRegistry.addInstallListener(packagename, mAppInstallListener);

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MyLog.logD(TAG, "broadcast received from plugin!");
				MyLog.logD(TAG, "onReceive");
				if (!isReceived) {
					isReceived = true;
					// 如果receiver在timertask之前收到广播且广播为正常时
                    if ("com.iflytek.xiri.silenceinstall".equals(intent.getAction())) {
                        if (packagename.equals(intent.getStringExtra("packagename"))) {
                            endtime = System.currentTimeMillis();
                            MyLog.logD(TAG, "Time used: " + (endtime - starttime)
                                    + "ms");

                            timer.cancel();

                            boolean result = intent.getBooleanExtra("result", false);
                            if (result) {
                                MyLog.logD(TAG, "received install ok from plugin");
                                lsn.onOK();
                            } else {
                                MyLog.logE(TAG, "received install error from plugin");
                                lsn.onError();
                            }
                            mAppInstallListener = null;
                            context.unregisterReceiver(this);
                            return;
                        }
                    }
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(
				"com.iflytek.xiri.silenceinstall"));

		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				MyLog.logD(TAG, "TimerTask");
				isReceived = true;
				PackageInfo packageInstalledInfo = null;
				try {
					packageInstalledInfo = packagemanager.getPackageInfo(
							packagename, 1);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (packageInstalledInfo != null
						&& packageInstalledInfo.versionCode == versioncode) {
                    MyLog.logD(TAG, "silenceinstall ok in " + 30000 + "ms");
                    
					lsn.onOK();
				} else {
					MyLog.logE(TAG, "silenceinstall failed in " + 30000 + "ms");
					lsn.onError();
				}
				context.unregisterReceiver(receiver);
				mAppInstallListener = null;
				timer.cancel();
			}
		};
		timer.schedule(task, 30000);// 30s超时
		MyLog.logD(TAG, "silence install via plugin end");
	}

	private BroadcastReceiver receiver;
	Timer timer;
	TimerTask task;

	private void silenceInstallViaDriver(final Context ctx, String path,
			final SilenceManagerListener lsn) {
		MyLog.logD(TAG, "silence install via driver");
		try {
			new XiriRootStub(ctx).sendCmd(XiriRootStub.CMDTYPE_SHELL, "pm install -r " + path);
		} catch (java.io.IOException e) {
			MyLog.logE(TAG, "driver: " + e.getMessage());
		}

		PackageManager packagemanager = ctx.getPackageManager();
		PackageInfo packageArchiveInfo = packagemanager.getPackageArchiveInfo(
				path, 1);
		final String packagename = packageArchiveInfo.packageName;
		final int versioncode = packageArchiveInfo.versionCode;

		new Thread(new Runnable() {
			@Override
			public void run() {
				int times = 0;
				while (true) {
					SystemClock.sleep(3000);
					if (XiriUtil.getVerCodeByPname(ctx, packagename) == versioncode) {
						MyLog.logD(TAG, "silenceinstall ok in " + (3 * times + 3)
								+ "s");
						lsn.onOK();
						break;
					}
					if (++times > 9) {
						MyLog.logE(TAG, "silenceinstall failed in 30s");
						lsn.onError();
						break;
					}
				}
			}
		}).start();

	}

	private void silenceInstallViaADB(String Path, SilenceManagerListener lsn) {
		MyLog.logD(TAG, "silence install via ADB");
		mSilenceManagerListener = lsn;
		mConnectCmd = new String[] { "adb",
				"connect", "127.0.0.1" };
		mOperationCmd = new String[] { "adb", "-s",
				"127.0.0.1:5555", "shell",
				"pm", "install", "-r", Path };
		runCommand(mConnectCmd, mRunConnectCommander);
	}

	/**
	 * 静默卸载
	 * 
	 * @param packageName
	 * @param lsn
	 */
	public void silenceUninstall(String packageName, SilenceManagerListener lsn) {
		MyLog.logD(TAG, "silenceUninstall");
		mSilenceManagerListener = lsn;
		mConnectCmd = new String[] { "adb",
				"connect", "127.0.0.1" };
		mOperationCmd = new String[] { "adb", "-s",
				"127.0.0.1:5555", "shell",
				"pm", "uninstall", packageName };
		runCommand(mConnectCmd, mRunConnectCommander);
	}

	private ADBThread.RunCommander mRunConnectCommander = new ADBThread.RunCommander() {
		@Override
		public void onFinished(String msg) {
			if (mSilenceManagerListener != null) {
				if (!TextUtils.isEmpty(msg) && msg.contains("connected to")) {
					starttime = System.currentTimeMillis();
					runCommand(mOperationCmd, mRunInstallCommander);
				} else {
					mSilenceManagerListener.onError();
				}
			}
		}
	};

	private ADBThread.RunCommander mRunInstallCommander = new ADBThread.RunCommander() {
		@Override
		public void onFinished(String msg) {
			if (mSilenceManagerListener != null) {
				endtime = System.currentTimeMillis();

				MyLog.logD(TAG, "Time used: " + (endtime - starttime) + "ms");
				if (!TextUtils.isEmpty(msg)
						&& msg.toLowerCase().contains("success")) {
					mSilenceManagerListener.onOK();
					MyLog.logD(TAG, "silence install via adb success");
				} else {
					mSilenceManagerListener.onError();
					MyLog.logE(TAG, "silence install via adb failed");
				}
			}
		}
	};

	private void runCommand(String[] command, ADBThread.RunCommander commander) {
		MyLog.logD(TAG, "runCommand");
		ProcessBuilder builder = new ProcessBuilder(command);
		try {
			builder.redirectErrorStream(true);
			Process process = builder.start();
			ADBThread adbThread = new ADBThread(process, 30000, commander);
			adbThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface SilenceManagerListener {
		public void onOK();

		public void onError();
	}

}
