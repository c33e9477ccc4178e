/*
 * Runs the app's self-update checks. A Handler schedules network checks and local re-checks, and
 * UpdateInfoRequest fetches the server's JSON reply and reports back through the IUpdate
 * callbacks. Each reply is stored in the default SharedPreferences together with the request time
 * and the absolute time of the next request. checkUpdate starts from the stored reply when one
 * exists and asks the network otherwise. Only one update way (silence, force or choose) is held in
 * mCurUpdateWay at a time, and a new one starts only when none is set or the current one reports
 * isProcessFinish. The launcher monitor and keyCheck forward later events to the active choose or
 * force way.
 */
package tv.yuyin.newupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.xiri.Constants;

import java.io.File;
import java.util.Date;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.utility.MyLog;

public class UpdateEntry {
    private final String      TAG                = "UpdateEntry";

    private Context           mContext;
    private SharedPreferences mSp;
    // 三个类型升级
    private final String      UPDATE_WAY_FORCE   = "force";
    private final String      UPDATE_WAY_CHOOSE  = "normal";
    private final String      UPDATE_WAY_SILENCE = "silence";

    // 获取当前升级信息
    private final String      UPDATE_INFO        = "update_info";
    // 上次请求时间
    private final String      REQUEST_TIME       = "request_time";
    // 下次请求时间
    private final String      NEXT_REQUEST_TIME  = "next_request_time";

    /**
     * Handler message codes: MSG_CHECK_NET asks for a server request and MSG_CHECK_LOCAL re-reads
     * the stored reply. MSG_ARG_MENUCHECK travels in arg1 to mark a check that the user started
     * from the menu.
     */
    private final int         MSG_CHECK_NET      = 131073;
    private final int         MSG_CHECK_LOCAL    = 131074;
    private final int         MSG_ARG_MENUCHECK  = 196609;

    // 30天
    private final long        MAXDURATION        = 30l * 24l * 60l * 60l * 1000l;
    // 24小时
    private final long        REQUEST_INTERVAL   = 24l * 60l * 60l * 1000l;

    /**
     * These callbacks are handed to UpdateInfoRequest and to the force and choose ways, and every
     * server result flows through them.
     */
    private IUpdate           mIUpdate;
    private Handler           mHandler;

    private UpdateInfoRequest mUpdateInfoRequest;
    /**
     * Always null or one of the three instances below. keyCheck and the launcher listener dispatch
     * on its runtime type, and new checks leave it alone until isProcessFinish returns true.
     */
    private UpdateWayBase     mCurUpdateWay;
    private UpdateWayChoose   mUpdateWayChoose;
    private UpdateWayForce    mUpdateWayForce;
    private UpdateWaySilence  mUpdateWaySilence;
    private LauncherMonitor   mLauncherMonitor;
    /**
     * Counts consecutive failed automatic requests. Any reply resets it, it is capped at 32, and
     * it sets the retry backoff.
     */
    private int               mErrorNum          = 0;

    /**
     * Set when a request is sent and cleared by each IUpdate result callback. MSG_CHECK_NET
     * messages that arrive in between are dropped, so no second request overlaps the first.
     */
    private boolean           mIsChecking;

    public UpdateEntry(Context context) {
        mContext = context;

        mSp = PreferenceManager.getDefaultSharedPreferences(context);
        mLauncherMonitor = new LauncherMonitor(context);

        mUpdateWayChoose = new UpdateWayChoose(context);
        mUpdateWayForce = new UpdateWayForce(context);
        mUpdateWaySilence = new UpdateWaySilence(context);

        // A Handler built without a Looper binds to the constructing thread's Looper. The
        // constructor must therefore run on a thread that has one, and all checks, including
        // delayed ones, run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_NET:
                        if (!mIsChecking) {
                            // arg1 picks the prompt flag and listener: menu checks report through
                            // menuCheckFinish, all others through checkNetFinish.
                            if (msg.arg1 == MSG_ARG_MENUCHECK) {
                                mUpdateInfoRequest.requestUpdateInfo(mContext, true);
                            } else {
                                mUpdateInfoRequest.requestUpdateInfo(mContext, false);
                            }
                            mIsChecking = true;
                        } else {
                            MyLog.logD(TAG, "wait isChecking");
                        }
                        break;
                    case MSG_CHECK_LOCAL:
                        // checkLocal posts this when the device clock is behind the stored request
                        // time. An empty stored reply does nothing here, so no further local retry
                        // is queued.
                        String info = getUpdateInfo(mContext);
                        if (!TextUtils.isEmpty(info)) {
                            UpdateInfo ui = new UpdateInfo(info);
                            checkLocal(ui);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        mIUpdate = new IUpdate() {

            @Override
            public void checkNetFinish(String info) {
                // Any reply clears the in-flight flag and the error count, so the next failure
                // starts the backoff again at 40 seconds.
                mIsChecking = false;
                mErrorNum = 0;

                if (!TextUtils.isEmpty(info)) {
                    UpdateInfo ui = new UpdateInfo(info);

                    // The raw reply and times are stored before anything else, so a later
                    // checkUpdate or MSG_CHECK_LOCAL can act on them without another request.
                    saveUpdateInfo(info, mContext);
                    saveRequestTime(System.currentTimeMillis(), mContext);
                    // nreq is a relative delay in milliseconds, and a negative value falls back to
                    // 24 hours. For example, nreq 3600000 received at time T stores a next request
                    // time of T + 3600000.
                    if (ui.nreq < 0) {
                        saveNextRequestTime(REQUEST_INTERVAL, mContext);
                    } else {
                        saveNextRequestTime(ui.nreq, mContext);
                    }

                    // A reply is acted on only when no way is running. Otherwise it is stored, but
                    // nothing new starts and no next automatic check is posted from here.
                    if (mCurUpdateWay == null || mCurUpdateWay.isProcessFinish()) {
                        if (ui.ulist == null || ui.ulist.size() <= 0) {
                            MyLog.logD(TAG, "no vaild update info");
                        } else {
                            MyLog.logD(TAG, "checkFinishNet get valid info");
                            // Items are taken in server order. The first non-null item that passes
                            // checkStrategy ends the loop, even when its type is none of the
                            // three, so at most one way starts. No version code comparison is made
                            // on this path.
                            for (int index = 0; index < ui.ulist.size(); index++) {
                                UpdateInfo.UpdateItem item = ui.ulist.get(index);
                                if (item == null) {
                                    continue;
                                }
                                
                                boolean isUpdate = checkStrategy(item.type);
                                if (isUpdate) {
                                    MyLog.logD(TAG, "item.type:" + item.type);
                                    if (UPDATE_WAY_SILENCE.equals(item.type)) {
                                        mCurUpdateWay = mUpdateWaySilence;
                                        // The silence way gets no callback, while force and choose
                                        // get mIUpdate. The last argument is true for silence and
                                        // force from a network reply and false for choose.
                                        mUpdateWaySilence.process(mContext, item, null, true);
                                        break;
                                    } else if (UPDATE_WAY_FORCE.equals(item.type)) {
                                        mCurUpdateWay = mUpdateWayForce;
                                        mUpdateWayForce.process(mContext, item, mIUpdate, true);
                                        break;
                                    } else if (UPDATE_WAY_CHOOSE.equals(item.type)) {
                                        mCurUpdateWay = mUpdateWayChoose;
                                        mUpdateWayChoose.process(mContext, item, mIUpdate, false);
                                        break;
                                    }
                                    break;
                                }
                            }
                        }

                        // The next automatic check uses the same delay as the stored next request
                        // time. An nreq of 0 posts it with no delay.
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_NET,
                                ui.nreq < 0 ? REQUEST_INTERVAL : ui.nreq);
                    }
                }
            }

            @Override
            public void checkNetError(boolean isCheckedByUser) {
                MyLog.logD(TAG, "checkError isMenu:" + isCheckedByUser);
                // A failed user check only clears the flag and shows a toast, with no retry. A
                // failed automatic check schedules a retry with backoff.
                if (isCheckedByUser == true) {
                    mIsChecking = false;
                    Toast.makeText(mContext, "当前已是最新版本.", Toast.LENGTH_SHORT).show();
                } else {
                    mIsChecking = false;

                    // The delay is 2^mErrorNum × 20000 ms, capped at 24 hours. The first failure
                    // waits 40,000 ms, the twelfth 81,920,000 ms, and from the thirteenth on the
                    // wait is 86,400,000 ms. The cap of 32 keeps the exponent bounded.
                    mErrorNum++;
                    if (mErrorNum >= 32) {
                        mErrorNum = 32;
                    }
                    // Any pending check is removed, so only one retry timer stays queued.
                    mHandler.removeMessages(MSG_CHECK_NET);
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_NET,
                            Math.min((long) (Math.pow(2, mErrorNum) * 20000), REQUEST_INTERVAL));
                }
            }

            @Override
            public void startLauncerMonitor() {
                mLauncherMonitor.stop();
                mLauncherMonitor.start();

            }

            @Override
            public void menuCheckFinish(String info) {
                mIsChecking = false;

                // An empty menu reply is stored too, which clears the saved info, so the next
                // checkUpdate goes to the network.
                saveUpdateInfo(info, mContext);
                if (!TextUtils.isEmpty(info)) {
                    UpdateInfo ui = new UpdateInfo(info);

                    saveRequestTime(System.currentTimeMillis(), mContext);
                    if (ui.nreq < 0) {
                        saveNextRequestTime(REQUEST_INTERVAL, mContext);
                    } else {
                        saveNextRequestTime(ui.nreq, mContext);
                    }

                    // Menu checks only start the first non-null choose item, with last argument
                    // true; silence and force items are ignored. Every path that starts no way
                    // shows the "already latest" toast, and this path never schedules an automatic
                    // check.
                    if (mCurUpdateWay == null || mCurUpdateWay.isProcessFinish()) {
                        if (ui.ulist == null || ui.ulist.size() <= 0) {
                            MyLog.logD(TAG, "menu check no vaild update info");
                            Toast.makeText(mContext, "当前已经是最新版本.", Toast.LENGTH_SHORT).show();
                        } else {
                            MyLog.logD(TAG, "menu checkFinishNet get valid info");
                            UpdateInfo.UpdateItem item = null;
                            for (int index = 0; index < ui.ulist.size(); index++) {
                                UpdateInfo.UpdateItem itm = ui.ulist.get(index);
                                if (itm == null) {
                                    continue;
                                }
                                if (UPDATE_WAY_CHOOSE.equals(itm.type)) {
                                    item = itm;
                                    break;
                                }
                            }

                            if (item != null) {
                                mCurUpdateWay = mUpdateWayChoose;
                                mUpdateWayChoose.process(mContext, item, mIUpdate, true);
                            } else {
                                MyLog.logD(TAG, "menu check no choose update info");
                                Toast.makeText(mContext, "当前已经是最新版本.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        MyLog.logD(TAG, "menuCheckFinish mCurUpdateWay has not finish");
                        Toast.makeText(mContext, "当前已经是最新版本.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        };

        // A launcher notification re-runs the active choose or force way with argument 1. A
        // silence way, or no way at all, gets nothing.
        mILauncherListener = new LauncherMonitor.ILauncherListener() {

            @Override
            public void onLauncherNotify() {
                if (mCurUpdateWay != null) {
                    if (mCurUpdateWay instanceof UpdateWayChoose) {
                        mCurUpdateWay = mUpdateWayChoose;
                        mUpdateWayChoose.process(mContext, 1);
                    } else if (mCurUpdateWay instanceof UpdateWayForce) {
                        mCurUpdateWay = mUpdateWayForce;
                        mUpdateWayForce.process(mContext, 1);
                    }
                }
            }
        };

        mLauncherMonitor.setListener(mILauncherListener);
        // Built after mIUpdate is assigned; creating it earlier would hand it a null callback.
        mUpdateInfoRequest = new UpdateInfoRequest(mIUpdate);
    }

    public void checkUpdate() {
        // With a stored reply the check goes through checkLocal. With none it posts an immediate
        // network check, which is dropped if a request is already in flight.
        MyLog.logD(TAG, "checkUpdate");

        String info = getUpdateInfo(mContext);
        MyLog.logD(TAG, "updateInfo:" + info);
        if (TextUtils.isEmpty(info)) {
            mHandler.sendEmptyMessage(MSG_CHECK_NET);
        } else {
            UpdateInfo ui = new UpdateInfo(info);
            checkLocal(ui);
        }
    }

    // 升级框中点击事件
    public boolean keyCheck() {
        // A dialog key press goes to the active choose or force way with argument 2, and that
        // way's result is returned. When there is no way, or the way is silence, the result is
        // true.
        MyLog.logD(TAG, "keyCheck");

        boolean result = true;
        if (mCurUpdateWay == null) {
            MyLog.logD(TAG, "mCurUpdateWay == null");
        } else {
            if (mCurUpdateWay instanceof UpdateWayChoose) {
                MyLog.logD(TAG, "mCurUpdateWay is UpdateWayChoose");
                result = mUpdateWayChoose.process(mContext, 2);
            } else if (mCurUpdateWay instanceof UpdateWayForce) {
                MyLog.logD(TAG, "mCurUpdateWay is UpdateWayForce");
                result = mUpdateWayForce.process(mContext, 2);
            }
        }

        return result;
    }

    // 菜单键强制检测
    public void menuCheck() {
        // The toast shows even when a check is already in flight, but the request is queued only
        // when mIsChecking is false.
        Toast.makeText(mContext, "正在检测升级.", Toast.LENGTH_SHORT).show();
        if (!mIsChecking) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_CHECK_NET;
            msg.arg1 = MSG_ARG_MENUCHECK;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 检查升级策略
     */
    private boolean checkStrategy(String type) {
        // Silence items pass only when the system-signed service is valid. Every other type
        // passes, including unknown, empty and null types.
        boolean result = true;
        if (UPDATE_WAY_SILENCE.equals(type)
                && !SystemSignApkManager.getInstance(mContext).isSystemServiceValid()) {
            result = false;
        }

        return result;
    }

    // 检测本地信息
    private void checkLocal(UpdateInfo ui) {
        MyLog.logD(TAG, "checkLocal");

        long nowTime = (new Date()).getTime();
        long saveTime = getRequestTime(mContext);
        MyLog.logD(TAG, "nowTime:" + nowTime);
        MyLog.logD(TAG, "requestTime:" + saveTime);

        // A clock behind the last request time cannot be trusted, so the whole local check is
        // retried every 60,000 ms through MSG_CHECK_LOCAL.
        if (nowTime > saveTime) {
            // Stored info 30 days old or more triggers an immediate network request that replaces
            // any pending one; 31 days is 2,678,400,000 ms, which is at least 2,592,000,000 ms. A
            // saveTime of 0 means no request was ever stored and falls into the else branch.
            if ((nowTime - saveTime) >= MAXDURATION && saveTime != 0) {
                MyLog.logD(TAG, "checkFinishLocal updateinfo > 30days");
                mHandler.removeMessages(MSG_CHECK_NET);
                mHandler.sendEmptyMessage(MSG_CHECK_NET);
            } else {
                MyLog.logD(TAG, "checkFinishLocal < 30day or saveTime==0");

                if (ui.ulist != null && ui.ulist.size() > 0) {
                    MyLog.logD(TAG, "checkFinishLocal info.ulis.size:" + ui.ulist.size());
                    // Only the first item that passes checkStrategy is decided, because every
                    // branch below ends in a break or a return.
                    for (int index = 0; index < ui.ulist.size(); index++) {
                        UpdateInfo.UpdateItem item = ui.ulist.get(index);
                        if (item == null) {
                            continue;
                        }
                        
                        MyLog.logD(TAG, "checkFinishLocal updateItem.type:" + item.type);
                        boolean isUpdate = checkStrategy(item.type);
                        if (isUpdate) {
                            int versionCode = Constants.getVersionCode(mContext);
                            int saveVersionCode = 0;
                            try {
                                // A missing or unparsable code leaves 0. The installed version is
                                // then not below it, so the downloaded packages get deleted.
                                saveVersionCode = Integer.parseInt(item.versionCode);
                            } catch (Exception e) {
                            }
                            MyLog.logD(TAG, "checkFinishLocal versionCode:" + versionCode
                                    + ",saveCode:" + saveVersionCode);

                            // A stored version newer than the installed one starts the matching
                            // way. Otherwise the installed app is current and its leftover
                            // downloads are removed.
                            if (versionCode < saveVersionCode) {
                                if (mCurUpdateWay == null || mCurUpdateWay.isProcessFinish()) {
                                    MyLog.logD(TAG, "updateItem.type:" + item.type);
                                    if (UPDATE_WAY_SILENCE.equals(item.type)) {
                                        mCurUpdateWay = mUpdateWaySilence;
                                        mUpdateWaySilence.process(mContext, item, null, false);
                                        break;
                                    } else if (UPDATE_WAY_FORCE.equals(item.type)) {
                                        mCurUpdateWay = mUpdateWayForce;
                                        mUpdateWayForce.process(mContext, item, mIUpdate, false);
                                        break;
                                    } else if (UPDATE_WAY_CHOOSE.equals(item.type)) {
                                        mCurUpdateWay = mUpdateWayChoose;
                                        mUpdateWayChoose.process(mContext, item, mIUpdate, false);
                                        break;
                                    }
                                    break;
                                } else {
                                    // Returning here skips scheduling the next network check while
                                    // a way is still running.
                                    return;
                                }
                            } else {
                                MyLog.logD(TAG, "delete apk file");
                                deleteApks(mContext);
                                break;
                            }
                        }
                    }
                }

                // The stored value is absolute, so the delay is nextReq - nowTime. For example, a
                // stored T + 3600000 read at T + 600000 waits 3,000,000 ms. A past or zero value
                // gives a negative delay, which Handler treats as zero, so the check runs at once.
                long nextReq = getNextRequestTime(mContext);
                MyLog.logD(TAG, "nextRequestTime:" + nextReq);

                mHandler.removeMessages(MSG_CHECK_NET);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_NET, nextReq - nowTime);
            }
        } else {
            MyLog.logD(TAG, "device time not correct");
            mHandler.removeMessages(MSG_CHECK_LOCAL);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCAL, 1000 * 60);
        }
    }

    // 以下是共享参数操作
    private void saveUpdateInfo(String info, Context mContext) {
        mSp.edit().putString(UPDATE_INFO, info).commit();
    }

    private String getUpdateInfo(Context mContext) {
        return mSp.getString(UPDATE_INFO, "");
    }

    private void saveRequestTime(long requestTime, Context mContext) {
        mSp.edit().putLong(REQUEST_TIME, requestTime).commit();
    }

    private long getRequestTime(Context mContext) {
        return mSp.getLong(REQUEST_TIME, 0l);
    }

    private void saveNextRequestTime(long nextReqTime, Context mContext) {
        Date date = new Date();
        // The relative delay becomes an absolute wall-clock time, which getNextRequestTime later
        // subtracts from the current time.
        long nreqTime = date.getTime() + nextReqTime;
        mSp.edit().putLong(NEXT_REQUEST_TIME, nreqTime).commit();
    }

    private long getNextRequestTime(Context mContext) {
        return mSp.getLong(NEXT_REQUEST_TIME, 0l);
    }
    // 参数操作结束

    // 删除下载目录下的apk文件
    private void deleteApks(Context mContext) {
        MyLog.logD(TAG, "deleteApks");
        // Cleans the app's internal files directory: files whose names contain ".apk?uuid", plus
        // four fixed file names. Deleting a file that does not exist just returns false.
        String updatePath = mContext.getFilesDir().getPath();
        File file = new File(updatePath);
        File[] subFiles = file.listFiles();
        for (File curFile : subFiles) {
            MyLog.logD(TAG, "file:" + curFile.getName());
            if (curFile.getName().contains(".apk?uuid")) {
                curFile.delete();
            }
        }

        File downloadFile = new File(updatePath, "Xiri_download.apk");
        File forceFile = new File(updatePath, "Xiri_download_force.apk");
        File silenceFile = new File(updatePath, "Xiri_download_silence.apk");
        File tempFile = new File(updatePath, "~XiriTemp.apk");
        downloadFile.delete();
        forceFile.delete();
        silenceFile.delete();
        tempFile.delete();
    }

    public interface IUpdate {
        public void checkNetFinish(String info);

        public void checkNetError(boolean isCheckedByUser);

        public void startLauncerMonitor();

        public void menuCheckFinish(String info);
    }

    private LauncherMonitor.ILauncherListener mILauncherListener;
}
