/*
 * Drives update checks. It reads the last server update info from the default shared preferences
 * and, from the age of that info and the installed version, decides whether to start the silent,
 * force or normal update way. It then schedules the next server request on its handler.
 * UpdateEntryHandler turns check messages into UpdateRequester requests, guarded by isChecking.
 * The static helpers let other classes in the package store request times and update info, and
 * call the private checks. curUpdateWay holds the active way, and a new way starts only once that
 * one reports it is finished.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;

public final class UpdateEntry
{
private final String tag;

    
    /**
     * The way started last; handleKeyCheck and checkLocalUpdate both consult it.
     */
    UpdateWay curUpdateWay;

    private final String forceType;

    private final String normalType;
    
    private final String silenceType;
    
   final Context context;
    
    /**
     * Set by UpdateEntryHandler when a server request starts. While it is true, further check
     * messages are only logged.
     */
    boolean isChecking;

    LauncherMonitor launcherChecker;

   Handler handler;

   
    SharedPreferences prefs;
    
    private final String updateInfoKey;
    
    private final String requestTimeKey;
    
    private final String nextRequestTimeKey;
    
   /**
    * Message code that makes UpdateEntryHandler send a server request.
    */
   private final int checkMessage;
    
    /**
     * Message code that makes UpdateEntryHandler run the local check again from saved info; it is
     * used after a clock problem.
     */
    private final int checkDelayedMessage;
    
    /**
     * arg1 value that marks a user-requested check; for it, UpdateEntryHandler passes true to
     * requestUpdate.
     */
    private final int forceCheckFlag;
    
    /**
     * 30 days in milliseconds. Saved info at least this old makes a fresh server request.
     */
    private final long expireMillis;
    
   private final long dayMillis;
    
  final UpdateRequester updateChecker;
    
   
    final ForceUpdateWay forceWay;
    
    final UpdateWayChoose normalWay;
    
    final SilentUpdateWay silenceWay;
    
    private LauncherBackCallback launcherCallback;
    
    final UpdateCallback installCallback;
    
    int state;

    /**
     * Static access points for other classes in the package. Each preference write uses commit,
     * which writes synchronously.
     */
    static void saveRequestTime(final UpdateEntry entry, final long time) {
        entry.prefs.edit().putLong("request_time", time).commit();
    }

    static void saveUpdateInfo(final UpdateEntry entry, final String updateInfo) {
        entry.prefs.edit().putString("update_info", updateInfo).commit();
    }

    static void checkLocal(final UpdateEntry entry, final UpdateInfo updateInfo) {
        entry.checkLocalUpdate(updateInfo);
    }

    /**
     * Stores an absolute time of now plus delay. For example, a delay of 86400000 at time T stores
     * T+86400000, which checkLocalUpdate later turns back into a delay.
     */
    static void saveNextRequestTime(final UpdateEntry entry, final long delay) {
        final long nextRequestTime = new Date().getTime() + delay;
        entry.prefs.edit().putLong("next_request_time", nextRequestTime).commit();
    }

    static boolean isTypeAllowed(final UpdateEntry entry, final String type) {
        return entry.isUpdateAllowed(type);
    }

    static int setStateFlag(final UpdateEntry entry) {
        entry.state = 32;
        return 32;
    }

    
    /**
     * Builds the three update ways and the callbacks that wire them together. The handler posts a
     * TipRunnable five seconds later. The handler is created with no Looper argument, so this
     * constructor must run on a thread that has a Looper.
     */
    public UpdateEntry(final Context context) {
        super();
        this.tag = "UpdateEntry";
        this.forceType = "force";
        this.normalType = "normal";
        this.silenceType = "silence";
        this.updateInfoKey = "update_info";
        this.requestTimeKey = "request_time";
        this.nextRequestTimeKey = "next_request_time";
        this.checkMessage = 131073;
        this.checkDelayedMessage = 131074;
        this.forceCheckFlag = 196609;
        this.expireMillis = 2592000000L;
        this.dayMillis = 86400000L;
        this.state = 0;
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.launcherChecker = new LauncherMonitor(context);
        this.normalWay = new UpdateWayChoose(context);
        this.forceWay = new ForceUpdateWay(context);
        this.silenceWay = new SilentUpdateWay(context);
        this.handler = new UpdateEntryHandler(this);
        this.installCallback = new UpdateResultHandler(this);
        this.launcherCallback = new UpdateWayFinishCallback(this);
        this.launcherChecker.setListener(this.launcherCallback);
        this.updateChecker = new UpdateRequester(this.installCallback);
        this.handler.postDelayed(new TipRunnable(this), 5000L);
    }
    
    /**
     * With no saved info, a server request is sent at once. Otherwise the saved string is parsed
     * into UpdateInfo and checked locally, and that check schedules the next request itself.
     */
    public final void checkUpdate() {
        Logger.debug("UpdateEntry", "checkUpdate");
        final Context context = this.context;
        final String updateInfo = this.getUpdateInfo();
        Logger.debug("UpdateEntry", "updateInfo:" + updateInfo);
        if (TextUtils.isEmpty((CharSequence)updateInfo)) {
            this.handler.sendEmptyMessage(this.checkMessage);
        }
        else {
            this.checkLocalUpdate(new UpdateInfo(updateInfo));
        }
    }
    
    /**
     * Passes status 2 to the normal or force way and returns its answer. With no way, or with the
     * silent way, it returns true.
     */
    public final boolean handleKeyCheck() {
        boolean b = true;
        Logger.debug("UpdateEntry", "keyCheck");
        if (this.curUpdateWay == null) {
            Logger.debug("UpdateEntry", "mCurUpdateWay == null");
        }
        else if (this.curUpdateWay instanceof UpdateWayChoose) {
            Logger.debug("UpdateEntry", "mCurUpdateWay is UpdateWayChoose");
            b = this.normalWay.processStatus(this.context, 2);
        }
        else if (this.curUpdateWay instanceof ForceUpdateWay) {
            Logger.debug("UpdateEntry", "mCurUpdateWay is UpdateWayForce");
            b = this.forceWay.checkStatus(2);
        }
        return b;
    }
    
    /**
     * The toast is shown on every call, but a user-marked server request is queued only when no
     * request is running.
     */
    public final void showCheckingToast() {
        Toast.makeText(this.context, (CharSequence)"正在检测升级.", 0).show();
        if (!this.isChecking) {
            final Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = this.checkMessage;
            obtainMessage.arg1 = this.forceCheckFlag;
            this.handler.sendMessage(obtainMessage);
        }
    }
    
    /**
     * Only the silence type is gated by PluginConfig. Every other type, null included, is allowed.
     */
    private boolean isUpdateAllowed(final String anObject) {
        boolean b = true;
        if ("silence".equals(anObject)) {
            b = PluginConfig.getInstance(this.context).isSilenceUpdateAllowed();
        }
        return b;
    }
    
  /**
   * Picks one of three cases from the clock. If the device time is not after the saved request
   * time, this check runs again in 60 s. If the saved info is at least 30 days old and the request
   * time is not zero, a server request is sent at once. Otherwise the first allowed item decides
   * what happens, and the next request is scheduled.
   */
  private void checkLocalUpdate(final UpdateInfo updateInfo) {
        Logger.debug("UpdateEntry", "checkLocal");
        final long time = new Date().getTime();
        final Context context = this.context;
        final long long1 = this.prefs.getLong(this.requestTimeKey, 0L);
        Logger.debug("UpdateEntry", "nowTime:" + time);
        Logger.debug("UpdateEntry", "requestTime:" + long1);
        if (time > long1) {
            // For example, a request time of 1,000,000 and a current time of 2,593,000,000 is
            // exactly 30 days apart, so a request is sent at once. A request time of 0 never
            // expires here.
            if (time - long1 >= this.expireMillis && long1 != 0L) {
                Logger.debug("UpdateEntry", "checkFinishLocal updateinfo > 30days");
                this.handler.removeMessages(this.checkMessage);
                this.handler.sendEmptyMessage(this.checkMessage);
            }
            else {
                Logger.debug("UpdateEntry", "checkFinishLocal < 30day or saveTime==0");
                if (updateInfo.versions != null && updateInfo.versions.size() > 0) {
                    Logger.debug("UpdateEntry", "checkFinishLocal info.ulis.size:" + updateInfo.versions.size());
                    // Stops at the first non-null item whose type is allowed. A newer code starts
                    // its way, while an equal or older code deletes leftover APKs. Null or
                    // disallowed items before it are skipped.
                    for (int i = 0; i < updateInfo.versions.size(); ++i) {
                        final UpdateItem updateItem = (UpdateItem) updateInfo.versions.get(i);
                        if (updateItem != null) {
                            Logger.debug("UpdateEntry", "checkFinishLocal updateItem.type:" + updateItem.type);
                            if (this.isUpdateAllowed(updateItem.type)) {
                                final int versionCode = ChannelUtil.getVersionCode(this.context);
                                int int1 = 0;
                                try {
                                    // A code that cannot be parsed is treated as 0.
                                    int1 = Integer.parseInt(updateItem.code);
                                }
                                catch (Exception ex) {}
                                Logger.debug("UpdateEntry", "checkFinishLocal versionCode:" + versionCode + ",saveCode:" + int1);
                                if (versionCode < int1) {
                                    // A way that is still running takes precedence. The method
                                    // returns before the scheduling below, so any pending check
                                    // message is left as it is.
                                    if (this.curUpdateWay != null && !this.curUpdateWay.isFinished()) {
                                        return;
                                    }
                                    Logger.debug("UpdateEntry", "updateItem.type:" + updateItem.type);
                                    // A type other than the three leaves curUpdateWay unchanged
                                    // but still ends the search.
                                    if ("silence".equals(updateItem.type)) {
                                        this.curUpdateWay = this.silenceWay;
                                        this.silenceWay.init(this.context, updateItem, false);
                                    }
                                    else if ("force".equals(updateItem.type)) {
                                        this.curUpdateWay = this.forceWay;
                                        this.forceWay.init(this.context, updateItem, this.installCallback, false);
                                    }
                                    else if ("normal".equals(updateItem.type)) {
                                        this.curUpdateWay = this.normalWay;
                                        this.normalWay.process(this.context, updateItem, this.installCallback, false);
                                    }
                                    break;
                                }
                                else {
                                    Logger.debug("UpdateEntry", "delete apk file");
                                    deleteApks(this.context);
                                    break;
                                }
                            }
                        }
                    }
                }
                final Context context2 = this.context;
                final long long2 = this.prefs.getLong(this.nextRequestTimeKey, 0L);
                Logger.debug("UpdateEntry", "nextRequestTime:" + long2);
                // Replaces any pending request with one at the saved next time. For example, a
                // next time of 5,000 at a current time of 3,000 waits 2,000 ms. A past or zero
                // next time gives a delay of zero or less, which the Handler runs at once.
                this.handler.removeMessages(this.checkMessage);
                this.handler.sendEmptyMessageDelayed(this.checkMessage, long2 - time);
            }
        }
        else {
            Logger.debug("UpdateEntry", "device time not correct");
            // The clock is behind the last request time or equal to it, so the local check runs
            // again in one minute instead of contacting the server.
            this.handler.removeMessages(this.checkDelayedMessage);
            this.handler.sendEmptyMessageDelayed(this.checkDelayedMessage, 60000L);
        }
    }
    
   final String getUpdateInfo() {
        return this.prefs.getString(this.updateInfoKey, "");
    }
    
    /**
     * Removes ".apk?uuid" leftovers and the fixed update file names, including the temp file that
     * DownloadTask writes. Deleting a file that does not exist just returns false.
     */
    private static void deleteApks(final Context context) {
        Logger.debug("UpdateEntry", "deleteApks");
        final String path = context.getFilesDir().getPath();
        final File[] listFiles = new File(path).listFiles();
        for (int length = listFiles.length, i = 0; i < length; ++i) {
            final File file = listFiles[i];
            Logger.debug("UpdateEntry", "file:" + file.getName());
            if (file.getName().contains(".apk?uuid")) {
                file.delete();
            }
        }
        final File file2 = new File(path, "Xiri_download.apk");
        final File file3 = new File(path, "Xiri_download_force.apk");
        final File file4 = new File(path, "Xiri_download_silence.apk");
        final File file5 = new File(path, "~XiriTemp.apk");
        file2.delete();
        file3.delete();
        file4.delete();
        file5.delete();
    }
}
