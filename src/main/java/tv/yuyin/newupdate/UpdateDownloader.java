/*
 * Downloads an update APK on a worker thread into the app's files directory. It writes to a
 * temporary file, checks the archive's versionCode against the expected one, then renames it to
 * the item's apkname. Progress, completion and error go as messages to a Handler on the creating
 * thread, whose handleMessage clears the state flags and calls the listener. mIsdownloading and
 * mIsCanceled gate starting and canceling. Each new thread joins the previous one, and isStale
 * lets a replaced or canceled thread stop writing and reporting.
 */
package tv.yuyin.newupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

/**
 * @ClassName: UpdateDownloader
 * @Description:
 *                download the new apk file which need to update ,and report
 *                the download progress
 */
public class UpdateDownloader implements Handler.Callback {

	private static final String TAG = "UpdateDownloader";

	/**
	 * Created on the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static UpdateDownloader mDownloader;

	private UpdateInfo.UpdateItem mUpdateItem;

	private static final int DOWNLOAD_COMPLETE = 0x10001;
	private static final int DOWNLOAD_PROGRESS = 0x10002;
	private static final int DOWNLOAD_ERROR = 0x10003;

	private Context mContext = null; // 父窗口的context,主要用于获取系统内部服务
	private String mSavePath; // 下载apk的存贮路径
	private Handler mHandler; // 把下载线程的消息传回创建它的线程

	private PackageManager pm;

	/**
	 * Upper bound on connection attempts in the retry loop.
	 */
	private static final int DOWNCOUNT = 3;

	// 下载结果和进度的回调
	public interface DownloadListener {
		void onComplete();

		void onError();

		void onProgress(int progress);
	}

	private DownloadListener mLsn;

	// 构造函数,初始化对象变量
	public UpdateDownloader(Context context) {
		mContext = context;
		mSavePath = mContext.getFilesDir().getPath();
		// Handler(this) binds to the constructing thread's Looper, so handleMessage and the
		// listener callbacks run on that thread.
		mHandler = new Handler(this);
		pm = mContext.getPackageManager();
	}

	public static UpdateDownloader getInstance(Context context) {
		if (null == mDownloader) {
			mDownloader = new UpdateDownloader(context);
		}
		return mDownloader;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		mLsn = downloadListener;
	}

	private boolean mIsCanceled; // 下载是否被取消
	private boolean mIsdownloading; // 下载是否已经开始执行,如果下载已经完成或者出现错误,则为false
	private volatile Thread mDownloadThread; // 当前有效的下载线程

	/**
	 * A thread is stale once cancel() has run or startDownload has replaced mDownloadThread with a
	 * newer thread; stale threads stop sending messages.
	 */
	private boolean isStale() {
		return mIsCanceled || Thread.currentThread() != mDownloadThread;
	}

	
	/**
	 * @Title: cancel
	 * @Description: cancel the downloader
	 * @return
	 */
	public boolean cancel() {
		// Acts only while a download is flagged as running; after a completion or error,
		// handleMessage has reset mIsCanceled, so this returns false.
		if (this.isCancelable()) {
			mIsCanceled = true; // 设置取消状态,会让downloading逐步停止
			mIsdownloading = false;
			mHandler.removeMessages(DOWNLOAD_PROGRESS);
			mHandler.removeMessages(DOWNLOAD_COMPLETE);
		}
		return mIsCanceled;
	}

	
	/**
	 * @Title: isCancelable
	 * @Description: check if it can cancel
	 * @return
	 */
	public boolean isCancelable() {
		return (mIsdownloading);
	}

	
	/**
	 * @Title: isDownloading
	 * @Description: always reports that it is downloading
	 * @return
	 */
	public boolean isDownloading() {
		return true;
	}

	/**
	 * @Title: startDownload
	 * @Description: start to download the package file from the url
	 */
	public void startDownload(final UpdateInfo.UpdateItem updateItem) {
		mUpdateItem = updateItem;
		MyLog.logD(TAG, "startDownload");
		// A thread starts only when no download is flagged as running and an item is given.
		if (!mIsdownloading && mUpdateItem != null) {

			MyLog.logD(TAG, "mIsdownloading:" + mIsdownloading);

			mIsdownloading = true;
			mIsCanceled = false;
			// The older thread sees itself as stale as soon as mDownloadThread is replaced, and
			// the new thread waits for it to end before touching files.
			final Thread previous = mDownloadThread;
			mDownloadThread = new Thread(new Runnable() {
				public void run() {
					if (previous != null) {
						try {
							previous.join();
						} catch (InterruptedException e) {
							// If interrupted while waiting, the thread exits without downloading
							// or sending any message.
							return;
						}
					}
					MyLog.logD(TAG, "startDownload  Thread");
					HttpURLConnection conn = null;
					FileOutputStream fos = null;
					InputStream is = null;
					int downloadCount = 0;
					int connectCount = 0;
					boolean downloadResult = false;
					long beginDownloadTime = System.currentTimeMillis();
					// 先删除这个文件夹下的临时文件
					File mFiles = new File(mSavePath);
					File[] files = mFiles.listFiles();
					for (File file : files) {
						MyLog.logD(TAG, "search the file " + file.getName());
						
						// Removes leftovers whose names contain ".apk?uuid", and any earlier copy
						// whose lowercased name equals apkname, so apkname only matches when it is
						// lowercase.
						if (file.getName().contains(".apk?uuid")) {
							file.delete();
						} else if (file.getName().contains(".apk")) {
							if (file.getName().toLowerCase()
									.equals(mUpdateItem.apkname)) {
								file.delete();
							}
						}
					}

					String exception = "";
					
					// connectCount is pushed past DOWNCOUNT to end the loop with no further
					// attempt; downloadCount only counts attempts for the reports.
					while (connectCount < DOWNCOUNT) {
						
						connectCount++;
						downloadCount++;
						
						if (isStale()) {
							break;
						}
						
						try {
							URL httpreqUrl = new URL(mUpdateItem.url);
							conn = (HttpURLConnection) httpreqUrl.openConnection();
							conn.setConnectTimeout(10 * 1000);
							conn.setReadTimeout(10 * 1000);
							MyLog.logD(TAG, "downloading");
							conn.connect();
							is = conn.getInputStream();
							// Progress is a percentage of this length: with 1,024,000 bytes
							// expected and 256,000 read, (256000/1024000)*100 gives 25.
							int length = conn.getContentLength();
							// Every attempt overwrites the same temporary name, and it is renamed
							// only after the version check passes.
							fos = mContext.openFileOutput("~XiriTemp.apk", Context.MODE_WORLD_READABLE);
							Message msg;
							byte[] buf = new byte[1024];
							int count = 0;
							int numread;
							int progress;
							while ((numread = is.read(buf)) != -1) {
								count += numread;
								// 计算进度条位置
								progress = (int) (((float) count / length) * 100);
								// 更新进度
								if (isStale()) {
									break;
								}

								msg = mHandler.obtainMessage();
								msg.what = DOWNLOAD_PROGRESS;
								msg.arg1 = progress;
								mHandler.sendMessage(msg);

								fos.write(buf, 0, numread);
							}
	
							if (!isStale()) {
								MyLog.logD(TAG, "mUpdateItem.apkname:" + mUpdateItem.apkname);
	
								File downloadfile = new File(mSavePath, mUpdateItem.apkname);
								File tempfile = new File(mSavePath, "~XiriTemp.apk");
								
								// 把临时文件取出来获得里面的版本号
								try {
									// An unparseable archive yields a null PackageInfo, so reading
									// versionCode throws and the attempt is retried through the
									// outer catch.
									PackageInfo packageInfo = pm.getPackageArchiveInfo(tempfile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
									int currentVersionCode = Integer.parseInt(mUpdateItem.versionCode);
									
									MyLog.logD(TAG, "downloadok" + " packageInfo.versionCode="
											+ packageInfo.versionCode + " currentVersionCode="
											+ currentVersionCode);

									MyLog.logD(TAG, "download finish");
									// The archive must be at least the expected version: with 120
									// expected, 121 is accepted and 119 is rejected.
									if (packageInfo.versionCode >= currentVersionCode) {
										if (downloadfile.exists()) {
			                                if (!downloadfile.delete()){
			                                	// A locked old copy gets one more delete attempt
			                                	// after two seconds; if that fails, the loop ends
			                                	// and the error message follows.
			                                	Thread.sleep(2000);
			                                	if (!downloadfile.delete()){
			                                    	connectCount = DOWNCOUNT + 2;
			                                    	break;
			                                	}
			                                }
			                            }
										tempfile.renameTo(downloadfile);
										msg = new Message();
										msg.what = DOWNLOAD_COMPLETE;
		    							mHandler.sendMessage(msg);
		    							downloadResult = true;
										if (conn != null) {
											conn.disconnect();
										}
										MyLog.logD(TAG, "download ok");
										break;
									} else {
										// Forces the loop to end with no retry, because a lower
										// version is not fetched again; the error message is then
										// sent.
										connectCount = DOWNCOUNT + 2;
										continue;
									}
								} catch (Exception x) {
									throw x;
								}
							}
							
						} catch (Exception ioe) {
							exception = getExceptionAll(ioe);
							long endDownloadTime = System.currentTimeMillis();
							Collector.getInstance().reportDownloadXiri(endDownloadTime-beginDownloadTime,
											downloadResult, downloadCount, exception);
							continue;
						} finally {
							// Runs on every path out of the attempt, including break and continue,
							// so the streams are closed each time.
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
		
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
								}
							}
		
							if (conn != null) {
								conn.disconnect();
							}
						}
						// Reached only after a stale stop, which ends the loop without retrying.
						break;
					}
					
					// For example, three failing connections leave connectCount at 3 with no
					// success, so an error goes out unless the thread has been replaced or
					// canceled.
					if (!downloadResult && connectCount >= DOWNCOUNT && !isStale()) {
			            Message msg = new Message();
			            msg.what = DOWNLOAD_ERROR;
						mHandler.sendMessage(msg);
					}
					
					MyLog.logD(TAG, "break while true");
					long endDownloadTime = System.currentTimeMillis();
					if (TextUtils.isEmpty(exception)) {
		                exception = "";
		            }
					// A single summary report per thread, in addition to the per-failure reports.
					Collector.getInstance().reportDownloadXiri(
							(endDownloadTime-beginDownloadTime), downloadResult, downloadCount, exception);
					
					if (conn != null) {
						conn.disconnect();
					}
				}
			});
			mDownloadThread.start();
		}
	}
	
	

	@Override
	/**
	 * @Title: handleMessage
	 * @Description: 
	 * 		处理downloading过程中传回来的信息
	 * 		调用mLsn作出相应的动作
	 */
	public boolean handleMessage(Message msg) {
		// mLsn is used without a null check, so setDownloadListener must be called before any
		// message arrives; completion and error clear both flags so a new download can start.
		switch (msg.what) {
		case DOWNLOAD_ERROR:
			mIsCanceled = false;
			mIsdownloading = false;
			mLsn.onError();
			MyLog.logD(TAG, "DOWNLOAD_ERROR:mIsdownloading:" + mIsdownloading);
			break;
		case DOWNLOAD_COMPLETE:
			mIsCanceled = false;
			mIsdownloading = false;
			mLsn.onComplete();
			MyLog.logD(TAG, "DOWNLOAD_COMPLETE:mIsdownloading:"
					+ mIsdownloading);
			break;
		case DOWNLOAD_PROGRESS:
			mLsn.onProgress(msg.arg1);
			break;
		default:
			break;
		}
		return true;
	}
	
    /**
     * Joins the stack frames with CRLF; the exception's type and message are not included.
     */
    private String getExceptionAll(Exception ex) {
        StringBuilder sb = new StringBuilder();

        StackTraceElement[] list = ex.getStackTrace();
        for (StackTraceElement s : list) {
            sb.append(s).append("\r\n");
        }

        return sb.toString();
    }

}
