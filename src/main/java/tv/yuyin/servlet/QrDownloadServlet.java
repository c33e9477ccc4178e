/*
 * Proxies an app package download to a phone. handleRequest opens a session in curTask or joins
 * the current one, then downloadApk fetches RemoteWebServer's lastRequest URL and streams it into
 * the servlet response. curTask and its count are shared with DownloadHandler and are changed
 * under lock. Each accepted request raises count and each finished transfer lowers it. Window
 * updates and event reports go to DownloadHandler on the main looper as messages. When count
 * returns to zero, the result report is scheduled to fire at least 15 seconds after the latest
 * request started.
 */
package tv.yuyin.servlet;

import android.content.Context;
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

import tv.yuyin.net.Logger;

public final class QrDownloadServlet extends ServletBase
{
    /**
     * Message codes. DownloadHandler switches on the same literal values.
     */
    private final int MSG_SHOW_DOWNLOAD_GUIDER;
    private final int MSG_UPDATE_PROGRESS;
    private final int MSG_DOWNLOAD_BUSY;
    private final int MSG_REPORT_RESULT;
    private final int MSG_REPORT_START;
    Context context;
    private Handler handler;
    /**
     * Session of the phone that is downloading now, or null when idle. It is created in
     * handleRequest and cleared by DownloadHandler after the finish report.
     */
    DownloadTask curTask;
    String tag2;
    /**
     * Guards curTask and its fields between request threads and the handler on the main looper.
     */
    Object lock;

    public QrDownloadServlet(final Context context) {
        MSG_SHOW_DOWNLOAD_GUIDER = 65537;
        MSG_UPDATE_PROGRESS = 65538;
        MSG_DOWNLOAD_BUSY = 65539;
        MSG_REPORT_RESULT = 65540;
        MSG_REPORT_START = 65541;
        tag2 = "Servlet4QrDl";
        lock = new Object();
        this.context = context;
        // Uses the main looper, so the guider window and the reports run on the UI thread, not on
        // request threads.
        this.handler = new DownloadHandler(this, Looper.getMainLooper());
    }
    
    @Override
    public final void handleRequest(final Context context, final String s, final HttpServletResponse httpServletResponse, final HttpServletRequest httpServletRequest) {
        Log.v(this.tag2, "execute Servlet4QrDl");
        synchronized (this.lock) {
            final String remoteAddr = httpServletRequest.getRemoteAddr();
            Logger.debug(this.tag2, "request ip:" + remoteAddr);
            // The first request of a session records the caller's address, sets count to 1, stamps
            // startTime with elapsedRealtime, and posts the start report.
            if (this.curTask == null) {
                (this.curTask = new DownloadTask(this)).ip = remoteAddr;
                this.curTask.count = 1;
                this.curTask.startTime = SystemClock.elapsedRealtime();
                // sType is captured from RemoteWebServer's lastResponse at the first request and
                // is not refreshed by later requests.
                this.curTask.sType = RemoteWebServer.getInstance(context).lastResponse;
                this.curTask.userAgent = httpServletRequest.getHeader("User-Agent");
                this.handler.sendEmptyMessage(65541);
            }
            else {
                Logger.debug(this.tag2, "mCurTask.mIp:" + this.curTask.ip);
                // only the phone that started the current task may download
                if (!this.curTask.ip.equals(remoteAddr)) {
                    return;
                }
                final DownloadTask curTask = this.curTask;
                // A repeat request from the same phone joins the session. count tracks open
                // transfers, and moving startTime to now pushes back the 15-second report window.
                ++curTask.count;
                this.curTask.startTime = SystemClock.elapsedRealtime();
                Logger.debug(this.tag2, "mCurTask.mCount:" + this.curTask.count);
            }
        }
        String appUrl = null;
        // The source URL is read from RemoteWebServer at the time of each request, outside the
        // lock.
        appUrl = RemoteWebServer.getInstance(context).lastRequest;
        Logger.debug(this.tag2, "downUrl:" + appUrl);

        final String remoteAddr2 = httpServletRequest.getRemoteAddr();
        final int remotePort = httpServletRequest.getRemotePort();
        Logger.debug(this.tag2, "remoteAddr:" + remoteAddr2);
        Logger.debug(this.tag2, "remotePort:" + remotePort);
        final String remoteAddr3 = httpServletRequest.getRemoteAddr();
        final String remoteHost = httpServletRequest.getRemoteHost();
        Logger.debug(this.tag2, "ip:" + remoteAddr3);
        Logger.debug(this.tag2, "name:" + remoteHost);
        Logger.debug(this.tag2, "downUrl:" + appUrl);
        // Transfers for a User-Agent containing LieBao, which also matches LieBaoFast, start 2
        // seconds later. An interrupt only ends the wait early.
        if (this.curTask != null && !TextUtils.isEmpty((CharSequence)this.curTask.userAgent) && this.curTask.userAgent.contains("LieBao")) {
            Log.v(this.tag2, "liebao sleep");
            try {
                Thread.sleep(2000L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        this.downloadApk(httpServletResponse, appUrl);
    }
    
    /**
     * Streams the resource at s into the response and records the outcome. failType is 1 when the
     * connect or read fails, 2 when the write fails, and stays -1 for any other failure. On
     * success, duration1 is the connect-and-header time plus the total time spent in reads, and
     * duration2 is the total time spent in writes. After any failure both durations are -1. The
     * finally block closes any stream still open and hands the result to curTask.
     */
    private void downloadApk(final HttpServletResponse httpServletResponse, final String s) {
        boolean success = false;
        ServletOutputStream outputStream = null;
        String filename = null;
        int failType = -1;
        String exception = "";
        long duration1 = 0L;
        long duration2 = 0L;
        InputStream inputStream = null;
        try {
            Logger.debug(this.tag2, "response");
            final long currentTimeMillis = System.currentTimeMillis();
            int contentLength;
            try {
                final URL url = new URL(s);
                final HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                urlConnection.setRequestProperty("Accept-Language", "zh-CN");
                urlConnection.setRequestProperty("Referer", url.toString());
                urlConnection.setRequestProperty("Charset", "UTF-8");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                final int lastIndex = s.lastIndexOf("/");
                if (lastIndex > 0 && lastIndex + 1 < s.length()) {
                    filename = s.substring(lastIndex + 1);
                }
                if (TextUtils.isEmpty((CharSequence)filename) || !filename.contains(".apk")) {
                    filename = "Xiri_mobile.apk";
                }
                Logger.debug(this.tag2, "filename:" + filename);
                final int responseCode = urlConnection.getResponseCode();
                Log.v(this.tag2, "code:" + responseCode);
                // contentLength becomes the response's Content-Length and the denominator of the
                // progress percentage.
                contentLength = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
            }
            catch (MalformedURLException ex) {
                failType = 1;
                exception = getStackTraceString(ex);
                ex.printStackTrace();
                Logger.debug(this.tag2, "MalformedURLException exception:" + ex.getMessage());
                // The rethrow sends control to the outer catch, which leaves failType as set here.
                throw ex;
            }
            catch (IOException ex) {
                exception = getStackTraceString(ex);
                ex.printStackTrace();
                failType = 1;
                Logger.debug(this.tag2, "IOException exception:" + ex.getMessage());
                throw ex;
            }
            final long dur1End = System.currentTimeMillis();
            Logger.debug(this.tag2, "dur1End:" + dur1End);
            httpServletResponse.setStatus(200);
            httpServletResponse.setContentType("application/vnd.android.package-archive");
            httpServletResponse.setContentLength(contentLength);
            // Advertises that byte ranges are not supported for this response.
            httpServletResponse.setHeader("Accept-Ranges", "none");
            httpServletResponse.addHeader("content-disposition", "attachment; filename= " + filename);
            outputStream = httpServletResponse.getOutputStream();
            // The guider appears only after the upstream stream is open, so failed connects never
            // show it.
            this.handler.sendEmptyMessage(65537);
            final byte[] array = new byte[4096];
            int sentBytes = 0;
            Logger.debug(this.tag2, "wait synchronized lock");
            long readTime = 0L;
            long writeTime = 0L;
            while (true) {
                final long readStart = System.currentTimeMillis();
                final int dlen;
                try {
                    dlen = inputStream.read(array);
                }
                catch (Exception ex) {
                    failType = 1;
                    exception = getStackTraceString(ex);
                    Logger.debug(this.tag2, "read Exception");
                    throw ex;
                }
                // End of stream means success. Both streams are closed and set to null here so the
                // finally block does not close them again.
                if (dlen == -1) {
                    // For example, with 300 ms to connect, 1,200 ms spent inside reads and 800 ms
                    // inside writes, duration1 is 1,500 and duration2 is 800.
                    duration1 = dur1End - currentTimeMillis + readTime;
                    duration2 = writeTime;
                    success = true;
                    Logger.debug(this.tag2, "isRealDown success");
                    inputStream.close();
                    inputStream = null;
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                    Log.v(this.tag2, "os.close()");
                    break;
                }
                // readTime counts only the time inside read calls, not the write or the message
                // posting.
                readTime += System.currentTimeMillis() - readStart;
                final long writeStart = System.currentTimeMillis();
                try {
                    outputStream.write(array, 0, dlen);
                }
                catch (Exception ex) {
                    failType = 2;
                    exception = getStackTraceString(ex);
                    Logger.debug(this.tag2, "write Exception");
                    throw ex;
                }
                writeTime += System.currentTimeMillis() - writeStart;
                sentBytes += dlen;
                // Uses long arithmetic because sentBytes * 100 overflows int above about 21 MB. For
                // example, 2,048,000 of 4,096,000 bytes gives 50. One progress message is sent per
                // chunk.
                final int percent = (int)(sentBytes * 100L / contentLength);
                final Message message = Message.obtain();
                message.what = 65538;
                message.arg1 = percent;
                this.handler.sendMessage(message);
            }
        }
        catch (Exception ex) {
            // Catches the failures rethrown above as well as any other exception, such as a
            // failure to get the output stream.
            Logger.debug(this.tag2, "Outlayout exception:" + ex.getMessage());
            ex.printStackTrace();
            exception = getStackTraceString(ex);
            success = false;
            duration1 = -1L;
            duration2 = -1L;
        }
        finally {
            Logger.debug(this.tag2, "enter final code");
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception ex2) {
                Log.v(this.tag2, "finally Exception:" + ex2.getMessage());
                ex2.printStackTrace();
                // Close failures can only occur on the failure path, because the success path sets
                // both streams to null. Such a failure replaces the recorded stack trace.
                exception = getStackTraceString(ex2);
            }
            // When the same phone has several open transfers, each one's finish overwrites the
            // result fields, so the last to finish decides the reported values.
            synchronized (this.lock) {
                Logger.debug(this.tag2, "final times");
                if (this.curTask != null) {
                    Logger.debug(this.tag2, "final real times");
                    Logger.debug(this.tag2, "final DOWNLOAD_GUIDER_SORF");
                    this.curTask.success = success;
                    this.curTask.failType = failType;
                    this.curTask.duration1 = duration1;
                    this.curTask.duration2 = duration2;
                    this.curTask.exception = exception;
                    final DownloadTask curTask = this.curTask;
                    --curTask.count;
                    Logger.debug(this.tag2, "mCurTask.mCount:" + this.curTask.count);
                    // Only the last open transfer schedules the report. removeMessages drops any
                    // report still pending from an earlier time count reached zero.
                    if (this.curTask.count == 0) {
                        Logger.debug(this.tag2, "send1 DOWNLOAD_GUIDER_SORF");
                        this.handler.removeMessages(65540);
                        // report the result no earlier than 15 seconds after the last request
                        final long delay = 15000L - (SystemClock.elapsedRealtime() - this.curTask.startTime);
                        if (delay > 0L) {
                            this.handler.sendEmptyMessageDelayed(65540, delay);
                        }
                        else {
                            this.handler.sendEmptyMessage(65540);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Joins the string form of each stack frame, each followed by CRLF. The message and cause are
     * not included, and an empty trace gives an empty string.
     */
    private static String getStackTraceString(final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        final StackTraceElement[] stackTrace = ex.getStackTrace();
        for (int i = 0; i < stackTrace.length; ++i) {
            sb.append(stackTrace[i]);
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
