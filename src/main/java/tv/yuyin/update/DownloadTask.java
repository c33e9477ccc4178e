/*
 * Downloads one update APK on a thread that UpdateDownloader starts. The task first waits for the
 * previous task's thread to end and deletes leftover APK files from the files directory. It then
 * makes up to three HTTP attempts; each attempt writes to a temp file, posts progress to the
 * downloader's handler, compares the archive's versionCode with the expected code and renames the
 * temp file to the target name. isStale is checked before each attempt, after each chunk and
 * before the rename, so a cancelled or replaced task stops. Results reach the handler as complete
 * or error messages, and the run is reported to EventTracker.
 */
package tv.yuyin.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class DownloadTask implements Runnable {
    final UpdateDownloader downloader;
    /**
     * Thread of the task this one replaced. It is joined before any work, so this task does not
     * touch the files until the earlier one has ended.
     */
    private final Thread previous;

    DownloadTask(final UpdateDownloader downloader, final Thread previous) {
        super();
        this.downloader = downloader;
        this.previous = previous;
    }

    /** Cancelled, or a newer startDownload has replaced this task. */
    private boolean isStale() {
        return this.downloader.cancelled || Thread.currentThread() != this.downloader.worker;
    }

    /**
     * Compares canonical paths, so ".." segments in the name are resolved first. The separator is
     * appended so that a sibling such as "files2" does not count as being inside "files".
     */
    private static boolean isInsideDir(final File dir, final File file) throws IOException {
        final String base = dir.getCanonicalPath();
        final String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    public final void run() {
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                // Interrupted while waiting: the task returns without downloading, sending a
                // message or reporting.
                return;
            }
        }
        Logger.debug("UpdateDownloader", "startDownload  Thread");
        int i = 0;
        final long currentTimeMillis = System.currentTimeMillis();
        final File dir = new File(downloader.filesDirPath);
        // Deletes any name containing ".apk?uuid", and any .apk file whose lowercased name equals
        // the target name spare; all other files are kept.
        for (final File file : dir.listFiles()) {
            Logger.debug("UpdateDownloader", "search the file " + file.getName());
            if (file.getName().contains(".apk?uuid")) {
                file.delete();
            } else {
                if (!file.getName().contains(".apk") || !file.getName().toLowerCase().equals(downloader.updateItem.spare)) {
                    continue;
                }
                file.delete();
            }
        }
        String message = "";
        boolean success = false;
        int attempts = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // attempts drives the retry limit and is forced to 5 to stop retrying, while i counts the
        // passes actually started, for the report.
        while (attempts < 3) {
            attempts++;
            i++;
            if (isStale()) {
                break;
            }
            try {
                final URL url = new URL(downloader.updateItem.url);
                conn = (HttpURLConnection)url.openConnection();
                // 连接超时10秒
                conn.setConnectTimeout(10000);
                // 读取超时 10秒
                conn.setReadTimeout(10000);
                Logger.debug("UpdateDownloader", "downloading");
                conn.connect();
                // 下载内容通过输入流获取
                is = conn.getInputStream();
                final int length = conn.getContentLength();
                // The bytes are written into the app files directory under the temp name that is
                // later renamed to the target.
                fos = this.downloader.context.openFileOutput("~XiriTemp.apk", 1);
                final byte[] buffer = new byte[1024];
                int count = 0;
                while (true) {
                    final int numRead = is.read(buffer);
                    if (numRead == -1) {
                        break;
                    }
                    count += numRead;
                    // The percentage is truncated. For example, 512 of 2048 bytes gives 25.
                    final int target = (int)(count / (float)length * 100.0f);
                    // A cancelled or replaced task stops mid-stream. The check after the loop then
                    // leaves the retry loop too, so no complete message is sent.
                    if (isStale()) {
                        break;
                    }
                    final Message message2 = this.downloader.handler.obtainMessage();
                    message2.what = 65538;
                    message2.arg1 = target;
                    this.downloader.handler.sendMessage(message2);
                    fos.write(buffer, 0, numRead);
                }
                if (isStale()) {
                    break;
                }
                Logger.debug("UpdateDownloader", "mUpdateItem.apkname:" + this.downloader.updateItem.spare);
                final File file2 = new File(downloader.filesDirPath, this.downloader.updateItem.spare);
                final File file3 = new File(downloader.filesDirPath, "~XiriTemp.apk");
                // A target name that resolves outside the files directory ends the retries without
                // a rename. Because attempts becomes 5, the error message is still sent.
                if (!isInsideDir(new File(downloader.filesDirPath), file2)) {
                    Logger.debug("UpdateDownloader", "apk name outside files dir: " + this.downloader.updateItem.spare);
                    // stop retrying
                    attempts = 5;
                    break;
                }
                try {
                    final PackageInfo packageArchiveInfo = this.downloader.packageManager.getPackageArchiveInfo(file3.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    // A code that parseInt cannot read throws, and so does a missing archive info.
                    // Either one counts as a failed attempt and goes to the outer catch.
                    final int currentVersionCode = Integer.parseInt(this.downloader.updateItem.code);
                    Logger.debug("UpdateDownloader", "downloadok packageInfo.versionCode=" + packageArchiveInfo.versionCode + " currentVersionCode=" + currentVersionCode);
                    Logger.debug("UpdateDownloader", "download finish");
                    // Only an archive at least as new as the expected code is kept. For example,
                    // archive 120 against expected 121 stops the retries, and the error message
                    // follows.
                    if (packageArchiveInfo.versionCode >= currentVersionCode) {
                        // Rename temp file to update file
                        if (file2.exists() && !file2.delete()) {
                            // An existing target that cannot be deleted gets one more try after
                            // two seconds. If that also fails, the retries stop and the error path
                            // is taken.
                            Thread.sleep(2000L);
                            if (!file2.delete()) {
                                // stop retrying
                                attempts = 5;
                                break;
                            }
                        }
                        file3.renameTo(file2);
                        final Message message3 = new Message();
                        message3.what = 65537;
                        this.downloader.handler.sendMessage(message3);
                        success = true;
                        if (conn != null) {
                            conn.disconnect();
                        }
                        Logger.debug("UpdateDownloader", "download ok");
                        break;
                    }
                    // stop retrying
                    attempts = 5;
                    break;
                } catch (Exception e) {
                    throw e;
                }
            } catch (Exception e) {
                // A failed pass keeps its stack trace and is reported at once. The loop then tries
                // again until three passes are used.
                message = UpdateDownloader.getStackTraceString(e);
                EventTracker.getInstance().reportDownload(System.currentTimeMillis() - currentTimeMillis, success, i, message);
            } finally {
                // The streams and the connection are closed after every pass, so the next attempt
                // opens new ones. Errors on close are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // The error message goes out only when attempts reached 3 or was forced to 5, and only
        // from the current worker. A task replaced by a newer startDownload therefore sends
        // nothing.
        if (!success && attempts >= 3 && Thread.currentThread() == this.downloader.worker) {
            final Message message4 = new Message();
            message4.what = 65539;
            this.downloader.handler.sendMessage(message4);
        }
        Logger.debug("UpdateDownloader", "break while true");
        final long currentTimeMillis2 = System.currentTimeMillis();
        if (TextUtils.isEmpty((CharSequence)message)) {
            message = "";
        }
        // After the loop, the run is reported once more with the total elapsed time, the success
        // flag, the number of passes and the last stack trace, or an empty message.
        EventTracker.getInstance().reportDownload(currentTimeMillis2 - currentTimeMillis, success, i, message);
        if (conn != null) {
            conn.disconnect();
        }
    }
}
