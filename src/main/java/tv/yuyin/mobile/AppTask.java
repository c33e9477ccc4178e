/*
 * Downloads one APK over HTTP on a background thread into the app's private files directory, then
 * installs it. The owner fills mDownloadUrl and mPackageName, calls init to reset progress, and
 * then calls startDownload. The worker thread updates mDownloadSize and mFileSize, which other
 * threads read to compute progress. It reports the end through the Handler given to the
 * constructor, with the package name as the message object. InstallApp then gives the saved file
 * either to XiriCore for a silent install or to the system package installer.
 */
package tv.yuyin.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.yuyin.utility.MyLog;

class AppTask {

    /**
     * Handler message codes; DOWNLOAD_FINISHED and DOWNLOAD_EXCEPTION must keep the values the
     * owner's handler switches on.
     */
    private final int DOWNLOAD_FINISHED = 0x00010002;
    private final int DOWNLOAD_EXCEPTION = 0x00010003;
    private final int INSTALL_TIPS = 0x00010004;
    private final int INSTALL_OK = 5;

    private Context mContext;

    public String mDownloadUrl;
    public String mPackageName;
    /**
     * Progress is read as mDownloadSize / mFileSize. mFileSize starts at 1, so the ratio is 0
     * until the content length is known, and a failure sets mDownloadSize to -1, so the ratio then
     * reads -1.
     */
    public float mDownloadSize = 0;
    public float mFileSize = 1;
    public boolean mIsStart = false;
    public String mInstallStatus = "";
    public String mFilePath;
    private Handler mHandler;
    private String SAVE_PATH = "com.iflytek.xiri";

    public AppTask(Handler hander, Context context) {
        mHandler = hander;
        mContext = context;
    }

    /**
     * Call before every start so a retried task does not add new bytes to an earlier run's count
     * or keep the -1 failure marker.
     */
    public void init() {
        mDownloadSize = 0;
        mFileSize = 1;
    }

    public void startDownload() {
        MyLog.logD("RECOMMEND", "start download");
        // With a null or empty URL no thread starts and no message reaches the handler.
        if (!TextUtils.isEmpty(mDownloadUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mIsStart = true;
                        MyLog.logD("RECOMMEND", "mDownloadUrl:"
                                + mDownloadUrl);
                        URL url = new URL(mDownloadUrl);
                        HttpURLConnection http = (HttpURLConnection) url
                                .openConnection();
                        http.setConnectTimeout(10 * 1000);
                        http.setReadTimeout(30 * 1000);
                        http.setRequestMethod("GET");
                        http.setRequestProperty("Accept",
                                "image/gif, image/jpeg, image/pjpeg, "
                                        + "image/pjpeg, application/x-shockwave-flash, "
                                        + "application/xaml+xml, application/vnd.ms-xpsdocument, "
                                        + "application/x-ms-xbap, application/x-ms-application, "
                                        + "application/vnd.ms-excel, application/vnd.ms-powerpoint, "
                                        + "application/msword, */*");
                        http.setRequestProperty("Accept-Language", "zh-CN");
                        http.setRequestProperty("Referer", url.toString());
                        http.setRequestProperty("Charset", "UTF-8");
                        http.setRequestProperty("Connection", "Keep-Alive");
                        // getContentLength gives -1 when the server sends no length; the
                        // completion check below then passes for any amount, even 0 >= -1, and
                        // progress reads negative.
                        mFileSize = http.getContentLength();
                        MyLog.logD("RECOMMEND", "mFileSize:"
                                + mFileSize);
                        String filePath = mContext.getFilesDir().getPath();
                        File file = new File(filePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(filePath, mPackageName + ".apk");
                        if (file.exists()) {
                            file.delete();
                        }
                        // openFileOutput writes into the same getFilesDir() directory, so this
                        // stream and file name one path. setReadable(true, false) then lets other
                        // processes, including an installer opened by InstallApp, read a file
                        // created with MODE_PRIVATE.
                        FileOutputStream outStream = mContext.openFileOutput(
                                mPackageName + ".apk",
                                Context.MODE_PRIVATE);
                        file.setReadable(true, false);
                        mFilePath = file.getAbsolutePath();
                        InputStream inStream = http.getInputStream();
                        byte[] buffer = new byte[4096];
                        int offset = 0;
                        // Copies in chunks of up to 4096 bytes and adds each read count to
                        // mDownloadSize; a 10000-byte body read in full chunks grows it to 4096,
                        // 8192, then 10000.
                        while ((offset = inStream.read(buffer, 0, 4096)) != -1) {
                            outStream.write(buffer, 0, offset);
                            mDownloadSize += offset;
                        }

                        // DOWNLOAD_FINISHED is sent only once at least the announced length has
                        // arrived; a shorter stream ends without any message and mIsStart stays
                        // true.
                        if (mDownloadSize >= mFileSize) {
                            mIsStart = false;
                            Message msg = Message.obtain();
                            msg.obj = mPackageName;
                            msg.what = DOWNLOAD_FINISHED;
                            mHandler.sendMessage(msg);
                        }
                        outStream.close();
                        inStream.close();
                    } catch (Exception e) {
                        MyLog.logD("RECOMMEND",
                                "download exception:" + e.getMessage());
                        // On any failure progress reads -1 / 1 = -1, and the owner gets
                        // DOWNLOAD_EXCEPTION with the package name so it can free the download
                        // slot.
                        mDownloadSize = -1;
                        mFileSize = 1;
                        mIsStart = false;
                        Message msg = Message.obtain();
                        msg.obj = mPackageName;
                        msg.what = DOWNLOAD_EXCEPTION;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Does nothing if the file is missing. When XiriCore reports audio ready, the path goes out in
     * a bundle under SILENCEINSTALL. Otherwise an ACTION_VIEW intent with the APK MIME type opens
     * the installer, which needs FLAG_ACTIVITY_NEW_TASK because the context need not be an
     * Activity.
     */
    public void InstallApp(Context context, String filepath) {
        Intent intent;
        File file = new File(filepath);
        if (file.exists()) {
            if (XiriCore.getInstance(mContext).isAudioReady()) {
                Bundle bundle = new Bundle();
                bundle.putString("path", filepath);
                XiriCore.getInstance(mContext).sendBundle(bundle, "SILENCEINSTALL");
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(file
                                .getAbsolutePath())),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }
}
