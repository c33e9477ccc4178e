/*
 * Relays an APK download from the URL held by RemoteWebServer to the phone that called this
 * servlet, while driving an on-screen guide and usage logging. A single CurTask, guarded by lock,
 * ties the download to the first client IP and counts that client's in-flight requests. While it
 * exists, requests from any other IP get no body. response streams the file and posts progress to
 * a main-looper Handler. In its finally block it records the outcome and, once the count reaches
 * zero, schedules the final success or failure display. The handler clears the task after that
 * display, which frees the servlet for the next client.
 */
package com.iflytek.xiri.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.custom.IQrGuider;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Servlet4QrDl extends ServletBase {

    /**
     * Message codes for mHandler: 256 * 256 + 1 evaluates to 65537, and the following codes run
     * from 65538 to 65541.
     */
    private final int SHOW_DOWNLOAD_GUIDER = 256 * 256 + 1;
    private final int UPDATE_GUIDER_PROGRESS = 256 * 256 + 2;
    private final int DOWNLOAD_GUIDER_TIPS = 256 * 256 + 3;
    private final int DOWNLOAD_GUIDER_SORF = 256 * 256 + 4;
    private final int SEND_GUIDER_LOG = 256 * 256 + 5;

    private String TAG = "Servlet4QrDl";
    /**
     * Null when idle. It is created only in execute and cleared only by the DOWNLOAD_GUIDER_SORF
     * handler, both times under lock.
     */
    private CurTask mCurTask;
    private Object lock = new Object();
    private Context mContext;
    private Handler mHandler;

    public Servlet4QrDl(Context context) {
        this.mContext = context;
        // Bound to the main looper so every IQrGuider listener call runs on the UI thread,
        // whichever servlet thread sent the message.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_DOWNLOAD_GUIDER:
                        MyLog.logD(TAG, "SHOW_DOWNLOAD_GUIDER");
                        IQrGuider.getInstance().getIGuiderListener().showDlGuider();
                        // 关闭二维码
                        Intent myIntent = new Intent();
                        myIntent.setAction("com.iflytek.xiri.destoryqr");
                        mContext.sendBroadcast(myIntent);
                        break;

                    case UPDATE_GUIDER_PROGRESS:
                        IQrGuider.getInstance().getIGuiderListener().updateProgress(msg.arg1);
                        break;

                    case DOWNLOAD_GUIDER_TIPS:
                        IQrGuider.getInstance().getIGuiderListener().showToast("下载任务正在进行,请稍后再试.");
                        break;
                    case DOWNLOAD_GUIDER_SORF:
                        // The count is checked again because a new request from the same IP can
                        // arrive during the delay and raise mCount above zero. Nothing is shown
                        // then, and that request's own finally block schedules this message again.
                        synchronized (lock) {
                            if (mCurTask != null) {
                                if (mCurTask.mCount == 0) {
                                    MyLog.logD(TAG, "receiver DOWNLOAD_GUIDER_SORF");
                                    boolean flag = isDefaultBrowse(mCurTask.mUserAgent);
                                    // isSuccess holds the outcome of whichever response finished
                                    // last, since each one overwrites it. The end log uses result
                                    // code 1 with empty exception text for success, and 3 with the
                                    // stored exception text for failure.
                                    if (mCurTask.isSuccess) {
                                        MyLog.logD(TAG, "receier show Dlsuccess");
                                        IQrGuider.getInstance().getIGuiderListener()
                                                .showDlSuccess(flag);
                                        Collector.getInstance(mContext).qrEndDL(mCurTask.mDuring1,
                                                mCurTask.mDuring2, 1, "", mCurTask.mStype,
                                                mCurTask.mUserAgent, mCurTask.mFailType);
                                    } else {
                                        MyLog.logD(TAG, "receiver show Dlfailed");
                                        IQrGuider.getInstance().getIGuiderListener()
                                                .showDlFail(flag);
                                        Collector.getInstance(mContext).qrEndDL(mCurTask.mDuring1,
                                                mCurTask.mDuring2, 3, mCurTask.mException,
                                                mCurTask.mStype, mCurTask.mUserAgent,
                                                mCurTask.mFailType);
                                    }
                                    // Clearing the task lets the next request, from any IP, start
                                    // a new session.
                                    mCurTask = null;
                                }
                            }
                        }
                        break;
                    case SEND_GUIDER_LOG:
                        synchronized (lock) {
                            if (mCurTask != null) {
                                // Nothing is logged if the task was already cleared before the
                                // handler ran.
                                Collector.getInstance(mContext).qrStartDL(mCurTask.mUserAgent,
                                        mCurTask.mStype);
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void execute(Context context, String body, HttpServletResponse httpResponse,
            HttpServletRequest request) {
        Log.v(TAG, "execute Servlet4QrDl");
        String ip;
        synchronized (lock) {
            ip = request.getRemoteAddr();
            MyLog.logD(TAG, "request ip:" + ip);
            // The first request creates the task with a count of 1. A later one from the same IP
            // raises the count and restarts the 15-second clock used in response. A request from
            // another IP returns without writing any response.
            if (mCurTask == null) {
                mCurTask = new CurTask();
                mCurTask.mIp = ip;
                mCurTask.mCount = 1;
                mCurTask.starttime = SystemClock.elapsedRealtime();
                mCurTask.mStype = RemoteWebServer.getInstance(context).mScanType;
                mCurTask.mUserAgent = request.getHeader("User-Agent");
                mHandler.sendEmptyMessage(SEND_GUIDER_LOG);
            } else {
                MyLog.logD(TAG, "mCurTask.mIp:" + mCurTask.mIp);
                if (!mCurTask.mIp.equals(ip)) {
                    return;
                }
                mCurTask.mCount++;
                mCurTask.starttime = SystemClock.elapsedRealtime();
                MyLog.logD(TAG, "mCurTask.mCount:" + mCurTask.mCount);
            }
        }
        String downUrl = RemoteWebServer.getInstance(context).mDlUrl;
        MyLog.logD(TAG, "downUrl:" + downUrl);
        String remoteAddr = request.getRemoteAddr();
        int remotePort = request.getRemotePort();
        MyLog.logD(TAG, "remoteAddr:" + remoteAddr);
        MyLog.logD(TAG, "remotePort:" + remotePort);
        ip = request.getRemoteAddr();
        String name = request.getRemoteHost();
        MyLog.logD(TAG, "ip:" + ip);
        MyLog.logD(TAG, "name:" + name);
        MyLog.logD(TAG, "downUrl:" + downUrl);

        // 猎豹特殊处理
        if (mCurTask != null && !TextUtils.isEmpty(mCurTask.mUserAgent)
                && mCurTask.mUserAgent.contains("LieBao")) {
            // User agents containing "LieBao" wait 2 seconds on the servlet thread before the
            // download is relayed.
            Log.v(TAG, "liebao sleep");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        response(httpResponse, request, downUrl);
    }

    private void response(HttpServletResponse httpResponse, HttpServletRequest request,
            String downUrl) {
        MyLog.logD(TAG, "response");
        InputStream inStream = null;
        ServletOutputStream os = null;
        String filename = null;
        // failtype stays -1 unless a step fails: 1 for connecting to or reading from the source, 2
        // for writing to the client. The inner catches set it and rethrow, so the outer catch
        // marks the attempt failed and keeps the type.
        int failtype = -1;
        String exception = "";
        boolean isSuccess = false;
        long dur1time = 0;
        long dur2time = 0;
        try {
            long dur1Start = System.currentTimeMillis();
            long dur1End;
            int dLength;
            try {
                URL url = new URL(downUrl);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                // Connecting waits up to 10 s and each read up to 30 s, so a stalled source ends
                // in an IOException and a failed task.
                http.setConnectTimeout(10 * 1000);
                http.setReadTimeout(30 * 1000);
                http.setRequestMethod("GET");
                http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, "
                        + "image/pjpeg, application/x-shockwave-flash, application/xaml+xml, "
                        + "application/vnd.ms-xpsdocument, application/x-ms-xbap, "
                        + "application/x-ms-application, " + "application/vnd.ms-excel, "
                        + "application/vnd.ms-powerpoint, " + "application/msword, */*");
                http.setRequestProperty("Accept-Language", "zh-CN");

                http.setRequestProperty("Referer", url.toString());
                http.setRequestProperty("Charset", "UTF-8");
                http.setRequestProperty("Connection", "Keep-Alive");

                int index = downUrl.lastIndexOf("/");
                if (index > 0) {
                    if (index + 1 < downUrl.length())
                        filename = downUrl.substring(index + 1);
                }
                if (TextUtils.isEmpty(filename) || !filename.contains(".apk")) {
                    filename = "Xiri_mobile.apk";
                }
                MyLog.logD(TAG, "filename:" + filename);
                int code = http.getResponseCode();
                Log.v(TAG, "code:" + code);
                // The source's Content-Length is passed on to the client and is also the divisor
                // for the progress percentage.
                dLength = http.getContentLength();
                inStream = http.getInputStream();
            } catch (MalformedURLException e) {
                failtype = 1;
                exception = XiriUtil.getExceptionAll(e);
                e.printStackTrace();

                MyLog.logD(TAG, "MalformedURLException exception:" + e.getMessage());
                throw e;
            } catch (IOException e) {
                exception = XiriUtil.getExceptionAll(e);
                e.printStackTrace();
                failtype = 1;

                MyLog.logD(TAG, "IOException exception:" + e.getMessage());
                throw e;
            }

            dur1End = System.currentTimeMillis();
            MyLog.logD(TAG, "dur1End:" + dur1End);
            httpResponse.setStatus(HttpServletResponse.SC_OK);
            httpResponse.setContentType("application/vnd.android.package-archive");
            httpResponse.setContentLength(dLength);
            httpResponse.setHeader("Accept-Ranges", "none");
            httpResponse.addHeader("content-disposition", "attachment; filename= " + filename);

            os = httpResponse.getOutputStream();

            // The guide appears only once the client's output stream is open. A failed connection
            // to the source therefore shows no guide, only the final failure display.
            mHandler.sendEmptyMessage(SHOW_DOWNLOAD_GUIDER);

            byte[] data = new byte[1024 * 4];
            int dlen = 0;
            MyLog.logD(TAG, "wait synchronized lock");

            long rstime;
            long readtime = 0;
            long writetime = 0;
            int len;
            while (true) {
                rstime = System.currentTimeMillis();
                try {
                    len = inStream.read(data);
                } catch (Exception e) {
                    failtype = 1;
                    exception = XiriUtil.getExceptionAll(e);
                    MyLog.logD(TAG, "read Exception");
                    throw e;
                }
                if (len == -1) {
                    break;
                } else {
                    readtime += System.currentTimeMillis() - rstime;
                    long wstime = System.currentTimeMillis();
                    try {
                        os.write(data, 0, len);
                    } catch (Exception e) {
                        failtype = 2;
                        exception = XiriUtil.getExceptionAll(e);
                        MyLog.logD(TAG, "write Exception");
                        throw e;
                    }
                    writetime += System.currentTimeMillis() - wstime;
                }
                dlen += len;
                // Doing the arithmetic in long keeps large files from overflowing int. With
                // dLength 2,000,000 and dlen 500,000, 500,000 * 100 / 2,000,000 gives 25.
                int percent = (int) ((long) dlen * 100 / dLength);
                Message msg = Message.obtain();
                msg.what = UPDATE_GUIDER_PROGRESS;
                msg.arg1 = percent;
                mHandler.sendMessage(msg);
            }
            // dur1 is the connect time plus the total read time from the source, and dur2 is the
            // total write time to the client, both in milliseconds. The outer catch sets both to
            // -1.
            dur1time = dur1End - dur1Start + readtime;
            dur2time = writetime;
            isSuccess = true;
            MyLog.logD(TAG, "isRealDown success");
            // The streams are nulled after closing so the finally block does not close them a
            // second time.
            inStream.close();
            inStream = null;
            os.flush();
            os.close();
            os = null;
            Log.v(TAG, "os.close()");
        } catch (Exception e) {
            MyLog.logD(TAG, "Outlayout exception:" + e.getMessage());
            e.printStackTrace();
            exception = XiriUtil.getExceptionAll(e);
            isSuccess = false;
            dur1time = -1;
            dur2time = -1;
        } finally {
            MyLog.logD(TAG, "enter final code");
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (inStream != null)
                    inStream.close();
            } catch (Exception e2) {
                Log.v(TAG, "finally Exception:" + e2.getMessage());
                e2.printStackTrace();
                exception = XiriUtil.getExceptionAll(e2);
            }

            // Every call to response reaches this block and decrements the count, including one
            // that failed before streaming began.
            synchronized (lock) {
                MyLog.logD(TAG, "final times");
                if (mCurTask != null) {
                    MyLog.logD(TAG, "final real times");
                    MyLog.logD(TAG, "final DOWNLOAD_GUIDER_SORF");
                    mCurTask.isSuccess = isSuccess;
                    mCurTask.mFailType = failtype;
                    mCurTask.mDuring1 = dur1time;
                    mCurTask.mDuring2 = dur2time;
                    mCurTask.mException = exception;
                    mCurTask.mCount--;
                    MyLog.logD(TAG, "mCurTask.mCount:" + mCurTask.mCount);
                    if (mCurTask.mCount == 0) {
                        MyLog.logD(TAG, "send1 DOWNLOAD_GUIDER_SORF");
                        mHandler.removeMessages(DOWNLOAD_GUIDER_SORF);
                        // Delays the final display until 15 s after the latest request began. A
                        // request started 4 s ago gives 11,000 ms, while one started 20 s ago
                        // sends the message at once. Any pending message is removed first, so only
                        // one stays queued.
                        long time = 15 * 1000 - (SystemClock.elapsedRealtime() - mCurTask.starttime);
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
     * State of one download session. The outcome fields are written in response's finally block
     * and read by the DOWNLOAD_GUIDER_SORF handler, both times under lock.
     */
    class CurTask {
        public int mFailType;
        public String mException;
        public boolean isSuccess;
        public long mDuring1;
        public long mDuring2;
        public String mIp;
        /**
         * Number of responses to mIp still in progress. The end display waits for this to reach 0.
         */
        public int mCount;
        public String mStype;
        public String mUserAgent;
        /**
         * elapsedRealtime of the most recent request, used as the base of the 15-second delay.
         */
        public long starttime = 0;
    }

    /**
     * Returns false for a null or empty agent and for any agent containing one of the listed
     * substrings, such as "4G". Every other agent counts as the default browser. The result is
     * passed to showDlSuccess or showDlFail.
     */
    private boolean isDefaultBrowse(String userAgent) {
        MyLog.logD(TAG, "isDefaultBrowse userAgent:" + userAgent);
        boolean isDefault = true;
        if (TextUtils.isEmpty(userAgent)) {
            return false;
        } else {
            if (userAgent.contains("360") || userAgent.contains("baidu")
                    || userAgent.contains("UCBrowser") || userAgent.contains("MQQBrowser")
                    || userAgent.contains("SogouMobileBrowser") || userAgent.contains("Firefox")
                    || userAgent.contains("LieBaoFast") || userAgent.contains("Mb2345Browser")
                    || userAgent.contains("4G") || userAgent.contains("OPR")
                    || userAgent.contains("Ydb") || userAgent.contains("MxBrowser")) {
                return false;
            }
        }
        return isDefault;
    }
}
