/*
 * Holds the state of one APK download and installs a file once it exists. startDownload starts a
 * thread running DownloadTask over this object, which gives it access to url, savePath, progress,
 * speed and finished. install hands the file path to the silent-install action when XiriCore
 * reports audio ready, and otherwise opens the system package installer for the file.
 */
package tv.yuyin.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.io.File;

import tv.yuyin.util.Logger;

final class ApkInstaller {
	Handler handler;
	private final int msgStart = 0x10002;
	private final int msgProgress = 0x10003;
	private final int msgDone = 0x10004;
	private final int maxRetries = 5;
	public String savePath;
	public String url;
	public String name;
	public float progress = 0.0f;
	public float speed = 1.0f;
	public boolean finished = false;
	public String tag = "";
	Context context;

	public ApkInstaller(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	private String tempPath = "";

	public final void startDownload() {
		Logger.log("RECOMMEND", "start download");
		// No thread is started when url is null or empty, so a caller must set url before calling
		// this.
		if (!TextUtils.isEmpty(this.url))
			(new Thread(new DownloadTask(this))).start();
	}

	/**
	 * Does nothing if the file is absent; the context argument starts the installer activity,
	 * while this.context is used to reach XiriCore.
	 */
	public final void install(Context context, String path) {
		File file = new File(path);
		if (file.exists()) {
			if (XiriCore.getInstance(this.context).isAudioReady()) {
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				XiriCore.getInstance(this.context).sendBundle(bundle,
						"SILENCEINSTALL");
			} else {
				Intent intent = new Intent("android.intent.action.VIEW");
				// NEW_TASK is required because the given context may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(file
						.getAbsolutePath())),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		}
	}
}
