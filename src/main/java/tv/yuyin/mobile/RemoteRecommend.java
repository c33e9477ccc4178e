/*
 * Handles JSON commands from a phone to download and install APKs, report download progress and
 * install state, list launchable apps and open one, writing replies to a servlet response.
 * start_download records an AppTask per package in mTaskMap and posts START_DOWNLOAD_APP to a
 * main-looper handler. That handler runs at most mTaskMaxCount downloads at a time and queues the
 * rest in mWaitTaskList. Each AppTask posts DOWNLOAD_FINISHED or DOWNLOAD_EXCEPTION back to the
 * handler, which installs a finished APK and starts the next waiting task. Progress and install
 * queries read the shared AppTask fields, and replies go out as JSON through sendInfo.
 */
package tv.yuyin.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class RemoteRecommend {

    /**
     * Package of the previous entry during a getInstallAppInfo scan, reset to empty at the start
     * of each scan.
     */
    private static String lastPkgName = "";
    private static RemoteRecommend mRemoteRecommend;
    /**
     * Handler message codes; DOWNLOAD_FINISHED and DOWNLOAD_EXCEPTION equal AppTask's own codes
     * because AppTask posts them to this handler.
     */
    private final int START_DOWNLOAD_APP = 0x00010001;
    private final int DOWNLOAD_FINISHED = 0x00010002;
    private final int DOWNLOAD_EXCEPTION = 0x00010003;
    private final int INSTALL_OK = 5;
    /**
     * Tasks waiting for a free slot, started first-in first-out from index 0.
     */
    private ArrayList<AppTask> mWaitTaskList;
    private Context mContext;
    private Handler mHander;
    /**
     * One AppTask per package name; entries are never removed, so a repeated start_download reuses
     * the task.
     */
    private HashMap<String, AppTask> mTaskMap;
    private int mTaskMaxCount = 2;
    /**
     * Downloads started and not yet reported: raised on each start, lowered on each
     * DOWNLOAD_FINISHED or DOWNLOAD_EXCEPTION.
     */
    private int mTaskCount = 0;

    public RemoteRecommend(Context context) {
        mContext = context;
        mTaskMap = new HashMap<String, AppTask>();
        mWaitTaskList = new ArrayList<AppTask>();
        // mTaskCount and mWaitTaskList are changed only inside this main-looper handler, so their
        // updates never run concurrently.
        mHander = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case START_DOWNLOAD_APP:
                        String packageName = (String) msg.obj;
                        // Unknown packages are ignored, and a task already downloading is not
                        // started twice. With two downloads running, mTaskCount 2 equals
                        // mTaskMaxCount, so a third task waits in the list.
                        if (mTaskMap.containsKey(packageName)) {
                            AppTask task = mTaskMap.get(packageName);
                            if (!task.mIsStart) {
                                if (mTaskCount < mTaskMaxCount) {
                                    task.init();
                                    MyLog.logD("RECOMMEND", "mTaskCount < mTaskMaxCount:startdownload");
                                    task.startDownload();
                                    mTaskCount++;
                                } else {
                                    MyLog.logD("RECOMMEND", "mTaskCount:" + mTaskCount
                                            + "mTaskMaxCount:" + mTaskMaxCount);
                                    mWaitTaskList.add(task);
                                }
                            } else {
                                MyLog.logD("RECOMMEND", "task:" + packageName + "is starting");
                            }
                        }
                        break;

                    case DOWNLOAD_FINISHED:
                        // A finish frees a slot. The APK at mFilePath is installed, the task is
                        // dropped from the wait list if a repeated request queued it, and the head
                        // of the list starts; for example, the count goes from 2 to 1 and back to
                        // 2.
                        mTaskCount--;
                        packageName = (String) msg.obj;
                        if (mTaskMap.containsKey(packageName)) {
                            AppTask task = mTaskMap.get(packageName);
                            task.InstallApp(mContext, task.mFilePath);
                            if (mWaitTaskList.contains(task)) {
                                mWaitTaskList.remove(task);
                            }
                        }
                        if (mWaitTaskList != null && mWaitTaskList.size() > 0) {
                            AppTask appTask = mWaitTaskList.remove(0);
                            MyLog.logD("RECOMMEND", "DOWNLOAD_FINISHED:从等待队列中拉一个出来下载");
                            appTask.init();
                            appTask.startDownload();
                            mTaskCount++;
                        }
                        break;

                    case DOWNLOAD_EXCEPTION:
                        // A failure frees a slot the same way but installs nothing; the task stays
                        // in mTaskMap so a later start_download can retry it.
                        mTaskCount--;
                        if (mWaitTaskList != null && mWaitTaskList.size() > 0) {
                            AppTask appTask = mWaitTaskList.remove(0);
                            MyLog.logD("RECOMMEND", "DOWNLOAD_EXCEPTION:从等待队列中拉一个出来下载");
                            appTask.init();
                            appTask.startDownload();
                            mTaskCount++;
                        }
                        break;

                }
            }
        };
    }

    /**
     * Lazy singleton without locking; the first context passed is the one kept.
     */
    public static RemoteRecommend getInstance(Context context) {
        if (mRemoteRecommend == null) {
            mRemoteRecommend = new RemoteRecommend(context);
        }
        return mRemoteRecommend;
    }

    /**
     * Returns true when a command was handled. It returns false for an unknown cmd, a progress
     * query for an unknown package, or any exception, including bad JSON or a missing cmd, which
     * is swallowed.
     */
    public boolean executeRequest(String request_vals, HttpServletResponse response) {
        try {
            JSONObject object = new JSONObject(request_vals);
            String cmd = object.getString("cmd");
            String packageName = "";
            if (object.has("packagename")) {
                packageName = object.getString("packagename");
            }
            if (cmd.equals("start_download")) {
                MyLog.logD("RECOMMEND", "cmd is start_download");
                // getString throws when downloadurl is absent, so the request returns false
                // without creating a task.
                String downloadUrl = object.getString("downloadurl");
                MyLog.logD("RECOMMEND", "download url:" + downloadUrl);
                AppTask appTask;
                if (!mTaskMap.containsKey(packageName)) {
                    appTask = new AppTask(mHander, mContext);
                    appTask.mDownloadUrl = downloadUrl;
                    appTask.mPackageName = packageName;
                    mTaskMap.put(appTask.mPackageName, appTask);
                } else {
                    // An existing task gets the new URL and a cleared install status; its old
                    // progress stays until the handler calls init on start.
                    appTask = mTaskMap.get(packageName);
                    appTask.mDownloadUrl = downloadUrl;
                    appTask.mInstallStatus = "";
                }
                // The download is only posted here, so scheduling runs on the main thread and true
                // means queued, not started.
                Message msg = Message.obtain();
                msg.what = START_DOWNLOAD_APP;
                msg.obj = appTask.mPackageName;
                mHander.sendMessage(msg);
                return true;
            } else if (cmd.equals("query_progress")) {
                MyLog.logD("RECOMMEND", "cmd is query_progress");
                MyLog.logD("RECOMMEND", "query_progress packagename is:" + packageName);
                if (mTaskMap.containsKey(packageName)) {
                    AppTask task = mTaskMap.get(packageName);
                    // Fraction of bytes received, e.g. 2048 of 8192 gives 0.25; it reads 0 before
                    // the length is known and -1 after a failure.
                    float progress = task.mDownloadSize / task.mFileSize;
                    JSONObject replyObject = new JSONObject();
                    try {
                        replyObject.put("type", "download_progress");
                        replyObject.put("value", progress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendInfo(response, replyObject.toString());
                    return true;
                }
            } else if (cmd.equals("install_status")) {
                if (mTaskMap.containsKey(packageName)) {
                    AppTask task = mTaskMap.get(packageName);
                    PackageManager pm = mContext.getPackageManager();
                    PackageInfo pi = null;
                    try {
                        // Status comes from PackageManager at query time: success if the package
                        // is installed now, otherwise empty. An unknown package gets no reply
                        // body, yet true is still returned.
                        pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        pi = null;
                        e.printStackTrace();
                    }
                    if (pi == null) {
                        task.mInstallStatus = "";
                    } else {
                        task.mInstallStatus = "success";
                    }
                    MyLog.logD("debug", "packageName: " + packageName);
                    JSONObject replyObject = new JSONObject();
                    try {
                        replyObject.put("type", "install_status");
                        replyObject.put("value", task.mInstallStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLog.logD("RECOMMEND", "replyObject:" + replyObject.toString());
                    sendInfo(response, replyObject.toString());

                }
                return true;
            } else if (cmd.equals("app_list")) {
                // 发送所有已安装的app信息
                processInstallList(mContext, response);
                return true;
            } else if (cmd.equals("open_app")) {
                // 打开一个已安装的APP
                String pkgName = object.optString("packagename");
                // optString yields an empty string when packagename is absent, and then nothing is
                // launched.
                if (!"".equals(pkgName)) {
                    PackageManager packageManager = mContext.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
                    mContext.startActivity(intent);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends status 200, closes the connection after the reply and allows any origin to read it.
     * Content is written in the default charset and the stream is closed, with IO errors only
     * logged.
     */
    private void sendInfo(HttpServletResponse response, String content) {
        response.setStatus(HttpServletResponse.SC_OK);  //200
        response.addHeader("Connection", "close");
        response.addHeader("Server", "Apache/1.2.6");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Content-Type", "text/html");
        MyLog.logD("RECOMMEND", "sendInfo:" + content);
        try {
            OutputStream os = response.getOutputStream();
            os.write(content.getBytes());
            os.flush();
            os.close();
        } catch (IOException e) {
            MyLog.logD("RECOMMEND", "sendInfo exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Replies with type app_list and a list of packagename and versioncode objects; a JSON error
     * sends nothing.
     */
    private void processInstallList(Context context, HttpServletResponse socket) {
        List<AppObject> appList = getInstallAppInfo(context);
        if (appList != null) {
            JSONObject replyObject = new JSONObject();
            try {
                replyObject.put("type", "app_list");
                JSONArray array = new JSONArray();
                for (int i = 0; i < appList.size(); i++) {
                    AppObject appObject = appList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("packagename", appObject.packagename);
                    object.put("versioncode", appObject.versioncode);
                    array.put(object);
                }
                replyObject.put("list", array);
                sendInfo(socket, replyObject.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Lists packages that have a launcher activity (ACTION_MAIN with CATEGORY_LAUNCHER), so apps
     * without one are left out.
     */
    private List<AppObject> getInstallAppInfo(Context context) {
        PackageManager pkgmanager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> ra = pkgmanager.queryIntentActivities(intent, 0);
        List<ActivityInfo> packages = new ArrayList<ActivityInfo>();
        ActivityInfo activityInfo;
        for (int i = 0; i < ra.size(); i++) {
            packages.add(ra.get(i).activityInfo);
        }
        List<AppObject> appDatas = new ArrayList<AppObject>();
        lastPkgName = "";
        // Only consecutive entries of one package collapse: A, A, B gives A, B, while A, B, A
        // gives A, B, A. A package that vanishes before getPackageInfo is skipped.
        for (int i = 0; i < packages.size(); i++) {

            activityInfo = packages.get(i);
            String pkgName = activityInfo.applicationInfo.packageName;
            try {
                PackageInfo info = pkgmanager.getPackageInfo(pkgName, 0);

                if ("".equals(lastPkgName) || !lastPkgName.equals(pkgName)) {
                    lastPkgName = pkgName;
                    AppObject data = new AppObject();
                    data.packagename = info.packageName;
                    data.versioncode = info.versionCode;
                    appDatas.add(data);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appDatas;
    }
}
