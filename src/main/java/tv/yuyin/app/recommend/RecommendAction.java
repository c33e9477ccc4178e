/*
 * Handles the answer to an app recommendation for the AppRecommender owner. On one particular
 * dispatch channel, accepting hands a fixed set of package names to the owner's store jump and
 * then dismisses the prompt. Elsewhere it starts a download through a new InstallManager, kept as
 * the owner's progressListener, and reports the install to Collector. Cancelling signals the
 * owner's installCallback and deletes the downloaded APK.
 */
package tv.yuyin.app.recommend;

import android.text.TextUtils;

import com.iflytek.xiri.DeviceInfo;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.AppUtil;

final class RecommendAction implements RecommendCallback {
    final AppRecommender owner;
    final String downloadUrl;
    final int sourceType;

    RecommendAction(AppRecommender owner, String downloadUrl, int sourceType) {
        this.owner = owner;
        this.downloadUrl = downloadUrl;
        this.sourceType = sourceType;
    }

    @Override
    public final void onAccept() {
        if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.context))) {
            if ("".equals(this.owner.packageName) && !AppUtil.isPackageInstalled(this.owner.context, "") && AppUtil.isPackageEnabled(this.owner.context, "")) {
                this.owner.packageName = "";
            }
            if ("".equals(this.owner.packageName) || "com.lz.smart.music".equals(this.owner.packageName) || "com.iflytek.aichang.tv".equals(this.owner.packageName) || "tv.yuyin.smartcontrol".equals(this.owner.packageName)) {
                this.owner.jumpToStoreAndInstall();
            }
            RecommendShow.getInstance(this.owner.context).dismiss();
        } else {
            // Progress starts at 0 here; DownloadTask then posts its 4100 progress messages to the
            // owner's handler.
            RecommendShow.getInstance(this.owner.context).onInstallProgress(0);
            // With no URL given, the owner derives one from the package name; the app name is
            // passed as the InstallManager channel.
            if (TextUtils.isEmpty(this.downloadUrl)) {
                this.owner.progressListener = new InstallManager(this.owner.context, this.owner.handler, this.owner.resolveUrl(this.owner.packageName), this.owner.packageName, this.owner.appName);
            } else {
                this.owner.progressListener = new InstallManager(this.owner.context, this.owner.handler, this.downloadUrl, this.owner.packageName, this.owner.appName);
            }
            this.owner.progressListener.startDownload();
            String from = null;
            // Only source type 268435459 gets an origin tag; every other type reports a null
            // origin.
            switch (this.sourceType) {
                case 268435459:
                    from = "as_recom";
                    break;
            }
            Collector.getInstance().reportRecommendInstall(this.owner.appName, this.owner.packageName, from);
        }
    }

    @Override
    public final void onCancel() {
        this.owner.installCallback.onDone();
        // Removes getFilesDir()/<packageName>.apk if it exists, whether the download finished or
        // not.
        this.owner.progressListener.deleteApk();
    }
}
