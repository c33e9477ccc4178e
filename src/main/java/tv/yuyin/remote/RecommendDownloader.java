package tv.yuyin.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.xiri.XiriManager;

import java.io.File;

import tv.yuyin.net.Logger;

final class RecommendDownloader {
    public String downloadUrl;
    public float downloaded = 0.0f;
    public boolean downloading = false;
    public String filePath;
    public String name;
    public String packageName = "";
    Context context;
    private final int msgDownloadSuccess = 65538;
    private final int msgDownloadFailed = 65539;
    private final int msgDownloadProgress = 65540;
    private final int progressInterval = 5;
    public String summary = "";
    Handler handler;
    public float totalSize = 1.0f;

    public RecommendDownloader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public final void startDownload() {
        Logger.debug("RECOMMEND", "start download");
        if (!TextUtils.isEmpty(this.downloadUrl)) {
            new Thread(new DownloadTask(this)).start();
        }
    }

    public final void install(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            if (XiriManager.getInstance(this.context).supportsSilentInstall()) {
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                XiriManager.getInstance(this.context).sendCommand(bundle, "SILENCEINSTALL");
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
