/*
 * Answers JSON commands that arrive with an HTTP response object: starting a download, reading
 * download progress, checking whether a package is installed, listing launchable apps and opening
 * an app. Each download is a RecommendDownloader kept in tasks under its package name. Starting a
 * download only posts a message to DownloadHandler on the main looper. That handler, not this
 * class, chooses whether to run or queue the task, and it keeps taskCount and waitingTasks. The
 * other commands read task fields or the package manager and write a JSON reply through
 * sendResponse. There is one instance, created by getInstance with the first context passed.
 */
package tv.yuyin.remote;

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

import tv.yuyin.net.Logger;
import tv.yuyin.platform.PlatformFactory;

/**

 * <p>处理推荐应用的下载、安装状态查询、应用列表和打开应用请求
 */
public final class RecommendManager
{
    // ===========================================================
    // Constants
    // ===========================================================
    private final int MSG_DOWNLOAD_START = 0x10001;
    private final int MSG_DOWNLOAD_FINISHED = 0x10002;
    private final int MSG_DOWNLOAD_ERROR = 0x10003;
    private final int poolSize = 5;
    /**
     * Holds the package name last added by getAppList, so a repeated adjacent entry is skipped. It
     * is reset at the start of each call.
     */
    private static String lastPackageName = "";
    // ===========================================================
    // Fields
    // ===========================================================
    private static RecommendManager instance = null;
    /**
     * Counts downloads that have started and not yet finished or failed. In the code shown, only
     * DownloadHandler changes it.
     */
    int taskCount = 0;
    /**
     * The most downloads DownloadHandler lets run at the same time. Start requests beyond this
     * wait in waitingTasks.
     */
    int maxTaskCount = 2;
    /**
     * Maps a package name to its RecommendDownloader. The same map is read here and in
     * DownloadHandler.
     */
    HashMap tasks;
    Context context;
    private Handler handler;
    /**
     * Downloads waiting for a free slot, in FIFO order: DownloadHandler appends to the end and
     * takes from index 0.
     */
    ArrayList waitingTasks;

    // ===========================================================
    // Constructors
    // ===========================================================
    private RecommendManager(Context context)
    {
        this.context = context;
        tasks = new HashMap();
        waitingTasks = new ArrayList();
        // The main looper means every download message is handled on the main thread, whichever
        // thread calls handleRequest.
        handler = new DownloadHandler(this, Looper.getMainLooper());
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public static RecommendManager getInstance(Context context)
    {
        // Later calls get the first instance, and their context argument is ignored.
        if (instance == null)
        {
            instance = new RecommendManager(context);
        }
        return instance;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public final boolean handleRequest(String query, HttpServletResponse resp)
    {
        // Returns true when a command was recognised and handled. Returns false for an unknown
        // cmd, a query_progress on an unknown package, or any exception, such as bad JSON or a
        // missing "cmd" or "downloadurl". start_download, open_app and install_status on an
        // unknown package return true without writing a response.
        try
        {
            JSONObject json = new JSONObject(query);
            String cmd = json.getString("cmd");
            String packageName = "";

            if (json.has("packagename"))
            {
                packageName = json.getString("packagename");
            }
            // 开始下载
            if (cmd.equals("start_download"))
            {
                RecommendDownloader task;
                Logger.debug("RECOMMEND", "cmd is start_download");
                String downloadUrl = json.getString("downloadurl");
                Logger.debug("RECOMMEND", "download url:" + downloadUrl);
                // The first request for a package creates its downloader. Later requests reuse it
                // with the new URL and clear its install summary.
                if (!tasks.containsKey(packageName))
                {
                    task = new RecommendDownloader(handler, context);
                    task.downloadUrl = downloadUrl;
                    task.name = packageName;
                    tasks.put(task.name, task);
                }
                else
                {
                    task = (RecommendDownloader) tasks.get(packageName);
                    task.downloadUrl = downloadUrl;
                    task.summary = "";
                }
                // The download is not started here. The message lets DownloadHandler start it or
                // queue it depending on taskCount.
                Message message = Message.obtain();
                message.what = MSG_DOWNLOAD_START;
                message.obj = task.name;
                handler.sendMessage(message);
                return true;
            }
            else if (cmd.equals("query_progress"))//获取当前下载进度
            {
                Logger.debug("RECOMMEND", "cmd is query_progress");
                Logger.debug("RECOMMEND", "query_progress packagename is:" + packageName);
                if (!tasks.containsKey(packageName))
                {
                    return false;
                }
                RecommendDownloader task = (RecommendDownloader) tasks.get(packageName);
                // Float division. For example, downloaded 512 and totalSize 2048 give 0.25.
                float percent = task.downloaded / task.totalSize;
                JSONObject replyObject = new JSONObject();
                try
                {
                    replyObject.put("type", "download_progress");
                    replyObject.put("value", percent);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                sendResponse(resp, replyObject.toString());
                return true;
            }
            else if (cmd.equals("install_status")) // 安装状态
            {
                if (!tasks.containsKey(packageName))
                {
                    return true;
                }
                RecommendDownloader task;
                task = (RecommendDownloader) tasks.get(packageName);
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = null;

                // A package that is not installed throws NameNotFoundException. That leaves
                // packageInfo null, so the reply value is "" instead of "success".
                try
                {
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                if (packageInfo == null)
                {
                    task.summary = "";
                }
                else
                {
                    task.summary = "success";
                }
                Logger.debug("debug", "packageName: " + packageName);
                JSONObject replyObject = new JSONObject();
                try
                {
                    replyObject.put("type", "install_status");
                    replyObject.put("value", task.summary);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Logger.debug("RECOMMEND", "replyObject:" + replyObject.toString());
                sendResponse(resp, replyObject.toString());
                return true;

            }
            else if (cmd.equals("app_list"))
            {
                sendAppList(context, resp);
                return true;
            }
            else if (cmd.equals("open_app"))
            {
                // optString yields "" when "packagename" is absent, and then nothing is launched.
                String packageNamenew = json.optString("packagename");
                if (!"".equals(packageNamenew))
                {
                    PackageManager pManager = context.getPackageManager();
                    Intent intent = pManager.getLaunchIntentForPackage(packageNamenew);

                    PlatformFactory platformFactory = PlatformFactory.getInstance(context);
                    platformFactory.changeInputSource();
                    context.startActivity(intent);
                }
                return true;
            }
            return false;
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    /**
     * Sets status 200 and fixed headers before writing, since they must be set before the body is
     * sent. The body is encoded with the platform default charset, and the stream is closed after
     * one write. An IOException is only logged, so the caller still sees success.
     */
    private static void sendResponse(HttpServletResponse response, String body)
    {
        response.setStatus(HttpServletResponse.SC_OK);
        response.addHeader("Connection", "close");
        response.addHeader("Server", "Apache/1.2.6");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Content-Type", "text/html");
        Logger.debug("RECOMMEND", "sendInfo:" + body);
        OutputStream os;
        try
        {
            os = response.getOutputStream();
            os.write(body.getBytes());
            os.flush();
            os.close();
        }
        catch (IOException e)
        {
            Logger.debug("RECOMMEND", "sendInfo exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Each app is sent as an object with "packagename" (ResultHolder.label) and "versioncode"
     * (ResultHolder.count). If building the JSON fails, no response is written at all.
     */
    private static void sendAppList(Context context, HttpServletResponse resp)
    {

        List datas = getAppList(context);
        if (datas != null)
        {
            JSONObject replyObject = new JSONObject();
            try
            {
                replyObject.put("type", "app_list");
                JSONArray applicationArray = new JSONArray();
                for (int i = 0; i < datas.size(); i++)
                {
                    ResultHolder resultHolder = (ResultHolder) datas.get(i);
                    JSONObject appPackage = new JSONObject();
                    // 应用程序Package
                    appPackage.put("packagename", resultHolder.label);
                    // 应用程序 versioncode
                    appPackage.put("versioncode", resultHolder.count);
                    applicationArray.put(appPackage);
                }
                replyObject.put("list", applicationArray);
                sendResponse(resp, replyObject.toString());
            }
            catch (JSONException e)
            {

            }
        }

    }

    /**
     * Lists every activity that answers MAIN/LAUNCHER and looks up each one's package. A package
     * is skipped only when it equals the previous entry. For example, entries a, a, b, a give a,
     * b, a. Packages whose info cannot be found are left out.
     */
    private static List getAppList(Context context)
    {
        List datas = new ArrayList();
        PackageManager manager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //这个位置传递INTENT进入
        List<ResolveInfo> list = manager.queryIntentActivities(mainIntent, 0);
        // Reset so that the last package from an earlier call cannot suppress the first entry of
        // this one.
        lastPackageName = "";
        ArrayList<ActivityInfo> apps = new ArrayList<ActivityInfo>();
        for (int i = 0; i < list.size(); i++)
        {
            ResolveInfo info = list.get(i);
            apps.add(info.activityInfo);
        }
        for (int j = 0; j < apps.size(); j++)
        {
            String pkName = apps.get(j).applicationInfo.packageName;
            PackageInfo PI;
            try
            {
                PI = manager.getPackageInfo(pkName, 0);
                // 跳过与上一条相同的包名
                if ("".equals(lastPackageName) || !lastPackageName.equals(pkName))
                {
                    lastPackageName = pkName;
                    ResultHolder appBean = new ResultHolder();
                    appBean.label = PI.packageName;
                    appBean.count = PI.versionCode;
                    datas.add(appBean);
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {

            }

        }
        return datas;
    }
}
