/*
 * Drives a mandatory update. init either finds a valid downloaded APK and marks it ready, or
 * starts a download whose result ForceDownloadCallback reports back through status, finished and
 * the shared try count. checkStatus compares the installed version code with the update's code
 * and, when ready, shows a full-screen overlay whose only action is installing. If the overlay
 * cannot be added directly, a ViewHelper activity is started and ForceShowReceiver adds the
 * overlay on that activity's broadcast.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;

import java.io.File;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.net.Logger;
import tv.yuyin.view.ViewHelper;

/***
 * 检查到新版本,显示强制更新界面
 */
public final class ForceUpdateWay extends UpdateWay {

    String filesDir;

    UpdateItem updateInfo;

    // views for force show
    WindowManager windowManager;

    WindowManager.LayoutParams layoutParams;

    ForceUpdateView forceView;

    boolean viewAdded;

    String TAG = "UpdateWayForce";

    // downloaded apk file name
    private final String APK_NAME = "Xiri_download_force.apk";

    // key of try times
    private final String KEY_TRY_TIMES = "force_try_times";

    // apk already exist and OK to install
    private final int STATUS_READY = 0x10001;

    // max retry times
    private final int MAX_TRY_TIMES = 2;

    // current status
    int status;

    // adds the force view once ViewHelper is shown
    ForceShowReceiver installReceiver;

    // whether installReceiver is registered
    boolean receiverRegistered;

    DownloadListener downloadListener;

    /**
     * Becomes true when attempts run out or when the user confirms installation; isFinished
     * reports it.
     */
    boolean finished = false;

    Context context;

    /***
     * 根据条件决定是否显示强制更新
     *
     * @param context           上下文
     */
    public ForceUpdateWay(Context context) {
        this.context = context;
        filesDir = context.getFilesDir().getPath();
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
        // init downloadListener
        downloadListener = new ForceDownloadCallback(this);
    }

    public final void init(Context context, UpdateItem updateInfo,
                           UpdateCallback updateCallback, boolean forceDowne) {
        Logger.debug(TAG, "process init isReset:" + forceDowne);
        this.updateInfo = updateInfo;
        // clear try times
        if (forceDowne) {
            // forceDowne resets the retry count, so a new update gets fresh download attempts.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(KEY_TRY_TIMES, 0).commit();
        }
        // launcher flag set: notify callback
        if (updateInfo.launcher) {
            updateCallback.onCheckStarted();
        }
        // default start from local file
        if (UpdateUtils.isFileValid(filesDir, APK_NAME, updateInfo.hash.trim())) {
            Logger.debug(TAG, "hash check passed ready showforceview");
            status = STATUS_READY;
        } else {
            // validate download count
            int tryTimes = getTryTimes(this.context);
            Logger.debug(TAG, "tryTimes:" + tryTimes);
            // With MAX_TRY_TIMES at 2, only counts 0 and 1 start a download; init itself never
            // increments the count, only the callback's retries do.
            if (tryTimes < MAX_TRY_TIMES) {
                // delete and retry download one
                File apk = new File(filesDir, APK_NAME);
                // Any stale or invalid file is deleted before the new download starts.
                apk.delete();
                this.updateInfo.spare = APK_NAME;
                // download
                Logger.debug(TAG, "startDownload");
                UpdateDownloader.getInstance(this.context).setListener(downloadListener);
                UpdateDownloader.getInstance(this.context).startDownload(this.updateInfo);
            } else {
                // With no attempts left, the update is reported finished without showing anything.
                finished = true;
            }
        }
    }

    /**
     * Returns false only when it shows the overlay, and true otherwise. A code that fails to parse
     * leaves infoCode at 0, which no positive version code is below. Example: installed 10, update
     * code 12, status ready; event 1 shows the overlay only if updateInfo.launcher is set, while
     * event 2 shows it regardless.
     */
    public final boolean checkStatus(int eventCode) {
        int versionCode = ChannelUtil.getVersionCode(context);
        int infoCode = 0;
        try {
            infoCode = Integer.parseInt(updateInfo.code);
        } catch (Exception e) {
        }
        Logger.debug(TAG, "versionCode:" + versionCode + ",saveCode:" + infoCode);
        Logger.debug(TAG, "status:" + eventCode);
        // need update
        if (versionCode < infoCode) {
            if (eventCode == 1 && updateInfo.launcher && status == STATUS_READY) {
                showForceView();
                Logger.debug(TAG, "condition1 process return false");
                return false;
            }
            if (eventCode == 2 && status == STATUS_READY) {
                showForceView();
                Logger.debug(TAG, "condition2 process return false");
                return false;
            }
            Logger.debug(TAG, "no condition");
        }
        return true;
    }

    /**
     * Reads the shared force_try_times count, which is 0 when never written; ForceDownloadCallback
     * uses it too.
     */
    static int getTryTimes(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("force_try_times", 0);
    }

    /**
     * When the overlay is already added, only its content is refreshed. Otherwise a new view is
     * added. If addView throws, the receiver is registered before ViewHelper is started, so its
     * broadcast is not missed.
     */
    private void showForceView() {
        if (viewAdded) {
            forceView.updateContent(updateInfo);
        } else {
            // try add forceView,if can not add directly,start ViewHelper and add it on its broadcast
            try {
                forceView = new ForceUpdateView(this, context);
                windowManager.addView(forceView, layoutParams);
                viewAdded = true;
            } catch (Exception e) {

                receiverRegistered = true;
                installReceiver = new ForceShowReceiver(this);
                IntentFilter filter = new IntentFilter(ViewHelper.ACTION);
                context.registerReceiver(installReceiver, filter);

                Intent intent = new Intent(context, ViewHelper.class);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }
}
