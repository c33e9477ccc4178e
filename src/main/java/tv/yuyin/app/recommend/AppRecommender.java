/*
 * Process-wide singleton that runs the recommend-and-install flow for one app at a time.
 * installAppWithOptions stores the target in shared fields and asks RecommendShow to show a
 * confirmation tied to a RecommendAction. InstallHandler, InstallReceiver and the progress timer
 * task read those same fields as download and install events arrive. On one dispatch channel, an
 * install-status receiver is created here and registered for each request.
 */
package tv.yuyin.app.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import com.iflytek.xiri.ChannelUtil;
import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class AppRecommender {
    private final String TAG;
    private static AppRecommender instance;
    Context context;
    boolean installing;
    int recommendState;
    String appName;
    int installFlag;
    OnDoneListener installCallback;
    String packageName;
    BroadcastReceiver installReceiver;
    private IntentFilter installFilter;
    /**
     * Bound to the main looper, so install messages are handled on the UI thread even when they
     * are posted from elsewhere.
     */
    Handler handler;
    private HashMap channelMap;
    private HashMap urlMap;
    ProgressTimerTask progressTask;
    Timer timer;
    InstallManager progressListener;

    static {
        instance = null;
    }

    private AppRecommender(Context context) {
        this.TAG = "AppRecommender";
        this.installing = false;
        this.recommendState = 81;
        this.handler = new InstallHandler(this, Looper.getMainLooper());
        this.channelMap = new HashMap();
        this.urlMap = new HashMap();
        // Fallback download URLs per package, whose servers can be overridden by system
        // properties; resolveUrl uses them only when ExtendManager has no URL.
        this.urlMap.put("com.zbmv", System.getProperty("tv.yuyin.download.vendor.server", "http://download.vendor.example") + "/download/app/Video.apk");
        this.urlMap.put("com.lz.smart.music", System.getProperty("tv.yuyin.download.music.server", "http://download.music.example") + "/download/music/Music-TV.apk");
        this.progressListener = null;
        this.context = context;
        if ("iflytek-tcl".equals(ChannelUtil.getDispatchChannel(this.context))) {
            // The filter and receiver exist only on this channel, and installAppWithOptions
            // registers them under the same test.
            this.installFilter = new IntentFilter();
            this.installFilter.addAction("com.android.packageinstaller.PackageInstall");
            this.installReceiver = new InstallReceiver(this);
        }

    }

    // Hands the package over to the store for download and install.
    void jumpToStoreAndInstall() {
        ArrayList<String> packages = new ArrayList<>();
        packages.add(this.packageName);
        Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
        intent.putExtra("isDownload", true);
        intent.putStringArrayListExtra("", packages);
        intent.putExtra("entryDownloadPage", false);
        intent.putExtra("is_save_db", true);
        this.context.sendBroadcast(intent);
        Logger.debug("AppRecommender", "jumpToStoreAndInstall:" + intent.toURI());
        // The broadcast lists only the current packageName; a follow-up task is posted on the
        // handler to run one second later.
        this.handler.postDelayed(new TclStoreJumper(this), 1000L);
    }

    public static AppRecommender getInstance(Context context) {
        if (instance == null) {
            instance = new AppRecommender(context);
        }

        return instance;
    }

    public final void installApp(String hint, String name, String pkgName, String description, OnDoneListener callback, String source) {
        // Delegates with reporting on and a fixed flag value.
        this.installAppWithOptions(hint, name, pkgName, description, callback, true, 268435457, source);
    }

    public final void installAppWithOptions(String hint, String name, String pkgName, String description, OnDoneListener callback, boolean report, int flag, String source) {
        if ("iflytek-tcl".equals(ChannelUtil.getDispatchChannel(this.context))) {
            this.context.registerReceiver(this.installReceiver, this.installFilter);
        }

        // Nothing happens when the package is already installed or a recommendation window is
        // already up, so only one request at a time fills the shared fields below.
        if (!AppUtil.isPackageInstalled(this.context, pkgName) && !RecommendShow.getInstance(this.context).isShowing()) {
            this.installFlag = flag;
            this.installCallback = callback;
            this.appName = name;
            this.packageName = pkgName;
            // The URL is resolved here only for logging.
            Logger.debug("AppRecommender", "download url: " + this.resolveUrl(this.packageName));
            RecommendAction action = new RecommendAction(this, source, flag);
            RecommendShow.getInstance(this.context).onInstallConfirm(hint, name, description, action, report);
            // report also reaches RecommendShow as canInterrupt. When reporting, the view is
            // logged under the package's channel from channelMap, or under an empty string when
            // the map has no entry.
            if (report) {
                Collector collector = Collector.getInstance();
                String channel = (String)this.channelMap.get(pkgName);
                String reported = channel == null ? "" : channel;
                collector.reportView(reported);
            }

        }
    }

    /**
     * Returns the app name only while the window is showing, and null otherwise.
     */
    public final String getInstallingAppName() {
        return RecommendShow.getInstance(this.context).isShowing() ? this.appName : null;
    }

    /**
     * ExtendManager's URL wins. Otherwise the built-in map is used, and when pkgName equals the
     * literal below a dchannel query is appended, holding the URL-encoded dispatch channel or left
     * blank when the channel is empty. A package found in neither place gives null.
     */
    String resolveUrl(String pkgName) {
		String resolved;
		if ((resolved = ExtendManager.getInstance(this.context).getDownloadUrl(pkgName)) == null) {
			resolved = (String)this.urlMap.get(pkgName);
			if ("".equals(pkgName)) {
				if (!TextUtils.isEmpty(ChannelUtil.getDispatchChannel(this.context))) {
					resolved = resolved + "?dchannel=" + URLEncoder.encode(ChannelUtil.getDispatchChannel(this.context));
				} else {
					resolved = resolved + "?dchannel=";
				}
			}
		}

		return resolved;
	}

}
