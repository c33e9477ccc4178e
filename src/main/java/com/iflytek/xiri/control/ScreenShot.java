package com.iflytek.xiri.control;

import tv.yuyin.device2.SystemSignApkManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.xiri.utility.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenShot {
	private static final String TAG = "screenshot";
	public static final int TIMEOUT = 20 * 1000;
	private static int shotindex = 0;
	private static long starttime, endtime;
	public interface ScreenShotListener {
		public void OnOk(InputStream is);
		public void OnError();
	}
	public static void shot(Context context, ScreenShotListener lsn) {
		shot(context, lsn, true);
	}
	public static void shot(Context context, ScreenShotListener lsn, boolean deleteafteruse) {
		MyLog.logD(TAG, "ScreenShot Start!");
		if (SystemSignApkManager.getInstance(context).isSystemServiceValid()) {
			shotViaPlugin(context, lsn, deleteafteruse);
		} else {
			shotViaADB(context, lsn, deleteafteruse);
		}
	}
	
	private static void shotViaPlugin(final Context context, final ScreenShotListener lsn, final boolean deleteafteruse) {
		MyLog.logD(TAG, "in shot plugin");
		final Timer timer = new Timer();
		final String savepath = getSavePath(context);
		
		Bundle b = new Bundle();
		b.putString("savepath", savepath);
		SystemSignApkManager.getInstance(context).sendAction(b, "SCREENSHOT");
		starttime = System.currentTimeMillis();
		final BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				MyLog.logD(TAG, "broadcast received");
				String action = intent.getAction();
				if ("com.iflytek.xiri.screenshot".equals(action)) {
					String path = intent.getStringExtra("savepath");
					
					if (savepath.equals(path)) {
						timer.cancel();
						boolean result = intent.getBooleanExtra("result", false);
						if (result) {
							MyLog.logD(TAG, "screenshot ok from plugin");
							endtime = System.currentTimeMillis();
							MyLog.logD(TAG, "screenshot via plugin cost: " + (endtime - starttime) + "ms");
							resizeScreenShot(context, savepath);
							InputStream is = getInputStream(savepath, deleteafteruse);
							if (is != null) {
								lsn.OnOk(is);
							} else {
								lsn.OnError();
							}
						} else {
							MyLog.logE(TAG, "screenshot error from plugin");
							lsn.OnError();
						}
						context.unregisterReceiver(this);
					}
				}
			}
		};
		
		final TimerTask task = new TimerTask() {
			public void run() {
				MyLog.logD(TAG, "timeout!");
				// 检查截图是否存在
				File f = new File(savepath);
				if (f.exists()) {
					resizeScreenShot(context, savepath);
					InputStream is = getInputStream(savepath, deleteafteruse); 
					if (is != null) {
						lsn.OnOk(is);
					} else {
						lsn.OnError();
					}
					MyLog.logD(TAG, "timeout, but shotViaPlugin OK!");
				} else {
					lsn.OnError();
					MyLog.logE(TAG, "timeout, shotViaPlugin Error!");
				}
				context.unregisterReceiver(receiver);
				timer.cancel();
			}
		};
		timer.schedule(task,  TIMEOUT);
		
		context.registerReceiver(
				receiver, 
				new IntentFilter("com.iflytek.xiri.screenshot"));
	}
	
	private static void shotViaADB(final Context context, final ScreenShotListener lsn, final boolean deleteafteruse) {
		MyLog.logD(TAG, "in shot adb");
		final String savepath = getSavePath(context);
		final Timer timer = new Timer();
		final TimerTask task = new TimerTask() {
			public void run() {
				File f = new File(savepath);
				if (f.exists()) {
					resizeScreenShot(context, savepath);
					InputStream is = getInputStream(savepath, deleteafteruse); 
					if (is != null) {
						MyLog.logD(TAG, "timeout, but shotViaADB OK!");
						lsn.OnOk(is);
					} else {
						MyLog.logE(TAG, "timeout, shotViaADB Error!");
						lsn.OnError();
					}
				} else {
					lsn.OnError();
					MyLog.logE(TAG, "timeout, shotViaADB Error!");
				}
			}
		};
		String[] mConnectCmd = new String[] {"adb", "connect", "127.0.0.1"};
		final String[] mOperationCmd = new String[] {"adb", "-s", "127.0.0.1:5555", "shell", "screencap", "-p", savepath};
		final ADBThread.RunCommander mRunOperationCommander = new ADBThread.RunCommander() {
			@Override
			public void onFinished(String result) {
				timer.cancel();
				MyLog.logD(TAG, "shotViaADB result: " + result);
				
				if (result.toLowerCase().contains("error")) {
					// 失败，上报
					MyLog.logE(TAG, "shotViaADB Error!");
					lsn.OnError();
				} else {
					endtime = System.currentTimeMillis();
					MyLog.logD(TAG, "shotViaADB cost: " + (endtime - starttime) + "ms");
					resizeScreenShot(context, savepath);
					InputStream is = getInputStream(savepath, deleteafteruse); 
					if (is != null) {
						MyLog.logD(TAG, "shotViaADB OK!");
						lsn.OnOk(is);
					} else {
						MyLog.logE(TAG, "shotViaADB Error!");
						lsn.OnError();
					}
				}
			}
		};
		final ADBThread.RunCommander mRunConnectCommander = new ADBThread.RunCommander() {
			@Override
			public void onFinished(String result) {
				if (!TextUtils.isEmpty(result) && result.contains("connected to")) {
					runCommand(mOperationCmd, mRunOperationCommander, TIMEOUT);
				} else {
					lsn.OnError();
					timer.cancel();
				}
			}
		};
		starttime = System.currentTimeMillis();
		runCommand(mConnectCmd, mRunConnectCommander, TIMEOUT);
		timer.schedule(task,  TIMEOUT);
	}
	private static String getSavePath(Context context) {
		File dirfile = context.getDir("screenshot", Context.MODE_WORLD_READABLE+Context.MODE_WORLD_WRITEABLE);
		String path = dirfile.getAbsolutePath() + "/xirishot_" + shotindex + ".png";
		while (true) {
			File f = new File(path);
			if (f.exists()) {
				shotindex++;
				path = dirfile.getAbsolutePath() + "/xirishot_" + shotindex + ".png";
			} else {
				break;
			}
		}
		shotindex++;
		return path;
	}
	private static void resizeScreenShot(Context context, String savepath) {
		File file = new File(savepath);
		if (file.exists()) {
			long start = System.currentTimeMillis();
			DisplayMetrics dm = getDisplayMetrics(context);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			Bitmap bmp = BitmapFactory.decodeFile(savepath);
			if (bmp == null) {
				// 截图无法解码，保持原文件
				MyLog.logE(TAG, "resize screenshot ERROR!");
				return;
			}
			MyLog.logD(TAG, "screensize width: " + width + ", height: " + height + 
					"; screenshot size width: " + bmp.getWidth() + ", height: " + bmp.getHeight());
			
			long endofread = System.currentTimeMillis();
			MyLog.logD(TAG, "read old bitmap time: " + (endofread - start));
			if (bmp.getWidth() <= width && bmp.getHeight() <= height) {
				file.delete();
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(savepath);
					if (fos != null) {
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						long endofwrite = System.currentTimeMillis();
						MyLog.logD(TAG, "compress and write time: " + (endofwrite - endofread));
						MyLog.logD(TAG, "compress screenshot OK!");
					}
				} catch (Exception ex) {
					MyLog.logE(TAG, "resize screenshot ERROR!");
					ex.printStackTrace();
				}
				bmp.recycle();
				return;
			} else {
				MyLog.logD(TAG, "screenshot size dismatch, start resize!");
				if (bmp != null) {
					float scale = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
					Bitmap newbmp = Bitmap.createScaledBitmap(bmp,
							Math.max(1, Math.round(bmp.getWidth() * scale)),
							Math.max(1, Math.round(bmp.getHeight() * scale)), true);
					bmp.recycle();
					
					long endofcreatenewbitmap = System.currentTimeMillis();
					MyLog.logD(TAG, "create new bitmap time: " + (endofcreatenewbitmap - endofread));
					file.delete();
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(savepath);
						if (fos != null) {
							newbmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
							newbmp.recycle();
							long endofwrite = System.currentTimeMillis();
							MyLog.logD(TAG, "write new bitmap time: " + (endofwrite - endofcreatenewbitmap));
							MyLog.logD(TAG, "total resize time: " + (endofwrite - start));
							MyLog.logD(TAG, "resize screenshot OK!");
						}
					} catch (Exception ex) {
						MyLog.logE(TAG, "resize screenshot ERROR!");
						ex.printStackTrace();
					}
				}
			}
		}
	}
	private static DisplayMetrics getDisplayMetrics(Context context){
		  DisplayMetrics dm = new DisplayMetrics();
		  return context.getResources().getDisplayMetrics();
	 }
	private static void runCommand(String[] args, ADBThread.RunCommander mRunCommander, int mTimeOut) {
		MyLog.logD(TAG, "runCommand");
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		try {
			processBuilder.redirectErrorStream(true);
			process = processBuilder.start();
			ADBThread worker = new ADBThread(process, mTimeOut, mRunCommander);
			worker.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			MyLog.logE(TAG, "runCommand ERROR!!!");
		}
	}
	private static InputStream getInputStream(String savepath, boolean deleteafteruse) {
		InputStream is = null;
		try {
			if (deleteafteruse) {
				is = new MyInputStream(savepath);
			} else {
				is = new FileInputStream(savepath);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}
	private static class MyInputStream extends FileInputStream {
		private String path;
		public MyInputStream(String path) throws FileNotFoundException {
			super(path);
			this.path = path;
		}
		@Override
		public void close() throws IOException {
			super.close();
			MyLog.logD(TAG, "delete screenshot: " + path);
			File inputfile = new File (path);
			if (inputfile != null && inputfile.exists()) {
				if (inputfile.isFile()) {
					boolean result = inputfile.delete();
					MyLog.logD(TAG, "delete screenshot " + (result ? "OK" : "failed"));
				}
			}
		}
	}
}
