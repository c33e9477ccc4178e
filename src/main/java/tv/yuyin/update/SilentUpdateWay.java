/*
 * Performs a silent update. init installs a valid downloaded APK at once or downloads it.
 * silentInstall saves the running version and the tips before sending a SILENCEINSTALL command for
 * the file. checkShowTip reads the version a system package recorded for its last silent install
 * and compares it with the saved version and with the running version. When the recorded version
 * is newer than the saved one and equals the running one, it shows a tip overlay. The overlay, its
 * fallback receiver and the flags are shared with static helpers in this class.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;
import tv.yuyin.view.ViewHelper;

/***
 * 应用静默升级
 */
public final class SilentUpdateWay extends UpdateWay {

    String TAG = "UpdateWaySilence";

    private final String APK_NAME = "Xiri_download_silence.apk";

    private final String PREFS_NAME = "VERSION";

    private final String KEY_VERSION = "version";

    private final String KEY_TRY_TIMES = "silence_try_times";

    private final int MAX_TRY_TIMES = 2;

    /**
     * Opened on the VERSION file, it holds the version name and tips saved just before an install,
     * which checkShowTip reads back.
     */
    private SharedPreferences prefs;

    /**
     * Registered in the constructor for the tv.yuyin.sinstall.failmsg action.
     */
    @SuppressWarnings("unused")
    private SilenceInstallReceiver completeReceiver;

    String filesDir;

    Context context;

    UpdateItem updateInfo;

    // MANAGED TIP VIEW
    SilenceTipView tipView;

    WindowManager windowManager;

    WindowManager.LayoutParams layoutParams;

    // whether tipView is added
    boolean tipViewAdded;

    // whether tipReceiver is registered
    boolean receiverRegistered;

    TransActivityReceiver tipReceiver;

    DownloadListener downloadListener;

    /**
     * True after an install is started, after attempts run out, or when finishDownload is called;
     * isFinished reports it.
     */
    boolean ready;

    /***
     * 注册安装失败广播并初始化提示窗参数
     *
     * @param context           上下文
     */
    public SilentUpdateWay(Context context) {
        this.context = context;
        this.filesDir = context.getFilesDir().getPath();
        // init download listener
        this.downloadListener = new DownloadResultHandler(this);
        // init Silence install receiver
        completeReceiver = new SilenceInstallReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.yuyin.sinstall.failmsg");
        // Registering here means every instance listens for install failure broadcasts from
        // creation on.
        this.context.registerReceiver(completeReceiver, intentFilter);
        // int prefs
        prefs = this.context.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS);
        // init views
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = layoutParams.y = 0;
        layoutParams.alpha = 1.0f;
    }

    public final void init(Context context, UpdateItem updateInfo,
                           boolean forceDown) {
        Logger.debug(TAG, "process init");
        this.updateInfo = updateInfo;
        // 清零
        if (forceDown) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(KEY_TRY_TIMES, 0).commit();
        }
        // A valid file is installed immediately, so ready is set before the install outcome is
        // known.
        if (UpdateUtils.isFileValid(filesDir, APK_NAME, updateInfo.hash.trim())) {
            ready = true;
            // 拉起安装
            PluginConfig.init(this.context);
            PluginConfig.sendCommand(null,
                    "IME_SETOTHER");
            silentInstall(context, filesDir + File.separator + APK_NAME,
                    updateInfo.info);
        } else {
            // 下载
            int tryTimes = getTryTimes(this.context);
            // This allows a count equal to MAX_TRY_TIMES, so counts 0, 1 and 2 all start a
            // download; apart from the reset, init only reads the count.
            if (tryTimes <= MAX_TRY_TIMES) {
                File file = new File(filesDir, APK_NAME);
                file.delete();
                this.updateInfo.spare = APK_NAME;
                // downlaod
                {
                    UpdateDownloader.getInstance(this.context).setListener(downloadListener);
                    UpdateDownloader.getInstance(this.context).startDownload(this.updateInfo);
                }
            } else {
                // With attempts exhausted, the update is marked ready without installing.
                ready = true;
            }
        }
    }

    /**
     * Saves the running version name and the tips first, so checkShowTip can later compare them
     * with the version the silent install recorded. A null path saves them but sends nothing.
     */
    public final void silentInstall(Context context, String filePath,
                                    String tips) {
        Logger.debug(TAG, "silenceInstall filepath:" + filePath);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(KEY_VERSION, ChannelUtil.getVersionName(this.context));
        edit.putString("tips", tips);
        edit.commit();
        if (filePath != null) {
            //@formatter:off
            Toast.makeText(this.context,
                    "蓝鲸遥控宝检测到新版本，开始升级...",
                    Toast.LENGTH_SHORT).show();
            //@formatter:on
            // 发送升级命令
            Bundle bundle = new Bundle();
            bundle.putString("path", filePath);
            bundle.putString("pkg", context.getPackageName());
            bundle.putString("tips", tips);
            PluginConfig.init(this.context);
            PluginConfig.sendCommand(bundle,
                    "SILENCEINSTALL");
        }
    }

    /**
     * Writes the count that getTryTimes reads; both use the literal silence_try_times, which must
     * stay equal to KEY_TRY_TIMES.
     */
    static void saveTryTimes(Context context, int times) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("silence_try_times", times).commit();
    }

    static void finishDownload(SilentUpdateWay way) {
        way.ready = true;
    }

    /**
     * Marks the tip view as added for dismissTip and checkShowTip.
     */
    static void onTipViewAdded(SilentUpdateWay way) {
        way.tipViewAdded = true;
    }

    /**
     * Removes the tip view and unregisters the fallback receiver, each only if its flag is set,
     * and then clears the flags. An IllegalArgumentException from an already unregistered receiver
     * is ignored.
     */
    static void dismissTip(SilentUpdateWay way) {
        if (way.tipViewAdded) {
            way.windowManager.removeView(way.tipView);
            way.tipViewAdded = false;
        }
        if (way.receiverRegistered) {
            try {
                way.context.unregisterReceiver(way.tipReceiver);
            } catch (IllegalArgumentException e) {
            }
            way.receiverRegistered = false;
        }
    }

    static int getTryTimes(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "silence_try_times", 0);
    }

    @Override
    public final boolean isFinished() {
        return ready;
    }

    /**
     * Shows the tip only if the saved and recorded versions both exist, the recorded major.minor
     * is newer than the saved one, and the recorded version equals the running one. Example: saved
     * 2.3.1, recorded 2.4.0 and running 2.4.0 have the same major and 4 > 3, so the tip is shown.
     * Recorded 3.0 against saved 2.9 also qualifies through the major number.
     */
    public final void checkShowTip(Context context) {
        Logger.debug(TAG, "checkShowTip");
        /* 运行时的版本号 */
        String curVersionName = ChannelUtil.getVersionName(context);
        String newVersionName = "";
        try {
            Context pkgContext;
            // The history is read from the first of two system packages that exists; if the
            // fallback is also missing, NameNotFoundException leaves newVersionName empty and no
            // tip is shown.
            try {
                pkgContext = context.createPackageContext(
                        "com.iflytek.xiri2.system", Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                pkgContext = null;
            }
            if (pkgContext == null) {
                pkgContext = context.createPackageContext(
                        "tv.yuyin.system", Context.CONTEXT_IGNORE_SECURITY);
            }
            SharedPreferences sp = pkgContext.getSharedPreferences(
                    "SILENCEINSTALL_HISTORY",
                    Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
            /* 静默更新的版本号 */
            newVersionName = sp.getString("versionName", "");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG, "NameNotFoundException:" + e.getMessage());
            e.printStackTrace();
        }
        String tips = prefs.getString("tips", "");
        String lastVersionName = prefs.getString(KEY_VERSION, "");
        Logger.debug(TAG, "curVersionName:" + curVersionName);
        Logger.debug(TAG, "versionName:" + newVersionName);
        Logger.debug(TAG, "lastVerName:" + lastVersionName);
        boolean showTip = false;
        if (!(TextUtils.isEmpty(lastVersionName) || TextUtils
                .isEmpty(newVersionName))) {
            // Only the first two dot-separated parts are compared; e.g. 2.4.1 gives 2 and 4.
            String[] verIds1 = newVersionName.split("\\.");
            String[] verIds2 = lastVersionName.split("\\.");
            if (verIds1.length >= 2 && verIds2.length >= 2) {
                int lastVer1 = 0;
                int lastVer2 = 0;
                int v1 = 0;
                int v2 = 0;
                {
                    // Parsing stops at the first bad part and leaves that part and the later ones
                    // at 0; e.g. an unparsable new major keeps all four at 0, and no tip results.
                    try {
                        v1 = Integer.parseInt(verIds1[0]);
                        lastVer1 = Integer.parseInt(verIds2[0]);
                        v2 = Integer.parseInt(verIds1[1]);
                        lastVer2 = Integer.parseInt(verIds2[1]);
                    } catch (Exception e) {
                        Logger.debug(TAG, "parseInt exception:" + e.getMessage());
                    }
                    Logger.debug(TAG, "v1:" + v1 + ",v2:" + v2
                            + ",lastV1:" + lastVer1 + ",lastV2:"
                            + lastVer2);
                    // 版本相同判断小版本是否大于上一版本号;版本不同判断是否大于上一版本号
                    if (v1 > lastVer1 || (v1 >= lastVer1 && v2 > lastVer2)) {
                        showTip = true;
                    }
                    // 版本号相同，静默安装有升级
                    if (!(TextUtils.isEmpty(curVersionName) || TextUtils
                            .isEmpty(newVersionName))
                            && curVersionName.equals(newVersionName) && showTip) {
                        Logger.debug(TAG, "showTipView,isChoiceViewAdded:" + tipViewAdded);
                        // xiri版本号相同才显示静默安装的更新信息
                        {
                            // An existing view only gets new texts. Otherwise a new one is added,
                            // and if addView throws, the ViewHelper fallback is used, with the
                            // receiver registered before the activity starts.
                            if (tipViewAdded) {
                                if (tipView != null) {
                                    tipView.setVersionInfo(curVersionName, tips);
                                }
                            } else {
                                try {
                                    tipView = new SilenceTipView(this, this.context);
                                    windowManager.addView(tipView, layoutParams);
                                    tipView.setVersionInfo(curVersionName, tips);
                                    tipViewAdded = true;
                                } catch (Exception e) {
                                    Logger.debug(TAG, "showTipView Exception");
                                    e.printStackTrace();

                                    receiverRegistered = true;
                                    tipReceiver = new TransActivityReceiver(this);
                                    IntentFilter filter = new IntentFilter(
                                            ViewHelper.ACTION);
                                    this.context.registerReceiver(tipReceiver, filter);

                                    Intent intent = new Intent(this.context,
                                            ViewHelper.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.context.startActivity(intent);
                                }
                            }
                            // 获得tipView的焦点
                            tipView.requestOkFocus();
                            // 清除标志
                            PluginConfig.init(this.context);
                            // Sent only on the branch that shows or updates the tip, never when
                            // the version comparison fails.
                            PluginConfig
                                    .sendCommand(
                                            null,
                                            "CLEAR_SILENCEINSTALL_HISTORY");
                        }
                    }
                }
            }
        }
    }
}
