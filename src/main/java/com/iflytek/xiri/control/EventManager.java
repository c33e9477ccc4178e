package com.iflytek.xiri.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.xiri.control.magicbox.MagicBoxCommunicationUnit;
import com.iflytek.xiri.httprequest.HttpRequest;
import com.iflytek.xiri.utility.XiriUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.pocketmagic.android.eventinjector.Events;

import tv.yuyin.device2.SystemSignApkManager;

public class EventManager
{
	static final String TAG = "EventManager";
	
	static Events mEvents;
	static Keylayout mKeylayout;
	/**
	 * 线程池
	 */
	public static Executor mSendKeyExe = Executors
			.newFixedThreadPool(4);

	public static class SendKeyAsyncTask extends AsyncTask<String, String, String> {
		public int mKeycode;
		@Override
		protected String doInBackground(String... args) {
			Events tempEvents;
		    synchronized(mEvents) {
		      tempEvents = mEvents;
		    }

			//没有shell直接模拟事件
			Events.InputDevice idev = tempEvents.getCurrentDevice();
			synchronized(mKeylayout) {
				if(null != idev && null != mKeylayout.read(idev.getName())) {
					Integer scancode = mKeylayout.read(idev.getName()).get(mKeycode);
					if (scancode != null) {
						boolean ret = tempEvents.sendKey(scancode);
						if(!ret) {
							tempEvents = new Events(true);
							synchronized(mEvents) {
								mEvents = tempEvents;
							}
							tempEvents.sendKey(scancode);
						}
					} else {
						Log.d(TAG, "SendKey failed keycode=" + mKeycode);
					}
				}
			}
			
			return null;
		}
	}
	
	private static Context gContext;
	// 按键发送方式：1 事件注入，2 系统签名插件，3 小米平台，4 MagicBox平台，-1 未知
	private static int gSendKeyType = 1;
	private static boolean gRoot = true;
	private static int gVersionCode = -1;
	private static boolean gHasMonitorKey = false;
	private static String mModel;
	private static boolean needIMEMonitor = false;

	// 小米平台
	private static HttpRequest mXiaoMiSendKeyRequest;
	// 小米平台自定义keycode map
	private static Map<Integer, String> mXiaoMiKeyMap;

	/** The key names of the TV's HTTP key endpoint (127.0.0.1:6095), by keycode. */
	public static Map<Integer, String> xiaoMiKeyMap() {
		Map<Integer, String> mXiaoMiKeyMap = new HashMap<Integer, String>();
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_HOME, "home");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_DPAD_UP, "up");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_DPAD_CENTER, "enter");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, "down");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, "left");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, "right");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_BACK, "back");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_MENU, "menu");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_POWER, "power");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_VOLUME_UP, "volumeup");
		mXiaoMiKeyMap.put(KeyEvent.KEYCODE_VOLUME_DOWN, "volumedown");
		return mXiaoMiKeyMap;
	}
	//MagicBox平台
	private static MagicBoxCommunicationUnit mMagicBoxCommunicationUnit;
	
	private static void sendKeyToXiaoMi(int keycode) {
		if (null != mXiaoMiKeyMap.get(keycode)) {
			String url = "http://" + System.getProperty("tv.yuyin.mitv.keyhost", "127.0.0.1:6095") + "/controller?action=keyevent&keycode=" + mXiaoMiKeyMap.get(keycode);
			mXiaoMiSendKeyRequest.open("GET", url, null);
			mXiaoMiSendKeyRequest.send(null);
		}
	}
	
	public static void init(Context applicationContext)
	{
		gContext = applicationContext;
		Log.d(TAG, "-->init");
		long e = System.currentTimeMillis();
		new Chmod().chmod("666", "/dev/input/*", null);
		
		mKeylayout = new Keylayout();
	    mEvents = new Events(true);
	    
	    try {
			PackageManager manager = gContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(gContext.getPackageName(), 0);
			gVersionCode = info.versionCode;
		} catch (Exception ex) {
		}
		if (!mEvents.keyboardIsAvailable()) {
			gRoot = false;
			if (!"".equals(SystemSignApkManager.getInstance(gContext).getCurrentSystemSignApkName())
					|| XiriUtil.apkInstalled(gContext, "com.iflytek.xiri2.system")) {
				// 有系统签名，优先使用系统签名插件进行模拟按键
				gSendKeyType = 2;
			} else {
				// 无系统签名插件，下面看是否是小米平台，小米平台有后台程序能接受发送按键命令
				mModel = Build.MODEL;
				if (mModel.contains("\u5c0f\u7c73") || mModel.toLowerCase().contains("mitv") || mModel.toLowerCase().contains("mibox")) {
					mXiaoMiSendKeyRequest = new HttpRequest();
					mXiaoMiKeyMap = xiaoMiKeyMap();
					gSendKeyType = 3;
				} else if (mModel.toLowerCase().contains("magicbox")){
					//MagicBox平台
					mMagicBoxCommunicationUnit = new MagicBoxCommunicationUnit();
					gSendKeyType = 4;
				} else {
					gSendKeyType = -1;
				}
			}
		}
		long time = System.currentTimeMillis() - e;
		Log.d(TAG, "<--init model=" + mModel + " initTime=" + time);
	}
	
	public static boolean isRoot() {
		return gRoot;
	}
	
	public static boolean needIMEMonitor() {
		return needIMEMonitor;
	}
	
	public static void sendKey(int keycode) 
	{
		Log.d(TAG, "sendKey gSendKeyType=" + gSendKeyType + " keycode=" + keycode);
	    
		if (gSendKeyType == 1) {
			SendKeyAsyncTask skat = new SendKeyAsyncTask();
			skat.mKeycode = keycode;
			skat.executeOnExecutor(mSendKeyExe, "");
		} else if (gSendKeyType == 2) {
			// 有系统签名，优先使用系统签名插件进行模拟按键
			Bundle bd = new Bundle();
			bd.putInt("keycode", keycode);
			SystemSignApkManager.sendAction(bd,
					"SIMULATEKEY");
		} else if (gSendKeyType == 3) {
			// 小米平台
			sendKeyToXiaoMi(keycode);
		} else if (gSendKeyType == 4) {
			//MagicBox平台
			mMagicBoxCommunicationUnit.sendKey(keycode);
		} else if ("tv.yuyin".equals(XiriUtil.getDefaultIme(gContext))){
			//使用讯飞语音输入法
			Intent in = new Intent("com.iflytek.remote.KEY");
	        in.putExtra("keycode", keycode);
	        gContext.sendBroadcast(in);
		}
	}
	
	public static void monitorKey()
	{
		Log.d(TAG, "monitorKey gSendKeyType=" + gSendKeyType + " gHasMonitorKey=" + gHasMonitorKey);
	    
		needIMEMonitor = true;
	}
}
