/*
 * Streams an APK from a configured download URL to a phone's HTTP request while driving the
 * on-screen download guider on the main thread. execute claims or joins the shared mCurTask under
 * lock, turning away requests from any other IP, and response relays the bytes while posting
 * progress messages. When the last concurrent transfer for that IP ends, a result message is
 * scheduled no sooner than 15 seconds after the latest request began. The handler then shows
 * success or failure, reports timings to Collector and clears mCurTask. mCurTask is shared between
 * request threads and the main-thread handler, and access is guarded by lock.
 */
package tv.yuyin.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tv.yuyin.collect.Collector;
import tv.yuyin.settings.QrGuiderWindow;
import tv.yuyin.utility.MyLog;

public class Servlet4QrDl extends ServletBase {
	
	private final int SHOW_DOWNLOAD_GUIDER = 0x10001;
	private final int UPDATE_GUIDER_PROGRESS = 0x10002;
	private final int DOWNLOAD_GUIDER_TIPS = 0x10003;
	private final int DOWNLOAD_GUIDER_SORF = 0x10004;
	private final int SEND_GUIDER_LOG = 0x10005;
	private Context mContext;
	private Handler mHandler;
	private String TAG = "Servlet4QrDl";
	/**
	 * The one active download session, or null when idle. It is created by the first request and
	 * cleared only by the DOWNLOAD_GUIDER_SORF handler.
	 */
	private CurTask mCurTask;
	private Object lock = new Object();
	
	public Servlet4QrDl(Context context) {
		mContext = context;
		// Runs on the main looper so every QrGuiderWindow call and broadcast happens on the UI
		// thread, whichever request thread posted the message.
		mHandler = new Handler(Looper.getMainLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_DOWNLOAD_GUIDER:			
					MyLog.logD(TAG, "SHOW_DOWNLOAD_GUIDER");
					QrGuiderWindow guider = QrGuiderWindow.getInstance(mContext);
					guider.showDownloadGuider();
										
					Intent myIntent = new Intent(); 
					myIntent.setAction("com.iflytek.xiri.destoryqr");
					mContext.sendBroadcast(myIntent);
					break;
				case UPDATE_GUIDER_PROGRESS:
					QrGuiderWindow.getInstance(mContext).showDownloadProgress(msg.arg1);
					break;
				case DOWNLOAD_GUIDER_TIPS:
					QrGuiderWindow.getInstance(mContext).showToast("下载任务正在进行,请稍后再试.");
					break;
				case DOWNLOAD_GUIDER_SORF:
					synchronized (lock) {
						// A request from the same IP may join during the delay and raise mCount
						// again; the report then waits for that transfer's own completion message.
						if (mCurTask != null && mCurTask.mCount == 0) {
							MyLog.logD(TAG, "receiver DOWNLOAD_GUIDER_SORF");
							boolean isDefaultBrowser = isDefaultBrowse(mCurTask.mUserAgent);
							if (mCurTask.isSuccess) {
								MyLog.logD(TAG, "receier show Dlsuccess");
								QrGuiderWindow.getInstance(mContext).showDownloadSuccess(isDefaultBrowser);
							} else {
								MyLog.logD(TAG, "receiver show Dlfailed");
								QrGuiderWindow.getInstance(mContext).showDownloadFail(isDefaultBrowser);
							}
							MyLog.logD(TAG, "reportPhoneClientDownOver: " +
									"mCurTask.mDuring1="+mCurTask.mDuring1
									+", mCurTask.mDuring2="+mCurTask.mDuring2
									+", mCurTask.isSuccess="+mCurTask.isSuccess
									+", mCurTask.mFailType="+mCurTask.mFailType
									+", mCurTask.mException="+mCurTask.mException
									+", mCurTask.mUserAgent="+mCurTask.mUserAgent
									+", mCurTask.mStype="+mCurTask.mStype
									);
							Collector.getInstance().reportPhoneClientDownOver(
									mCurTask.mDuring1, mCurTask.mDuring2, mCurTask.isSuccess, mCurTask.mFailType, mCurTask.mException,
									mCurTask.mUserAgent, mCurTask.mStype);
							// Clearing the task lets the next request, from any IP, start a fresh
							// session.
							mCurTask = null;
						}
					}
					break;
				case SEND_GUIDER_LOG:
					synchronized (lock) {
						if (mCurTask != null) {
							MyLog.logD(TAG, "reportPhoneClientDown: mCurTask.mUserAgent="+mCurTask.mUserAgent
									+ ", mCurTask.mStype=" + mCurTask.mStype);
							Collector.getInstance().reportPhoneClientDown(mCurTask.mUserAgent, mCurTask.mStype);
						}
					}
					break;
				default:
					break;
				}
			}
			
		};
	}

	@Override
	public void execute(Context context, String json, HttpServletResponse httpResponse,
			HttpServletRequest request) {
		Log.v(TAG, "execute Servlet4QrDl");
		String ip = null;
		synchronized (lock) {
			
			ip = request.getRemoteAddr();
			MyLog.logD(TAG, "request ip:"+ip);
			// The first request creates the session and sends the start report once; later
			// requests from the same IP only raise mCount and restart the 15-second window.
			if (mCurTask == null) {
				mCurTask = new CurTask();
				mCurTask.mIp = ip;
				mCurTask.mCount = 1;
				mCurTask.starttime = SystemClock.elapsedRealtime();
				mCurTask.mStype = RemoteWebServer.getInstance(context).mScanType;
				mCurTask.mUserAgent = request.getHeader("User-Agent");
				mHandler.sendEmptyMessage(SEND_GUIDER_LOG);
			} else {
				MyLog.logD(TAG, "mCurTask.mIp:"+mCurTask.mIp);
				if (!mCurTask.mIp.equals(ip)) {
					// A request from a different IP while a session exists gets no body written
					// and leaves the session untouched.
					return;
				}
				mCurTask.mCount++;
				mCurTask.starttime = SystemClock.elapsedRealtime();
				MyLog.logD(TAG, "mCurTask.mCount:"+mCurTask.mCount);
			}
		}
		
		String downUrl = RemoteWebServer.getInstance(context).mDlUrl;
		MyLog.logD(TAG, "downUrl:"+downUrl);
	    String remoteAddr = request.getRemoteAddr();
	    int remotePort = request.getRemotePort();
	    MyLog.logD(TAG, "remoteAddr:"+remoteAddr);
	    MyLog.logD(TAG, "remotePort:"+remotePort);
	    
	    ip=request.getRemoteAddr();
		String name=request.getRemoteHost();
		MyLog.logD(TAG, "ip:"+ip);
		MyLog.logD(TAG, "name:"+name);
		MyLog.logD(TAG, "downUrl:"+downUrl);
		
		if (mCurTask != null && !TextUtils.isEmpty(mCurTask.mUserAgent)) {
			// Requests whose user agent contains this marker are held for 2 seconds before
			// streaming begins.
			if (mCurTask.mUserAgent.contains("LieBao")) {
				Log.v(TAG, "liebao sleep");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		response(httpResponse, request, downUrl);
	}
	
	private void response(HttpServletResponse httpResponse, HttpServletRequest request, String downUrl) {
		MyLog.logD(TAG, "response");
		boolean isSuccess = false;
		ServletOutputStream os = null;
		InputStream inStream = null;
		String filename = null;
		int flagFail = -1;
		String exception = "";
		long dur1time = 0;
		long dur2time = 0;
		try {
		    long dur1Start = System.currentTimeMillis();
		    int contentLength;
		    try {
				 URL url = new URL(downUrl);
				 HttpURLConnection http = (HttpURLConnection) url.openConnection();
				 http.setConnectTimeout(10000);
				 http.setReadTimeout(30000);
				 http.setRequestMethod("GET");
				 http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				 http.setRequestProperty("Accept-Language", "zh-CN");
				 http.setRequestProperty("Referer", url.toString());
				 http.setRequestProperty("Charset", "UTF-8");
				 http.setRequestProperty("Connection", "Keep-Alive");
				 
				 // Takes the text after the last slash as the file name, e.g. ".../pkg/app.apk"
				 // gives "app.apk". A trailing slash, or a name without ".apk", falls back to the
				 // default name.
				 int index = downUrl.lastIndexOf("/");
				 if (index > 0 && index + 1 < downUrl.length()) {
					 filename = downUrl.substring(index+1);
				 }
				 if (TextUtils.isEmpty(filename) || !filename.contains(".apk")) {
					 filename = "Xiri_mobile.apk";
				 }
				 MyLog.logD(TAG, "filename:" + filename);
				
				 int code = http.getResponseCode();
				 Log.v(TAG, "code:" + code);
				 contentLength = http.getContentLength();
				 inStream = http.getInputStream();
		    } catch (MalformedURLException e) {
				flagFail = 1;
				exception = getExceptionAll(e);
				e.printStackTrace();
				MyLog.logD(TAG, "MalformedURLException exception:" + e.getMessage());
				throw e;
		    } catch (IOException e) {
				exception = getExceptionAll(e);
				e.printStackTrace();
				flagFail = 1;
				MyLog.logD(TAG, "IOException exception:" + e.getMessage());
				throw e;
		    }
			 long dur1End = System.currentTimeMillis();
			 MyLog.logD(TAG, "dur1End:" + dur1End);		
			 // The upstream length is copied to the reply, so the client's progress matches the
			 // proxied file.
			 httpResponse.setStatus(200);
			 httpResponse.setContentType("application/vnd.android.package-archive");
			 httpResponse.setContentLength(contentLength);	
			 httpResponse.setHeader("Accept-Ranges", "none");
			 httpResponse.addHeader("content-disposition", "attachment; filename= " + filename);
			 os = httpResponse.getOutputStream();
			 // Sent after the headers are set, so each joined request shows the guider again and
			 // broadcasts its close-QR action.
			 mHandler.sendEmptyMessage(SHOW_DOWNLOAD_GUIDER);
			 byte buffer[] = new byte[4096];
			 int slen;
			 int i=0;
			 MyLog.logD(TAG, "wait synchronized lock");
			 long rstime, wstime;
			 long readtime = 0;
			 long writetime = 0;
			 while (true) {
				 rstime = System.currentTimeMillis();
				 try {
					 slen = inStream.read(buffer);
				} catch (Exception e) {
					flagFail = 1;
					exception = getExceptionAll(e);
					MyLog.logD(TAG, "read Exception");
					throw e;
				}
				 if (slen == -1) {
					 MyLog.logD(TAG, "isRealDown success");
					 inStream.close();
					 inStream = null;
					 os.flush();
					 os.close();
					 os = null;
					 Log.v(TAG, "os.close()");
					 break;
				 } else {
					 readtime += System.currentTimeMillis() - rstime;
					 wstime = System.currentTimeMillis();
					 try {
						 os.write(buffer,0,slen);
					} catch (Exception e) {
						 flagFail = 2;
						 exception = getExceptionAll(e);
						 MyLog.logD(TAG, "write Exception");
						throw e;
					}
					 writetime += System.currentTimeMillis() - wstime;
					 i+=slen;
					 // Long arithmetic keeps i*100 from overflowing int. For example, 2048 bytes
					 // of 4096 gives 50.
					 int p = (int)(i*100L/contentLength);
					 Message msg = Message.obtain();
					 msg.what = UPDATE_GUIDER_PROGRESS;
					 msg.arg1 = p;
					 mHandler.sendMessage(msg);
				 }
			 }
			 // dur1 is connect time plus total read time and dur2 is total write time, in
			 // milliseconds; on any failure both become -1.
			 dur1time = dur1End - dur1Start + readtime;
			 dur2time = writetime;
			 isSuccess = true; 
		} catch (Exception e) {
			MyLog.logD(TAG, "Outlayout exception:" + e.getMessage());
			e.printStackTrace();
			exception = getExceptionAll(e);
			dur1time = -1;
			dur2time = -1;
		} finally {
			MyLog.logD(TAG, "enter final code");
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				Log.v(TAG, "finally Exception:" + e.getMessage());
				e.printStackTrace();
				exception = getExceptionAll(e);
			}
			// Each finishing transfer overwrites the session's result fields, so the report
			// reflects whichever transfer ended last.
			synchronized (lock) {
				MyLog.logD(TAG, "final times");
				if (mCurTask != null) {
					MyLog.logD(TAG, "final real times");
					MyLog.logD(TAG, "final DOWNLOAD_GUIDER_SORF");
					mCurTask.isSuccess = isSuccess;
					mCurTask.mFailType = flagFail;
					mCurTask.mDuring1 = dur1time;
					mCurTask.mDuring2 = dur2time;
					mCurTask.mException = exception;
					mCurTask.mCount--;
					MyLog.logD(TAG, "mCurTask.mCount:"+mCurTask.mCount);
					 if (mCurTask.mCount == 0) {
						 MyLog.logD(TAG, "send1 DOWNLOAD_GUIDER_SORF");
						 // Dropping any pending result message keeps at most one queued.
						 mHandler.removeMessages(DOWNLOAD_GUIDER_SORF);
						 // The result waits until 15 s after the latest request began. A start 4 s
						 // ago delays it 11000 ms, and one 20 s ago posts it at once.
						 long time = 15000 - (SystemClock.elapsedRealtime() - mCurTask.starttime);
						 if (time > 0) {
							 mHandler.sendEmptyMessageDelayed(DOWNLOAD_GUIDER_SORF, time);
						 } else {
							 mHandler.sendEmptyMessage(DOWNLOAD_GUIDER_SORF);
						 }
					 }
				}
			}
		}
	}
	
	/**
	 * Returns true only for a non-empty user agent that contains none of the twelve listed
	 * substrings. A null or empty one returns false.
	 */
	private boolean isDefaultBrowse(String userAgent) {
		boolean result = false;
		MyLog.logD(TAG, "isDefaultBrowse userAgent:" + userAgent);
		if (TextUtils.isEmpty(userAgent)) {
			return result;
		} else if (!userAgent.contains("360") 
				&& !userAgent.contains("baidu")
				&& !userAgent.contains("UCBrowser")
				&& !userAgent.contains("MQQBrowser")
				&& !userAgent.contains("SogouMobileBrowser")
				&& !userAgent.contains("Firefox")
				&& !userAgent.contains("LieBaoFast")
				&& !userAgent.contains("Mb2345Browser")
				&& !userAgent.contains("4G")
				&& !userAgent.contains("OPR")
				&& !userAgent.contains("Ydb")
				&& !userAgent.contains("MxBrowser")) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Joins only the stack frames, one per line separated by CRLF; the exception's type and
	 * message are not included. An empty trace gives "".
	 */
	private String getExceptionAll(Exception ex){
		StringBuilder builder = new StringBuilder();
	    StackTraceElement[] trace = ex.getStackTrace();
        for(StackTraceElement s : trace) {
            builder.append(s);
            builder.append("\r\n");
        }     
        return builder.toString();
	}
	
	class CurTask {
        /**
         * Number of transfers in flight for mIp; the result is shown when it falls to 0.
         */
        public int mCount;
        public String mIp;
        /**
         * Time of the latest joining request, from SystemClock.elapsedRealtime, used for the
         * 15-second wait.
         */
        public long starttime = 0;
        public long mDuring1;
        public long mDuring2;
        public boolean isSuccess;
        public int mFailType;
        public String mException;
        public String mUserAgent;
        public String mStype;
        
    }

}
