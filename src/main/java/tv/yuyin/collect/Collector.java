/*
 * Builds analytics events as JSON and hands each one to FlowerCollector.onLog, through one shared
 * instance created on first use. Most report methods follow the same path. They return early
 * unless setUUID has set a device id, uploads are still enabled and init has stored a Context.
 * They then fill an outer object with an event.id and a nested value object, and send it with a
 * send flag of "true" (reportApps lets the caller choose). The constructor configures
 * FlowerCollector once, and init stores the Context and may switch uploads off. collectorSatrtup
 * starts a main-thread Handler job that builds a startup event on a worker thread and reposts
 * itself every twelve hours.
 */
package tv.yuyin.collect;

import tv.yuyin.collector.AppsCollector;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

/**
 * The private constructor forces every caller through getInstance, so the FlowerCollector setup in
 * the constructor always runs before the first event is built.
 */
public class Collector {


    private static final String tag="XiriCollector";
    private static final String MSC_APPID = "";

    /**
     * Holds the shared instance made by the first getInstance call; later calls return it
     * unchanged.
     */
    private static Collector mCollector = null;

    /**
     * Set only by init. Each guarded report treats null as not ready and returns without logging,
     * so nothing is sent before init runs.
     */
    private Context mContext = null;

    /**
     * Session id of the last voice event that reportMsc actually sent; it is written only after
     * both guards pass and onLog has been called.
     */
    private String mSid ;

    /**
     * Overwritten by each setRawTextCache call with whatever text it receives, null included.
     */
    private String mRawText ;

    /**
     * Becomes true only when setUUID receives a non-null, non-empty id, and nothing sets it back
     * to false. Until then most reports log an error and return early.
     */
    private boolean mHasUuid = false;

    /**
     * Starts true and is only ever switched off, either by init's version check or by a
     * close_nlp_action flag in the config file. Once false, every guarded report returns silently
     * and collectorSatrtup will not start the startup job.
     */
    private boolean mIsUpload = true;

    /**
     * Bound to the main Looper, so the periodic startup runnable is queued on the main thread
     * while its heavy work runs on a thread it starts itself.
     */
    private Handler mHandler ;



    /**
     * Runs once, on the first getInstance call, and sets global FlowerCollector options before any
     * report can reach onLog.
     */
    private Collector (){
        long start  =  System.currentTimeMillis();
        MyLog.logD(tag, "Collector()");

        mHandler =new Handler(Looper.getMainLooper());
        FlowerCollector.setDebugMode(false);
        FlowerCollector.setCaptureUncaughtException(false);
        FlowerCollector.openPageMode(false);
        // The caller app id and the innerlog flag are set here as plain string parameters; the
        // deviceid parameter is added later by setUUID.
        FlowerCollector.setParameter("caller.appid", MSC_APPID);
        FlowerCollector.setParameter("innerlog", "true");
        timeStatic(start, "Collector");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Collector getInstance(){
        if(mCollector == null){
            mCollector = new Collector();
        }

        return mCollector;
    }

    /**
     * Must run before any report can send, because every guard checks mContext. It can also turn
     * uploads off for the rest of the process, either at once or a little later from its
     * background thread.
     */
    public void init(Context ctx){
        long start  =  System.currentTimeMillis();
        MyLog.logD(tag, "init");
        mContext = ctx;

        // When this version name check matches, uploads are disabled at once and the config-file
        // thread is never started.
        if(Constants.getVersionName(mContext).contains("")) {
            mIsUpload = false;
            return;
        }

        // The config file is read on a background thread, so init returns at once. Reports made
        // before that thread finishes still see mIsUpload as true and are sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing file leaves uploads enabled; the path is fixed on external storage and
                // not taken from the Context.
                File configFile = new File("/mnt/sdcard/semantic_tool.cfg");
                if (configFile.exists()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(configFile));
                        // Lines are joined without separators, so the file must hold one JSON
                        // object whose text still parses once its line breaks are removed. For
                        // example, {"close_nlp_action": true}, written on one line or split across
                        // several, disables uploads.
                        StringBuffer sBuffer = new StringBuffer();
                        String tcontent = reader.readLine();
                        while (tcontent != null) {
                            sBuffer.append(tcontent);
                            tcontent = reader.readLine();
                        }

                        MyLog.logD(tag, "semantic_tool.cfg= "+sBuffer.toString());
                        JSONObject tcfg = new JSONObject(sBuffer.toString());
                        // getBoolean throws when the key is missing or holds neither a boolean nor
                        // a true/false string. That JSONException is caught below, so such a file
                        // leaves uploads enabled, as does a false value.
                        if (tcfg.getBoolean("close_nlp_action")) {
                            mIsUpload = false;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally{
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();

        timeStatic(start, "init");
    }

    /**
     * Null or empty ids are ignored, which leaves any earlier id and mHasUuid as they were. A
     * usable id is passed to FlowerCollector as deviceid and unlocks the guarded report methods.
     */
    public void setUUID(String uuid) {
        long start  =  System.currentTimeMillis();
        MyLog.logD(tag, "Collector set uuid \uff1a "+uuid);
        if (uuid!=null && !"".equals(uuid)) {
            FlowerCollector.setParameter("deviceid",uuid);
            mHasUuid=true;
        }

        timeStatic(start, "setUUID");
    }

    /**
     * Starts the periodic startup job. After the usual guards it asks the AppsCollector for this
     * Context to report its cached apps, then queues mCollectorRunnable on the main thread.
     */
    public void collectorSatrtup(){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(collectorSatrtup) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }
        // reportCachedApps runs on the calling thread before anything is posted, so a slow call
        // here delays the caller.
        AppsCollector mAppsCollect = AppsCollector.getInstance(mContext);
        mAppsCollect.reportCachedApps();
        // Any run of the startup job still waiting in the queue is removed before a new one is
        // posted, so repeated calls do not stack waiting copies.
        mHandler.removeCallbacks(mCollectorRunnable);
        mHandler.post(mCollectorRunnable);
    }

    /**
     * Sends one voice event. getControlType maps from to a controller type string, and failType
     * and failReason are stored under error_type and error_code. The cached-app report is
     * triggered before the event is built.
     */
    public void reportMsc(String sid, long reponseTime,long processTime,int from,
                          String result,String failType,String failReason) {
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportMsc) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            MyLog.logD(tag, "collector work is closed.");
            return;
        }

        MyLog.logD(tag, "Collection msc["+result+"] Response["+reponseTime+"ms] ProcessTime["+processTime+"");
        AppsCollector mAppsCollect = AppsCollector.getInstance(mContext);
        mAppsCollect.reportCachedApps();

        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        try {
            // A JSONException stops filling the objects but is swallowed, so onLog below still
            // runs with whatever had been added before the failure.
            logjson.put("event.id", EVENTID_MSC);
            logjson.put("", System.currentTimeMillis());

            JSONObject jsonobj = new JSONObject();
            jsonobj.put("", sid);
            jsonobj.put("response_time", reponseTime);
            jsonobj.put("process_time", processTime);
            // For example, from = 0x3333 gives sdk, while any value other than the three codes
            // getControlType knows gives an empty string.
            jsonobj.put("controller_type", getControlType(from) );

            jsonobj.put("result", result);
            jsonobj.put("error_type",  failType);
            jsonobj.put("error_code", failReason);
            jsonobj.put("manufacturers", Constants.getChannel(mContext));
            jsonobj.put("model", Constants.getDeviceModel());
            jsonobj.put("appid", MSC_APPID);
            jsonobj.put("callerappid",  "");

            logjson.put("value", jsonobj);
        } catch(JSONException  e){}

            // Voice events are always sent with send set to true; the content string passed to
            // onLog is built fresh for each call.
            HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        // mSid is updated only after the event has been handed to onLog, so it never holds a
        // session that was refused by the guards.
        mSid = sid;

        timeStatic(start, "reportMsc");
    }

    /**
     * Only stores the text; this method does not log or send anything.
     */
    public void setRawTextCache(String rawtext){
        this.mRawText = rawtext;
    }

    public void reportNlpAction(String busyType,String stype,String rawText,String intent,String result) {
    }
    /**
     * type 1 sends a pageCount event with pageName distributeTips, and type 2 sends an action
     * event with actionName distributeSuccess. Any other type still reaches onLog, but with no
     * event.id and an empty value object.
     */
    public void reportDistribute( int type){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportDistribute) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportDistribute type["+type+"]");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("", System.currentTimeMillis());
            if(type == 1){
                logjson.put("event.id", EVENTID_PAGE);
                jsonobj.put("pageName", "distributeTips");

            }else if(type == 2){
                logjson.put("event.id", EVENTID_ACTION);
                jsonobj.put("actionName", "distributeSuccess");
            }

            logjson.put("value", jsonobj);
        } catch(JSONException e){}

        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportDistribute");
    }

    /* 启动Xiri分发 */
    public void reportXiriInit(String tuuid,long dur,boolean suc,int times){

        // Unlike most reports, this one has no mHasUuid guard. A non-empty tuuid is passed to
        // setUUID first, so this event can be the one that unlocks the other reports. With an
        // empty tuuid and no earlier id, the event is still sent.
        if (!mIsUpload || mContext==null) {
            MyLog.logD(tag, "Collector work(reportDistribute) stop. mIsUpload : "+mIsUpload+" context: "+mContext);
            return;
        }

        // TextUtils.isEmpty treats null and empty alike, matching what setUUID would reject
        // anyway, so this check only skips a call that would have no effect.
        if(!TextUtils.isEmpty(tuuid)){
            setUUID(tuuid);
        }

        MyLog.logD(tag, ""+dur+""+suc+"]  times["+times+"]");

        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "init");
            jsonobj.put("duration", dur);
            jsonobj.put("attempts", times);
            // result is 1 on success and 3 on failure. For example, suc = false with times = 2
            // sends attempts 2 and result 3.
            jsonobj.put("result", suc ? 1 : 3);

            logjson.put("value", jsonobj);
        }catch (JSONException e){}
            HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send", "true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportXiriInit");
    }

    /* 卸载旧Xiri */
    public void reportUninstallPreXiri(){
        // Sends an action event whose value holds only actionName unInstallOld.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportUninstallPreXiri) stop with no uuid.");
            return;
        }
        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportUninstallPreXiri");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "unInstallOld");

            logjson.put("value", jsonobj);
        } catch(JSONException  e){}
                HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportUninstallPreXiri");
    }
    /* 下载Xiri */
    public void reportDownloadXiri(long dur,boolean suc,int count,String failMsg){
        // Failure here is coded as result 0, not 3 as in reportXiriInit. failMsg is written under
        // errormsg whatever the result, and a null failMsg leaves the key out, because putting
        // null into a JSONObject removes the mapping.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportDownloadXiri) stop with no uuid.");
            return;
        }
        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, ""+dur+""+suc+"]  count["+count+"]");

        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "downloadXiri");
            jsonobj.put("duration", dur);
            // For example, suc = true with count = 2 sends result 1 and count 2, with duration set
            // to dur unchanged.
            jsonobj.put("result", suc ? 1 : 0);
            jsonobj.put("count", count);
            jsonobj.put("errormsg", failMsg);

            logjson.put("value", jsonobj);
        }catch (JSONException e){}
            HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportDownloadXiri");
    }

    /* 安装Xiri */
    public void reportInstallXiri(boolean suc,boolean isSilence,String pkg,String vcode,String vname,String failMsg)
    {
        // Sends an installXiri event with the package, version code, silence flag and a result of
        // 1 or 0. A null failMsg leaves errormsg out of the value object.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportDownloadXiri) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_INSTALL_XIRI);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("appPkg", pkg);
            jsonobj.put("", vname);
            jsonobj.put("appVerCode", vcode);
            jsonobj.put("silence", isSilence);
            jsonobj.put("result", suc ? 1 : 0);
            jsonobj.put("errormsg", failMsg);

            logjson.put("value", jsonobj);
        }catch (JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportDownloadXiri");

    }

    /* app安装上报 */
    public void reportAppInstalled(String appName,String pkgName,
                                   String vName, String vCode,boolean isilent,String instlSrc){
        // Sends an installSuccess event describing one app. instlSrc is stored under from and also
        // written to the debug log with the app and package names.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportAppInstalled) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportAppInstalled appName["+appName+"]"+
                "  pkgName["+pkgName+"]  from "+instlSrc);
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_APP_INSTALLED);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("appName", appName);
            jsonobj.put("appPkg", pkgName);
            jsonobj.put("", vName);
            jsonobj.put("appVerCode ", vCode);
            jsonobj.put("silence", isilent);
            jsonobj.put("from", instlSrc);

            logjson.put("value", jsonobj);
        }catch (JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportAppInstalled");
    }

    /* app卸载上报 */
    public void reportAppUninstalled(String appName,String pkgName,
                                     String vName, String vCode,boolean isilent,String unstlSrc){
        // Builds the same field set as reportAppInstalled under the uninstallSuccess event id,
        // with unstlSrc stored under from; the source is not written to the debug log.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportAppUninstalled) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportAppUninstalled appName["+appName+"]"+
                "  pkgName["+pkgName+"]");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_APP_UNINSTALLED);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("appName", appName);
            jsonobj.put("appPkg", pkgName);
            jsonobj.put("silence",isilent);
            jsonobj.put("", vName);
            jsonobj.put("appVerCode ", vCode);
            jsonobj.put("from", unstlSrc);

            logjson.put("value", jsonobj);
        }catch (JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportAppUninstalled");
    }

    /* 推荐安装上报 */
    public void reportRecommendInstall(String name,String pkgname,String from){
        // from is written only when it is non-null, so the two-argument overload produces an event
        // holding just appName and appPkg.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportRecommendInstall) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportRecommendInstall type["+name+"]");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_RECOMMEND_INSTALL);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("appName", name);
            jsonobj.put("appPkg", pkgname);
            if(from!=null){
                jsonobj.put("from", from);
            }

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportRecommendInstall");
    }

    /**
     * Unlike the other reports, the array goes directly under values on the outer object rather
     * than into a nested value object, and the caller decides the send flag.
     */
    public void reportApps(JSONArray apps,boolean send){
        MyLog.logD(tag, "reportApps");
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportRecommendInstall) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_AS_APPUSE_ACTION);
            logjson.put("", System.currentTimeMillis());
            // A null apps array leaves the event without a values key, since put with null removes
            // the mapping; the event is still sent.
            logjson.put("values",apps);

        } catch(JSONException e){
            MyLog.logD(tag, "reportApps exception");
            e.printStackTrace();
        }

        HashMap<String, String> mapValue = new HashMap<String, String>();
        // send = false passes the string false to onLog; every other report in this class passes
        // true.
        if (send) {
            mapValue.put("send", "true");
        } else {
            mapValue.put("send", "false");
        }
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson, mContent, mapValue);

        timeStatic(start, "reportRecommendInstall");
    }
    /* 推荐安装上报 */
    public void reportRecommendInstall(String name,String pkgname){
        // Delegates with a null from, which the three-argument form then leaves out of the event.
        reportRecommendInstall(name,pkgname,null);
    }

    /**
     * 界面上报
     * @param view_type 页面名，取 VIEW_TYPE_* 常量
     */
    public void reportView(String view_type){
        // Like collectorSatrtup and reportMsc, this triggers the cached-app report before building
        // its own event. view_type is written unchanged into pageName of a pageCount event.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportView) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }
        AppsCollector mAppsCollect = AppsCollector.getInstance(mContext);
        mAppsCollect.reportCachedApps();
        MyLog.logD(tag, "reportView type["+view_type+"]");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_PAGE);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("pageName", view_type);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportView");
    }


    /** 设备连接 **/
    public void reportPhoneClientDown(String usrAgent,String type){
        // Sends a downStart action event carrying the client's user agent and the given type under
        // stype.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportPhoneClientDown) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportPhoneClientDown ["+usrAgent+"]");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "downStart");
            jsonobj.put("userAgent", usrAgent);
            jsonobj.put("stype", type);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportPhoneClientDown");
    }

    /** 设备连接 **/
    public void reportPhoneClientDownOver(long downCost,long relayCost,
                                          boolean suc,int failType,String desc,String usrAgent,String type){
        // Reports the end of a download with two durations, result 1 on success or 3 on failure,
        // and the caller's failType and desc. failType is written unchanged even when suc is true.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportPhoneClientDownOver) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportPhoneClientDownOver");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "downFinished");
            jsonobj.put("duration1", downCost);
            jsonobj.put("duration2", relayCost);
            jsonobj.put("result", suc ? 1 : 3);
            jsonobj.put("failtype", failType);
            jsonobj.put("desc", desc);
            jsonobj.put("userAgent", usrAgent);
            jsonobj.put("stype", type);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportPhoneClientDownOver");
    }

    /***************************************************
     *  遥控器相关Action上报
     **********************************************/

    /** 遥控器插入 **/
    public void reportCtlInsert(String rcUuid,String pid,String vid){
        // Sends an rcInsert action event carrying the remote's rc_uuid and pid along with vid.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportCtlInsert) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportCtlInsert");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "rcInsert");
            jsonobj.put("rc_uuid", rcUuid);
            jsonobj.put("pid",pid);
            jsonobj.put("", vid);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportCtlInsert");
    }
    /** 设置遥控器UUID **/
    public void reportCtlSetUuid(int reslt,String rcUuid,String pid,String vid){
        // reslt is stored unchanged as an int under result. The boolean-based reports instead map
        // their flag to 1 or to 0 or 3.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportCtlSetUuid) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportCtlSetUuid");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "rcSetUUID");
            jsonobj.put("result",reslt);
            jsonobj.put("rc_uuid", rcUuid);
            jsonobj.put("pid",pid);
            jsonobj.put("", vid);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportCtlSetUuid");
    }

    /** 通用上报 **/
    public void reportCtlFileGeneric(String fContent){
        // fContent is written as a single string field inside the value object of a genericUp
        // event; it is not parsed as JSON first.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportCtlFileGeneric) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportCtlFileGeneric");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_CTL_GENERIC);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("", fContent);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportCtlFileGeneric");
    }

    /** 关机键 **/
    public void reportCtlShutdownKey(){
        // Sends an offKey action event with no fields besides actionName.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportCtlShutdownKey) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportCtlShutdownKey");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "offKey");

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportCtlShutdownKey");
    }
    /***************************************************
     *  键盘相关Action上报
     **********************************************/
    /** 自动设置 **/
    public void reportIMEAutoSet(){
        // Sends an action event whose value object holds only its actionName entry.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportIMEAutoSet) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportIMEAutoSet");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "");

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportIMEAutoSet");
    }
    /** 进入Setting UI **/
    public void reportIMEOpenSetView(){
        // Sends an openSettingOfIME action event with no further data.
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportIMEOpenSetView) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportIMEOpenSetView");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", "openSettingOfIME");

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportIMEOpenSetView");
    }

    /**
     * errorlog is sent as msg in an exception event. Only a fixed text reaches the local debug
     * log, not the message itself.
     */
    public void reportException(String errorlog){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportException errorlog");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_EXCEPTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("msg", errorlog);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportException");
    }

    /**
     * param is passed through as one string under param in an as_search event, with no parsing or
     * checks.
     */
    public void reportPolySearch(String param){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportPolySearch");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_AS_SEARCH);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("param", param);

            logjson.put("value", jsonobj);
        } catch(JSONException e){}
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportPolySearch");
    }
    /**
     * Builds the same shape as reportPolySearch, sent under the as_view_list event id.
     */
    public void reportViewList(String param){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportViewList");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_AS_VIEWLIST);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("param", param);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportViewList");
    }
    /**
     * Sends videoid and name in an as_select_video event; unlike the detail and play reports there
     * is no package field.
     */
    public void reportSelectVideo(String videoid,String name){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportSelectVideo: , " + videoid + ", " + name);
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_AS_SELECTVIDEO);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("videoid", videoid);
            jsonobj.put("name", name);


            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportSelectVideo");

    }
    /**
     * Package, video id and name go into an as_detail_video event. The package key is lowercase
     * apppkg here, unlike appPkg in the install reports.
     */
    public void reportDetailVideo(String packagename,String videoid,String name){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportDetailVideo: "+ packagename + ", " + videoid + ", " + name);
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {



            logjson.put("event.id", EVENTID_AS_DETAILVIDEO);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("apppkg", packagename);
            jsonobj.put("videoid", videoid);
            jsonobj.put("name", name);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
            HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportDetailVideo");
    }
    /**
     * Sends the same three fields as reportDetailVideo under the as_play_video event id.
     */
    public void reportPlayVideo(String packagename,String videoid,String name){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportPlayVideo: " + packagename + ", " + videoid + ", " + name);
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_AS_PLAYVIDEO);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("apppkg", packagename);
            jsonobj.put("videoid", videoid);
            jsonobj.put("name", name);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportPlayVideo");
    }
    /**
     * The EVENTID_AS_APPSELECTAUTO_ACTION constant is used as the actionName inside a generic
     * action event, not as the event id.
     */
    public void reportAppSelectAuto(){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportAppSelectAuto");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());
            jsonobj.put("actionName", EVENTID_AS_APPSELECTAUTO_ACTION);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportAppSelectAuto");
    }
    /**
     * Mirrors reportAppSelectAuto, using the manual-selection constant as the actionName.
     */
    public void reportAppSelectManual(){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportAppSelectManual");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", EVENTID_AS_APPSELECTMANUAL_ACTION);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportAppSelectManual");
    }
    /**
     * Sends an action event whose actionName is the as_recom_upgrade constant.
     */
    public void reportRecommendUpgrade(){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportRecommendUpgrade");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", EVENTID_AS_RECUPGRADE_ACTION);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportRecommendUpgrade");
    }
    /**
     * Sends an action event whose actionName is the as_upgrade_success constant.
     */
    public void reportUpgradeSuccess(){
        if (!mHasUuid) {
            MyLog.logE(tag, "collector work(reportException) stop with no uuid.");
            return;
        }

        if (!mIsUpload || mContext==null) {
            return;
        }

        MyLog.logD(tag, "reportUpgradeSuccess");
        long start  =  System.currentTimeMillis();

        JSONObject logjson = new JSONObject();
        JSONObject jsonobj = new JSONObject();
        try {
            logjson.put("event.id", EVENTID_ACTION);
            logjson.put("", System.currentTimeMillis());

            jsonobj.put("actionName", EVENTID_AS_UPGRADESUCCESS_ACTION);
            logjson.put("value", jsonobj);
        } catch(JSONException e){}
                    HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("send","true");
        String mContent = "";
        FlowerCollector.onLog(mContext, logjson,mContent,mapValue);

        timeStatic(start, "reportUpgradeSuccess");
    }
    /**
     * Runs on the main thread only long enough to start a worker thread. The worker builds and
     * sends one startup event and then reposts this same runnable, so once collectorSatrtup has
     * started it the job repeats without rechecking the guards.
     */
    private Runnable mCollectorRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    JSONObject appJson = new JSONObject();
                    // The whole build sits in one try. Any exception, such as a failed PackageInfo
                    // lookup, abandons the rest of the list, and because values is put only after
                    // the loop, the event is then sent without an app list.
                    try {
                        appJson.put("event.id", EVENTID_STARTUP);
                        JSONObject sysJson = new JSONObject();
                        // Root status is sent as the string 1 or 0, not as a boolean.
                        sysJson.put("isRoot", XiriCore.getInstance(mContext).isDeviceRoot() ? "1" : "0");
                        sysJson.put("signPublickey", Constants.getSystemSignPubKey(mContext));
                        sysJson.put("memory", XiriUtil.getTotalMemory());
                        sysJson.put("customid", "");
                        sysJson.put("startModel", Constants.getStartMode());
                        appJson.put("value", sysJson);
                        PackageManager pm = mContext.getPackageManager();
                        // Flag 0 requests the installed applications without extra metadata; each
                        // entry then costs a second PackageManager lookup for its version.
                        List<ApplicationInfo> infos = pm.getInstalledApplications(0);
                        MyLog.logD(tag, "infos size:" + infos.size());
                        JSONArray appsobjs = new JSONArray();
                        // Each installed application adds one entry. An app removed between the
                        // two lookups makes getPackageInfo throw, which ends the loop through the
                        // outer catch.
                        for (final ApplicationInfo info : infos) {
                            String pkg = info.packageName;
                            PackageInfo pinfo = pm.getPackageInfo(pkg, 0);
                            JSONObject jo = new JSONObject();
                            jo.put("package", pkg);
                            jo.put("name", info.loadLabel(pm).toString());
                            jo.put("code", pinfo.versionCode);
                            jo.put("vname", pinfo.versionName);
                            // ispre, haveIcon and isLauncher are stored as whatever the Constants
                            // helpers return for this package.
                            jo.put("ispre", Constants.isInSystemApp(mContext, pkg));
                            jo.put("haveIcon", Constants.havaIcon(mContext, pkg));
                            jo.put("isLauncher", Constants.isLauncher(mContext, pkg));
                            // Each entry is turned into JSON text and passed through XiriUtil.xor
                            // with MSC_APPID before it is added, so the array holds strings rather
                            // than objects.
                            appsobjs.put(XiriUtil.xor(jo.toString(), MSC_APPID));

                        }
                        appJson.put("values", appsobjs);
                    } catch (Exception e) {
                    }
                    // Sending and rescheduling happen after the try, so a failed build still
                    // produces an event and the repeating cycle keeps going.
                    HashMap<String, String> mapValue = new HashMap<String, String>();
                    mapValue.put("send", "true");
                    String mContent = "";
                    FlowerCollector.onLog(mContext, appJson, mContent, mapValue);
                    mHandler.postDelayed(mCollectorRunnable, STARTUP_DELAY_TIME);//12*60*60*1000这里毫秒也就是12h执行一次
                    timeStatic(start, "mCollectorRunnable");
                }
            }).start();
        }
    };

    /**
     * Overwritten on every getControlType call with the type string that call returns.
     */
    private static String mFrom = "";

    /**
     * Maps the input code to a type string: 0x1111 gives MSC_RESULT_NORMAL, 0x2222 gives text,
     * 0x3333 gives sdk, and anything else gives an empty string. It also stores the result in
     * mFrom.
     */
    private static String getControlType(int from){
        String type = "";
        if(from == 0x1111){
                type = MSC_RESULT_NORMAL;
        }else if(from == 0x2222){
            type = "text";
        }else if(from == 0x3333){
            type = "sdk";
        }

        mFrom = type;
        return type;
    }

    private static void timeStatic(long start,String function){
    }


    /**
     * Public stype labels for callers; reportPhoneClientDown and reportPhoneClientDownOver store
     * whatever type string they receive under stype without checking it against these.
     */
    public static final String STYPE_LOCAL  = "local";
    public static final String STYPE_GLOBAL = "global";
    public static final String STYPE_DIALOG = "dialog";
    public static final String STYPE_UNKNOWN = "unknown";
    public static final String STYPE_SCENE = "scene";

    /**
     * Result labels for voice events; getControlType also returns MSC_RESULT_NORMAL as the
     * controller type for 0x1111.
     */
    public static final String MSC_RESULT_NORMAL = "normal";
    public static final String MSC_RESULT_CANCEL = "cancel";
    public static final String MSC_RESULT_ERROR = "error";

    /**
     * Page names for reportView, which writes the chosen value unchanged into pageName.
     */
    public static final String VIEW_TYPE_XIRI_MAINVIEW = "xiriNavigation";
    public static final String VIEW_TYPE_APPORTAL_DOWNLOAD = "appDownMarket ";
    public static final String VIEW_TYPE_APPORTAL_LOCAL_SEARCH = "appSearchLocal ";
    public static final String VIEW_TYPE_APPORTAL_MARKET_SEARCH = "appSearchMarket";
    public static final String VIEW_TYPE_APPORTAL_UNINSTALL = "appUninstall";
    public static final String VIEW_TYPE_RECOMMEND_SHOWCOME = "recommendShowcome";
    public static final String VIEW_TYPE_RECOMMEND_IFLYCONTROLLER = "recommendIflycontroller";
    public static final String VIEW_TYPE_RECOMMEND_XFMUSIC = "recommendMusic";
    public static final String VIEW_TYPE_CTL_OFFTUTORIAL = "offTutorial";
    public static final String VIEW_TYPE_CTL_MOREOFF = "moreOffTutorial";
    public static final String VIEW_TYPE_PHONE_PLGINSTALL = "pluginView";
    public static final String VIEW_TYPE_PHONE_SCANCODE = "qrView";


    /**
     * Result labels for callers to pass in; no method here checks an incoming value against this
     * set.
     */
    public static final String APP_RESULT_EXEC = "execute";
    public static final String APP_RESULT_ERR  = "error";
    public static final String APP_RESULT_UNSUPORT = "unsupport";
    public static final String APP_RESULT_CANCEL = "cancel";
    public static final String APP_RESULT_NOAPP = "noapp";
    public static final String APP_RESULT_OTHER = "other";


    /**
     * Values written into event.id. EVENTID_STARTUP is private and used only by the startup job,
     * while the EVENTID_AS_*_ACTION values serve as actionName inside action events.
     */
    private static final String EVENTID_STARTUP = "startup";
    public static final String EVENTID_PAGE = "pageCount";
    public static final String EVENTID_ACTION = "action";
    public static final String EVENTID_INSTALL_XIRI = "installXiri";
    public static final String EVENTID_APP_INSTALLED = "installSuccess";
    public static final String EVENTID_APP_UNINSTALLED = "uninstallSuccess";
    public static final String EVENTID_RECOMMEND_INSTALL = "recommendInstall";
    public static final String EVENTID_NLP_ACTION = "nlp_action";
    public static final String EVENTID_MSC = "voice";
    public static final String EVENTID_CTL_GENERIC="genericUp";
    public static final String EVENTID_EXCEPTION="exception";
    public static final String EVENTID_AS_SEARCH="as_search";
    public static final String EVENTID_AS_VIEWLIST="as_view_list";
    public static final String EVENTID_AS_SELECTVIDEO="as_select_video";
    public static final String EVENTID_AS_DETAILVIDEO="as_detail_video";
    public static final String EVENTID_AS_PLAYVIDEO="as_play_video";
    public static final String EVENTID_AS_APPSELECTAUTO_ACTION="as_app_select_auto";
    public static final String EVENTID_AS_APPSELECTMANUAL_ACTION="as_app_select_manual";
    public static final String EVENTID_AS_RECOMMEND="as_recom";
    public static final String EVENTID_AS_RECUPGRADE_ACTION="as_recom_upgrade";
    public static final String EVENTID_AS_UPGRADESUCCESS_ACTION="as_upgrade_success";
    public static final String EVENTID_AS_APPUSE_ACTION = "appUse";
    /**
     * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000. The product is computed in
     * int and fits well within its range before being widened to long.
     */
    private static final long STARTUP_DELAY_TIME =  12*60*60*1000;

}
