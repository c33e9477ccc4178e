/*
 * Downloads one APK over HTTP on a background thread into the app's private files directory as
 * <package>.apk, then installs it through SilenceManager. Results reach the caller only as Handler
 * messages. A finished or failed download and a successful install carry the package name, and a
 * failed install carries the saved file path. The public fields hold progress state shared across
 * threads. Callers set mDownloadUrl and mPackageName before startDownload and call init before
 * reusing the object.
 */
package com.iflytek.xiri.remote.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.control.SilenceManager;
import com.iflytek.xiri.utility.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个应用
 */
class AppTask {
	public String mDownloadUrl;
	public float mDownloadSize = 0;
	public float mFileSize = 1;
	public boolean mIsStart = false;
	public String mPackageName;
	public String mFilePath;
	public String mInstallStatus = "";//"success"
	
	private String SAVE_PATH = "tv.yuyin";
	
	/**
	 * Message codes sent to mHandler; DOWNLOAD_EXCEPTION and INSTALL_TIPS are sent on the failure
	 * paths.
	 */
	private final int DOWNLOAD_FINISHED = 0x10002;
	private final int DOWNLOAD_EXCEPTION = 0x10003;
	private final int INSTALL_TIPS = 0x10004;
	private final int INSTALL_OK = 0x00005;
	
	private Handler mHandler;
	private Context mContext;
	
	/**
	 * 构造方法
	 * @param handler 下载完成后，用于更新主线程
	 * @param context
	 */
	public AppTask(Handler handler, Context context){
		mHandler = handler;
		mContext = context;
	}
	
	/**
	 * Must run before a new download, because startDownload adds to mDownloadSize instead of
	 * resetting it. Example: a failed run leaves -1, so a 4096-byte file would end at 4095, below
	 * mFileSize, and no finish message would be sent.
	 */
	public void init(){
		mDownloadSize = 0;
		mFileSize = 1;
	}
	
	public void startDownload(){
		MyLog.logD("RECOMMEND", "start download");
		// An empty or null URL returns without starting a thread or sending any message.
		if(!TextUtils.isEmpty(mDownloadUrl)){
			//使用新线程来下载
			new Thread(new Runnable() {
				@SuppressWarnings("unused")
				public void run(){
					try {
						mIsStart = true;
						MyLog.logD("RECOMMEND", "mDownloadUrl:" + mDownloadUrl);
						
						//1.创建URL对象并打开连接
						URL url = new URL(mDownloadUrl);
						HttpURLConnection http = (HttpURLConnection) url.openConnection();
						http.setConnectTimeout(10000);
				        http.setReadTimeout(30000);
				        http.setRequestMethod("GET");
				        http.setRequestProperty(
				                "Accept",
				                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				        http.setRequestProperty("Accept-Language", "zh-CN");
				        http.setRequestProperty("Referer", url.toString());
				        http.setRequestProperty("Charset", "UTF-8");
				        http.setRequestProperty("Connection", "Keep-Alive");
				        
						
						//2.获取下载文件的大小
						mFileSize = http.getContentLength();
						MyLog.logD("RECOMMEND", "mFileSize:" + mFileSize);
						
						//3.写文件前的准备工作，创建目录和文件
						String saveDir = mContext.getFilesDir().getPath();
						File file = new File(saveDir);
						if(!file.exists()){
							file.mkdirs();
						}
						
						// ofile and the stream from openFileOutput both point at
						// getFilesDir()/<package>.apk. ofile is used only to delete an old copy,
						// make the file readable by all and record mFilePath for the install step.
						File ofile = new File(saveDir, "" + mPackageName + ".apk");
						if(ofile.exists()){
							ofile.delete();
						}
						
						//4.打开文件
						FileOutputStream outStream = mContext.openFileOutput("" + mPackageName + ".apk", Context.MODE_PRIVATE);
						ofile.setReadable(true, false);
						mFilePath = ofile.getAbsolutePath();
						
						InputStream inStream = http.getInputStream();
						
						byte[] data = new byte[4096]; 
						int count;
						while((count = inStream.read(data, 0, 4096)) != -1){
							outStream.write(data, 0, count);
							mDownloadSize += count;
						}
						
						// If fewer bytes arrived than the declared length, neither message is sent
						// and mIsStart stays true.
						if(mDownloadSize >= mFileSize ){
							//下载完成了
							mIsStart = false;
							Message msgobj = Message.obtain();
							msgobj.obj = mPackageName;
							msgobj.what = DOWNLOAD_FINISHED;
							mHandler.sendMessage(msgobj);
						}
						
						outStream.close();
						inStream.close();
						
					} catch (Exception e) {
						MyLog.logD("RECOMMEND", "download exception:" + e.getMessage());
						// An mDownloadSize of -1 marks the failure for anything reading the
						// fields, and mFileSize goes back to 1.
						mDownloadSize = -1;
						mFileSize = 1;
						mIsStart = false;
						Message msgobj = Message.obtain();						
						msgobj.obj = mPackageName;
						msgobj.what = DOWNLOAD_EXCEPTION;
						mHandler.sendMessage(msgobj);
					}					
				}
			}).start();
		}
	}
	
	/**
	 * Installs the APK at Path. The listener callbacks set mInstallStatus to success or failed and
	 * report to mHandler; the failure message carries mFilePath instead of the package name.
	 */
	public void InstallApp(Context context, final String Path){
		SilenceManager aSilenceManager = new SilenceManager();
		aSilenceManager.silenceInstall(context, Path, new com.iflytek.xiri.control.SilenceManager.SilenceManagerListener() {
				
				public void onOK() {
					MyLog.logD("RECOMMEND", "silent install success");
					
					mInstallStatus = "success";
					
					Message msgobj = Message.obtain();
					msgobj.obj = mPackageName;
					msgobj.what = INSTALL_OK;
					mHandler.sendMessage(msgobj);
				}
				
				public void onError() {
					MyLog.logD("RECOMMEND", "silent install failed");
					
					mInstallStatus = "failed";
					
					Message msgobj = Message.obtain();
					msgobj.obj = mFilePath;
					msgobj.what = INSTALL_TIPS;
					mHandler.sendMessage(msgobj);
				}
			}			
		);
		
	}
}
