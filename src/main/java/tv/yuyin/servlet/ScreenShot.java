package tv.yuyin.servlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.control.ADBThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.utility.MyLog;

public class ScreenShot {
	
    public static final int TIMEOUT = 20000;
    
	private static final String TAG = "screenshot";
	private static int shotindex = 0;
	private static long starttime;
	private static long endtime;
	
	/**
	 * 截取系统截屏
	 * @param context 上下文环境
	 * @param lsn 截屏回调
	 */
	public static void shot(Context context, ScreenShotListener lsn){
		shot(context, lsn, true);
	}
	
	/**
	 * 截取系统截屏
	 * @param context 上下文环境
	 * @param lsn 截屏回调
	 * @param deleteafteruse 发送后是否删除原文件
	 */
	public static void shot(Context context, ScreenShotListener lsn, boolean deleteafteruse){
		MyLog.logD(TAG, "ScreenShot Start!");
		
		if(SystemSignApkManager.getInstance(context).isSystemServiceValid())
			shotViaPlugin(context, lsn, deleteafteruse);
		else
			shotViaADB(context, lsn, deleteafteruse);
	}
	
	/**
	 * 通过插件截取系统截屏
	 * @param context 上下文环境
	 * @param lsn 截屏回调
	 * @param deleteafteruse 发送后是否删除原文件
	 */
	private static void shotViaPlugin(Context context, ScreenShotListener lsn, boolean deleteafteruse){
		MyLog.logD(TAG, "in shot plugin");
		
		//timer, check if plugin time out
		Timer timer = new Timer();
		
		//savepath
		final String savepath = getSavePath(context);
		
		//version code
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			int versionCode = pInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//INVOKE PLUGIN
		Bundle data = new Bundle();
		data.putString("savepath", savepath);
		XiriCore.getInstance(context).sendBundle(data, "SCREENSHOT");
		
		//set starttime
		starttime = System.currentTimeMillis();
		
		//broadcast receiver for the plugin result
		
		final BroadcastReceiver receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				
				MyLog.logD(TAG, "broadcast received");
				
				String action = intent.getAction();
				if("com.iflytek.xiri.screenshot".equals(action)){
					String _path = intent.getStringExtra("savepath");
					
					if(savepath.equals(_path)){
						
						//cancel the check from plugin.
						timer.cancel();
						
						//judge the result is ok or error
						boolean result = intent.getBooleanExtra("result", false);
						
						if(result){
							MyLog.logD(TAG, "screenshot ok from plugin");
							
							//set endtime
							endtime = System.currentTimeMillis();
							MyLog.logD(TAG, "screenshot via plugin cost: " + (endtime - starttime) + "ms");
							
							//deal with the screenshot
							resizeScreenShot(context, savepath);
							InputStream _filestream = getInputStream(savepath, deleteafteruse);
							if(_filestream != null)
								lsn.OnOk(_filestream);
							else
								lsn.OnError();
						}
						else{
							MyLog.logE(TAG, "screenshot error from plugin");
							lsn.OnError();
						}
						
						context.unregisterReceiver(this);
					}
					
				}
			
			}
			
		};
		
		//timeout operation
		TimerTask task = new TimerTask(){

			@Override
			public void run() {
				MyLog.logD(TAG, "timeout!");
				File _file = new File(savepath);
				if(_file.exists()){
					resizeScreenShot(context, savepath);
					InputStream _filestream = getInputStream(savepath, deleteafteruse);
					if(_filestream != null){
						lsn.OnOk(_filestream);
					}
					else
						lsn.OnError();
					MyLog.logD(TAG, "timeout, but shotViaPlugin OK!");
				}
				else{
					lsn.OnError();
					MyLog.logE(TAG, "timeout, shotViaPlugin Error!");
				}
				
				//release resource
				context.unregisterReceiver(receiver);
				timer.cancel();
			}
			
		};
		
		timer.schedule(task, TIMEOUT);
		context.registerReceiver(receiver, new IntentFilter("com.iflytek.xiri.screenshot"));
	}
	
	/**
	 * 通过ADB截取系统截屏
	 * @param context 上下文环境
	 * @param lsn 截屏回调
	 * @param deleteafteruse 发送后是否删除原文件
	 */
	private static void shotViaADB(final Context context, final ScreenShotListener lsn, final boolean deleteafteruse){
		//ADB
		MyLog.logD(TAG, "in shot adb");
		final String savepath = getSavePath(context);
		final Timer timer = new Timer();
		TimerTask task = new TimerTask(){

			@Override
			public void run() {
				File _file = new File(savepath);
				if(_file.exists()){
					resizeScreenShot(context, savepath);
					InputStream _filestream = getInputStream(savepath, deleteafteruse);
					if(_filestream != null){
						MyLog.logD(TAG, "timeout, but shotViaADB OK!");
						lsn.OnOk(_filestream);
					}
					else{
						MyLog.logE(TAG, "timeout, shotViaADB Error!");
						lsn.OnError();
					}
				}
				else{
					lsn.OnError();
					MyLog.logE(TAG, "timeout, shotViaADB Error!");
				}
			}
			
		};
		
		String[] mConnectCmd = {"adb", "connect", "127.0.0.1"};
		
		final String[] mOperationCmd = {"adb", "-s", "127.0.0.1:5555", "shell", "screencap", "-p", savepath};
		
		final ADBThread.RunCommander mRunOperationCommander = new ADBThread.RunCommander(){
			@Override
			public void onFinished(String result) {
				timer.cancel();
				MyLog.logD(TAG, "shotViaADB result: " + result);
				if(result.toLowerCase().contains("error")){
					MyLog.logE(TAG, "shotViaADB Error!");
					lsn.OnError();
				}
				else{
					//set endtime
					endtime = System.currentTimeMillis();
					MyLog.logD(TAG, "shotViaADB cost: " + (endtime - starttime) + "ms");

					//resize and set OK(Error)
					resizeScreenShot(context, savepath);
					InputStream _filestream = getInputStream(savepath, deleteafteruse);
					if(_filestream != null){
						MyLog.logD(TAG, "shotViaADB OK!");
						lsn.OnOk(_filestream);
					}
					else{
						MyLog.logE(TAG, "shotViaADB Error!");
						lsn.OnError();
					}
				}
			}
		};
		
		final ADBThread.RunCommander mRunConnectCommander = new ADBThread.RunCommander(){
			@Override
			public void onFinished(String result) {
				if(TextUtils.isEmpty(result)
						|| !result.contains("connected to")){
					lsn.OnError();
					timer.cancel();
				}
				else{
					runCommand(mOperationCmd, 
							mRunOperationCommander, 
							TIMEOUT);
				}
			}
		};
		
		
		//set starttime
		starttime = System.currentTimeMillis();
		
		//run ADB
		runCommand(mConnectCmd, 
				mRunConnectCommander, 
				TIMEOUT);
		timer.schedule(task, TIMEOUT);
	}
	
	/**
	 * 获取截屏保存路径
	 * @param context 上下文环境
	 */
	private static String getSavePath(Context context){
		File dirfile=context.getDir("screenshot", 
				Context.MODE_WORLD_READABLE 
				| Context.MODE_WORLD_WRITEABLE);
		
		String savepath = dirfile.getAbsolutePath() + "/xirishot_" + shotindex + ".png";
		while(true){
			File _file = new File(savepath);
			if(!_file.exists())
				break;
			else{
				shotindex++;
				savepath = dirfile.getAbsolutePath() + "/xirishot_" + shotindex + ".png";
			}
		}
		shotindex++;
		return savepath;
	}

	/**
    * Compress and Resize Screenshot
    */	
	private static void resizeScreenShot(Context context, String savepath){
		
		File _file = new File(savepath);
		if(!_file.exists())
			return;
		
		Bitmap bm = null;
		long start = System.currentTimeMillis();
		DisplayMetrics dm = getDisplayMetrics(context);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		bm = BitmapFactory.decodeFile(savepath);
		if(bm == null)
			return;
		
		MyLog.logD(TAG, "screensize width: " + width + ", height: " + height
				+ "; screenshot size width: " + bm.getWidth() + ", height: " 
				+ bm.getHeight());
		long endofread = System.currentTimeMillis();
		MyLog.logD(TAG, "read old bitmap time: " + (endofread - start));
		
		if((bm.getWidth() <= width && bm.getHeight() <= height) || "iflybox".equals(Build.MODEL.toLowerCase())){
			//just compress
			_file.delete();
			try
			{
				FileOutputStream out = new FileOutputStream(savepath);
				if (out != null) {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					long endofwrite = System.currentTimeMillis();
					MyLog.logD(TAG, "compress and write time: " + (endofwrite - endofread));
					MyLog.logD(TAG, "compress screenshot OK!");
				}
			}
			catch (Exception e)
			{
				MyLog.logE(TAG, "resize screenshot ERROR!");
				e.printStackTrace();
			}
			bm.recycle();
		}
		else{
			//resize
			MyLog.logD(TAG, "screenshot size dismatch, start resize!");
			if(bm != null){
				int newWidth = width;
				int newHeight = height;
				if(newWidth > bm.getWidth())
					newWidth = bm.getWidth();
				
				if(newHeight > bm.getHeight())
					newHeight = bm.getHeight();
				
				MyLog.logD(TAG, "screenshot. before create new bitmap. newWidth=" + newWidth +
					", newHeight=" + newHeight);
				
				Bitmap newbm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
				
				if (!bm.isRecycled())
					bm.recycle();
				
				long endofcreatenewbitmap = System.currentTimeMillis();
				MyLog.logD(TAG, "create new bitmap time: " + (endofcreatenewbitmap - endofread));
				_file.delete();
				try
				{
					FileOutputStream out = new FileOutputStream(savepath);
					if (out != null) {
						newbm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						newbm.recycle();
						long endofwrite = System.currentTimeMillis();
						MyLog.logD(TAG, "write new bitmap time: " + (endofwrite - endofcreatenewbitmap));
						MyLog.logD(TAG, "total resize time: " + (endofwrite - start));
						MyLog.logD(TAG, "resize screenshot OK!");
					}
				}
				catch (Exception e)
				{
					MyLog.logE(TAG, "resize screenshot ERROR!");
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public interface ScreenShotListener{
		void OnError();
		void OnOk(InputStream stream);
	}
	   
    private static DisplayMetrics getDisplayMetrics(Context context)
    {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        return context.getResources().getDisplayMetrics();
    }
    
    private static void runCommand(String[] commander, ADBThread.RunCommander listener, int timeout)
	{
    	MyLog.logD(TAG, "runCommand");
		ProcessBuilder processBuilder = new ProcessBuilder(commander);
		try
		{
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();
			ADBThread worker = new ADBThread(process, timeout, listener);
			worker.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MyLog.logE(TAG, "runCommand ERROR!!!");
		}
	}
	
	private static InputStream getInputStream(String path, boolean deleteafteruse){
		InputStream _filestream = null;
		try {
			if(deleteafteruse)
				_filestream = new MyInputStream(path);
			else
				_filestream = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return _filestream;
	}
	
	/**
	 * Deletes the screenshot file when the stream is closed.
	 */
	private static class MyInputStream extends FileInputStream{
		
		private String path = null;

		public MyInputStream(String name) throws FileNotFoundException {
			super(name);
			path = name;
		}

		@Override
		public void close() throws IOException {
			super.close();
			
			MyLog.logD(TAG, "delete screenshot: " + path);
			
			final File inputfile = new File(path);
			if(inputfile.exists() && inputfile.isFile())
			{
				boolean result = inputfile.delete();
				MyLog.logD(TAG, "delete screenshot " + (result ? "OK" : "failed"));
			}
		}
	}
}
