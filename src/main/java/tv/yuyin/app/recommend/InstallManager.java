/*
 * Drives the download and installation of one APK for one package and reports progress and results
 * as Messages to a caller-supplied Handler. startDownload runs DownloadTask on a new thread, which
 * fills in totalSize and apkPath. Afterwards, either launchInstaller opens the system install
 * screen and registers an InstallResultListener, or silentInstall asks a system-signed service to
 * install and starts SilentInstallPoller to watch for the package. Both install paths do nothing
 * until apkPath is set, and isDownloadComplete compares the file on disk with the expected size.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

import com.iflytek.xiri.AppChangeRegistry;
import com.iflytek.xiri.XiriCore;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;

public final class InstallManager {
    private final String tag = "InstallManager";
    /**
     * The default is replaced by the constructor argument; RecommendAction passes the app name
     * here.
     */
    public String channel = "showcomeVideo";
    public String packageName;
    /**
     * Stays null until DownloadTask has opened the output file; both install methods check it
     * first.
     */
    String apkPath = null;
    Context context;
    Handler handler;
    String downloadUrl;
    /**
     * Written by DownloadTask from Content-Length; -1 when the server sent none, 0 before any
     * download.
     */
    long totalSize;

    public InstallManager(Context context, Handler handler, String url, String packageName, String channel) {
        this.context = context;
        this.handler = handler;
        this.downloadUrl = url;
        this.packageName = packageName;
        this.channel = channel;
    }

    public final void deleteApk() {
        // The same path DownloadTask writes: getFilesDir()/<packageName>.apk.
        String fileName = this.context.getFilesDir().getPath() + File.separator + this.packageName + ".apk";
        File f = new File(fileName);
        if (f.exists()) {
            f.delete();
            Logger.info("InstallManager", fileName + " deleted");
        }
    }

    public final void startDownload() {
        Logger.info("InstallManager", "startDownload downloadUrl=" + this.downloadUrl);
        // A null or empty URL starts nothing and sends no status, so the handler gets no reply.
        if (!TextUtils.isEmpty(this.downloadUrl)) {
            new Thread(new DownloadTask(this)).start();
        }
    }

    public final void launchInstaller() {
        if (this.apkPath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(this.apkPath)), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            // Registered after the install screen is started; it reacts only to this packageName.
            AppChangeRegistry.addInstallListener(this.packageName, new InstallResultListener(this));
        }
    }

    public final void silentInstall() {
        if (this.apkPath != null) {
            Logger.info("InstallManager", "Start Install");
            SystemSignApkManager installManager = SystemSignApkManager.getInstance(this.context);
            // Without a valid system service the request is never sent and status 4098 is reported
            // at once.
            if (installManager.isSystemServiceValid()) {
                Bundle data = new Bundle();
                data.putString("path", this.apkPath);
                XiriCore.getInstance(this.context).sendBundle(data, "SILENCEINSTALL");
                // The package to poll for is read from the archive itself, not taken from
                // this.packageName.
                PackageInfo pi = this.context.getPackageManager().getPackageArchiveInfo(this.apkPath, PackageManager.GET_ACTIVITIES);
                String packageName = pi.packageName;
                int versionCode = pi.versionCode;
                new Thread(new SilentInstallPoller(this, packageName)).start();
                return;
            }
            sendStatus(4098);
        }
    }

    final void sendStatus(int what) {
        Message message = Message.obtain();
        message.what = what;
        this.handler.sendMessage(message);
    }

    public final boolean isDownloadComplete() {
        Logger.info("InstallManager", "fileSize: " + this.totalSize);
        File apkFile = new File(this.context.getFilesDir().getPath() + File.separator + this.packageName + ".apk");
        // True only when a positive size is known and the file length matches it; for example,
        // totalSize 1000 with a 900-byte file gives false.
        if (this.totalSize <= 0 || !apkFile.exists() || apkFile.length() != this.totalSize) {
            return false;
        }
        return true;
    }
}
