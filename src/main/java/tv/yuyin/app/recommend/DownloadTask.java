/*
 * Downloads the APK at the owner's downloadUrl into the app's private files directory as
 * <packageName>.apk, on the background thread started by InstallManager.startDownload. It clears
 * any old copy, opens the connection, handles at most one redirect, then streams the body in
 * 4096-byte chunks while posting progress messages (what 4100) to the owner's handler. Results go
 * through owner.sendStatus: 2 when the connection or output file cannot be opened, 4 on a read or
 * write error, 3 when the body is shorter than announced or no length was announced, and 0 on
 * success. It also records totalSize and apkPath on the owner for the later install steps.
 */
package tv.yuyin.app.recommend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.yuyin.util.Logger;

final class DownloadTask implements Runnable {
    final InstallManager owner;

    DownloadTask(InstallManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String rootPath = this.owner.context.getFilesDir().getPath();
        File fileTemp = new File(rootPath, this.owner.packageName + ".apk");
        // Clears a leftover APK from an earlier attempt.
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        HttpURLConnection conn = null;
        FileOutputStream out;
        InputStream in;
        try {
            URL url = new URL(this.owner.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            // Automatic redirects are off so that a 301 or 302 reply can be inspected below.
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Language", "");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // redirects are followed by hand so that a switch of protocol is handled too
            if (conn.getResponseCode() == 301 || conn.getResponseCode() == 302) {
                String Location = conn.getHeaderField("Location");
                Logger.info("InstallManager", "skip Location=" + Location);
                url = new URL(Location);
                // Only one hop is handled here; this second connection keeps the default redirect
                // setting.
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Language", "");
                conn.setRequestProperty("Connection", "Keep-Alive");
            }
            // Content-Length, or -1 when the server sends none; the completeness checks below and
            // in InstallManager depend on this value.
            this.owner.totalSize = (long) conn.getContentLength();
            // Mode 0 is Context.MODE_PRIVATE; the file lands at the same path as fileTemp, inside
            // getFilesDir().
            out = this.owner.context.openFileOutput(this.owner.packageName + ".apk", 0);
            // Made readable by all so that the separate installer process opened by
            // launchInstaller can read it through its file Uri.
            fileTemp.setReadable(true, false);
            Logger.error("InstallManager", "download =========>2");
            // Set before any bytes arrive, so a non-null apkPath does not mean the file is whole;
            // isDownloadComplete is the size check.
            this.owner.apkPath = fileTemp.getAbsolutePath();
            in = conn.getInputStream();
        } catch (IOException e) {
            Logger.error("InstallManager", "download =========>  IOException 1");
            e.printStackTrace();
            this.owner.sendStatus(2);
            if (conn != null) {
                conn.disconnect();
            }
            return;
        }
        try {
            Logger.error("InstallManager", "download =========>1");
            Logger.error("InstallManager", "download =========>3 fileSize=" + this.owner.totalSize);
            byte[] buff = new byte[4096];
            long bytesWritten = 0;
            if (in != null) {
                while (true) {
                    int read = in.read(buff, 0, buff.length);
                    if (read == -1) {
                        break;
                    }
                    out.write(buff, 0, read);
                    bytesWritten += (long) read;
                    // Progress is scaled to 0–80: with totalSize 1000 and 500 bytes written,
                    // 100*500/1000 = 50, then 50*80/100 = 40. ProgressTimerTask's counter begins
                    // at 81, just above this range.
                    this.owner.handler.sendMessage(this.owner.handler.obtainMessage(4100, Integer.valueOf((((int) ((100 * bytesWritten) / this.owner.totalSize)) * 80) / 100)));
                }
            }
            // A missing length (-1) and a short body are both treated as failure, status 3.
            if (bytesWritten < this.owner.totalSize || this.owner.totalSize <= 0) {
                Logger.error("InstallManager", "install error: DOWNLOAD_DOWNLOADING_ERROR 2");
                this.owner.sendStatus(3);
            } else {
                this.owner.sendStatus(0);
            }
        } catch (IOException e) {
            Logger.error("InstallManager", "download =========>  IOException 2");
            e.printStackTrace();
            this.owner.sendStatus(4);
        } finally {
            // A close error here sends status 3 even when status 0 was already sent for a complete
            // transfer.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e3) {
                Logger.error("InstallManager", "install error: DOWNLOAD_DOWNLOADING_ERROR 3");
                this.owner.sendStatus(3);
            }
        }
    }
}
