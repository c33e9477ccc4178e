package com.iflytek.xiri;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.xiri.dongle.DongleManager;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.yuyin.e.filter.AppFilter;
import tv.yuyin.ai.appdata.SessionListener;
import tv.yuyin.app.epg.OsdManager;
import tv.yuyin.device.IntentKeys;
import tv.yuyin.systemplugin.PluginInstaller;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.collector.Collector;
import tv.yuyin.smartcontrol.SmartControlData;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;
import tv.yuyin.net.TopWindowManager;
import tv.yuyin.view.DongleTipsView;
import tv.yuyin.view.GuideOverlay;

public class Xiri extends Service {
    String tag = "XiriService";
    SharedPreferences prefs;
    private static Context appContext;
    private long lastKeyDownTime;

    private static SessionListener callback;

    public static String actionStart = "tv.yuyin.START";
    public static String actionStop = "tv.yuyin.STOP";
    public static String actionLucky = "tv.yuyin.home.zbmv.lucky";
    private SmartControlData smartControl;
    public static String actionGlobalOperate = "tv.yuyin.global.ASK.operate";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(tag, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(tag, "onCreate " + System.currentTimeMillis());
        appContext = this;
        // 取得sharedpre
        prefs =
            appContext.getSharedPreferences("USECUSTOMREMOTE",
                    Context.MODE_MULTI_PROCESS
                            | Context.MODE_PRIVATE
                            | Context.MODE_WORLD_READABLE
                            | Context.MODE_WORLD_WRITEABLE);
        smartControl = SmartControlData.getInstance(appContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            try {
                Logger.d(tag, "----->onStartCommand intent="
                        + intent.toUri(0) + System.currentTimeMillis());
                Log.d(tag, "--->>>>>>>> command = "
                        + intent.toUri(0));
                if (startAction.equals(intent.getAction())) {
                    Logger.d(tag,
                            "ACTION_KEYDOWN time="
                                    + System.currentTimeMillis());
                    if ((intent.hasExtra("startmode") && "background"
                            .equals(intent.getStringExtra("startmode")))
                            || (intent.hasExtra("startingmode") && "background"
                                    .equals(intent
                                            .getStringExtra("startingmode")))) {
                        DeviceInfo.setPlatform("other");
                        return super.onStartCommand(intent, flags, startId);
                    } else if (intent.hasExtra("startmode")
                            && "text".equals(intent.getStringExtra("startmode"))
                            && intent.hasExtra("text")) {
                        boolean isTestTool =
                            intent.getBooleanExtra("isTestTool", false);
                        XiriCore.getInstance(appContext).setPaused(isTestTool);
                        XiriCore.getInstance(this).startRecord(
                                8738,
                                intent.getStringExtra("text"), 0);
                        return super.onStartCommand(intent, flags, startId);
                    }

                    lastKeyDownTime = SystemClock.elapsedRealtime();
                    XiriCore.getInstance(this).startRecord(
                            4369, "", 0);
                } else if (keyUpAction.equals(intent.getAction())) {
                    long keyUpTime = SystemClock.elapsedRealtime();
                    if ((keyUpTime - lastKeyDownTime) < 500) {
                        XiriCore.getInstance(this).cancelRecord();
                        XiriCore.getInstance(this).showResult(
                                "请按住语音键说话",
                                5);
                    } else {
                        XiriCore.getInstance(this).commitRecord();
                    }
                } else if (topActivityCommitAction.equals(intent.getAction())) {
                    // 判断应用是否合法
                    if (intent.hasExtra("_scene")
                            && intent.hasExtra("_token")
                            && intent.getIntExtra("_token", -1) == XiriCore
                                    .getInstance(this).getRequestToken()
                            && AppFilter.isAllowed(this,
                                    intent.getStringExtra("_package"))) {
                        XiriCore.getInstance(this).setScene(intent,
                                1);
                    }
                } else if (focusActivityCommitAction
                        .equals(intent.getAction())) {
                    if (intent.hasExtra("_scene")
                            && intent.hasExtra("_token")
                            && intent.getIntExtra("_token", -1) == XiriCore
                                    .getInstance(this).getRequestToken()
                            && AppFilter.isAllowed(this,
                                    intent.getStringExtra("_package"))) {
                        XiriCore.getInstance(this).setScene(intent,
                                2);
                    }
                } else if (callAction.equals(intent.getAction())) {
                    String type = intent.getStringExtra("_type");
                    String action = intent.getStringExtra("_action");
                    if ("UPLOAD".equals(action)) {
                        if ("tv_live".equals(type)) {
                            if (!TextUtils.isEmpty(DeviceInfo
                                    .getUuid(this))) {
                                intent.setAction("tv.yuyin.channel.UPLOAD");
                                // The received intent names this service; the list goes to the upload service.
                                intent.setClassName(getPackageName(), "tv.yuyin.channel.UploadChannelService");
                                intent.putExtra("uuid",
                                        DeviceInfo
                                                .getUuid(this));
                                startService(intent);
                            }
                        }
                        else if ("contact".equals(type)) {
                            if (!TextUtils.isEmpty(DeviceInfo
                                    .getUuid(this))) {
                                intent.setAction("com.iflytek.xiri.contact.UPLOAD");
                                intent.putExtra("uuid",
                                        DeviceInfo
                                                .getUuid(this));
                                Log.d(tag, "intent:" + intent.toURI());
                                startService(intent);
                            }
                        }
                        else if ("global".equals(type)) {
                            String packagename =
                                intent.getStringExtra("packagename");
                            String json = intent.getStringExtra("global");
                            try {
                                if (!"".equals(json)) {
                                    // parsed only to validate the format
                                    new JSONObject(json);
                                }
                                SharedPreferences prefs =
                                    getSharedPreferences("GLOBAL_"
                                            + packagename,
                                            Context.MODE_MULTI_PROCESS
                                                    | Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(packagename, json);
                                editor.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.d(tag, "上传命令词格式错误！");
                            }

                            XiriCore.getInstance(this)
                                    .setAppCategory(packagename);
                        }
                    } else if ("REPORTSTATUS".equals(action)) {
                        if ("tv_live".equals(type)) {
                            if (intent.getBooleanExtra("tvlive", false)) {
                                String channelName =
                                    intent.getStringExtra("channelname") == null ? ""
                                            : intent
                                                    .getStringExtra("channelname");
                                XiriCore.getInstance(this).addTvLiveScene(
                                        channelName);
                            } else {
                                XiriCore.getInstance(this)
                                        .removeTvLiveScene();
                            }
                        } else if ("tv_back".equals(type)) {
                            if (intent.getBooleanExtra("tvback", false)) {
                                String channelName =
                                    intent.getStringExtra("channelname") == null ? ""
                                            : intent
                                                    .getStringExtra("channelname");
                                XiriCore.getInstance(this).addTvBackScene(
                                        channelName);
                            } else {
                                XiriCore.getInstance(this)
                                        .removeTvBackScene();
                            }
                        }
                    } else if ("FEEDBACK".equals(intent
                            .getStringExtra("_action"))) {
                        int token = intent.getIntExtra("_token", -1);
                        if (XiriCore.getInstance(this).getRequestToken() == token) {
                            int modes = intent.getIntExtra("type", -1);
                            String text = intent.getStringExtra("text");
                            XiriCore.getInstance(this).showResult(text, modes);
                        }
                    } else if ("RETURN".equals(action)) {
                        if (!"iflytek-tcl".equals(
                                DeviceInfo.getDispatchChannel(appContext))) {
                            String id =
                                intent.getStringExtra("_windowid") == null ? ""
                                        : intent.getStringExtra("_windowid");
                            OsdManager.getInstance(this);
                            Logger.d("testtest",
                                    "windowid=" + id
                                            + " ViewManager.getViewManager(this) "
                                            + OsdManager.getWindowId());
                            OsdManager.getInstance(this);
                            if (id.equals(OsdManager.getWindowId())) {
                                OsdManager.getInstance(this).dismiss();
                            }
                        }
                    }
                } else if (downAction.equals(intent.getAction())) {
                    if (prefs != null) {
                        int type = prefs.getInt("type", 0);
                        if (type == 2) {
                        } else if (type == 1) {
                            long take = intent.getLongExtra("time", -1);

                            XiriCore.getInstance(appContext).startRecord(
                                    4369, "",
                                    -123);
                        }
                    }
                } else if (upAction.equals(intent.getAction())) {
                    if (prefs != null) {
                        int type = prefs.getInt("type", 0);
                        if (type == 1) {
                            long take = intent.getLongExtra("time", -1);
                            Intent i = new Intent(actionStop);
                            i.setPackage("com.iflytek.xiri");
                            appContext.startService(i);
                            pendingDataEnd = true;
                        }
                    }
                } else if (dataEndAction.equals(intent.getAction())) {
                    if (prefs != null) {
                        int type = prefs.getInt("type", 0);
                        if (type == 1) {
                            if (pendingDataEnd) {
                                pendingDataEnd = false;
                                long take = intent.getLongExtra("time", -1);
                                XiriCore.getInstance(appContext)
                                        .commitRecord();
                            }
                        }
                    }
                } else if (karaokePlayerAction.equals(intent.getAction())) {
                    XiriCore.getInstance(appContext).setKaraokeMode(
                            intent.getBooleanExtra("start", false),
                            intent.getBooleanExtra("playback", true));
                } else if (karaokeRecordAction.equals(intent.getAction())) {
                    XiriCore.getInstance(appContext).setInKaraoke(
                            intent.getBooleanExtra("recording", false));
                } else if (pluginCallAction.equals(intent.getAction())) {
                    if ("TOPACTIVITY".equals(intent
                            .getStringExtra("_action"))) {
                        Logger.d(tag,
                                "clsname:"
                                        + intent.getStringExtra("clsname"));
                        TopActivityMonitor.getInstance(this).setTopActivity(
                                intent.getStringExtra("pkgname"),
                                intent.getStringExtra("clsname"));
                    } else if ("YOS_CHAT_ADDRESS".equals(intent
                            .getStringExtra("_action"))) {
                        Logger.d(tag, "xiri receiver YOS_CHAT_ADDRESS");
                        ArrayList<String> addresses =
                            intent
                                    .getStringArrayListExtra("address_list");
                        XiriCore.getInstance(appContext)
                                .setYosAddresses(addresses);
                    } else if ("SETTOPWINDOW".equals(intent
                            .getStringExtra("_action"))) {
                        TopWindowManager.getInstance(this).parseWindowInfo(
                                intent.getStringExtra("windowinfo"));
                    }
                } else if (setAttrsAction.equals(intent.getAction())) {
                    String attrName = intent.getStringExtra("attrName");
                    if ("isTranslate".equals(attrName)) {
                        boolean isTranslate =
                            intent.getBooleanExtra(
                                    "isTranslate", false);
                        XiriCore.getInstance(appContext).setTranslateMode(
                                isTranslate);
                    } else if ("translateMode".equals(attrName)) {
                        int traMode =
                            intent.getIntExtra("translateMode", -1);
                        if (traMode == 0x11 || traMode == 0x12) {
                            XiriCore.getInstance(appContext).setTraMode(
                                    traMode);
                        }
                    }
                } else if ("tv.yuyin.xiri.notify.uuid.init".equals(intent.getAction())) {
                    DeviceInfo.getPromptManager().showUuidPrompt();
                } else if ("tv.yuyin.xiri.notify.install.plugin".equals(intent
                        .getAction())) {
                    Logger.d(tag, "check plugin");
                    if (PluginInstaller.needInstall(this)) {
                        Logger.d(tag, "ready install plugin");
                        if (SystemSignApkManager.getInstance(this)
                                .isSystemServiceValid()) {
                            PluginInstaller.getInstance(this)
                                    .installSilently();
                        } else if (AppUtil.isPackageInstalled(this,
                                "com.ralsadex.tvos.tvmanager")) {
                            PluginInstaller.getInstance(this)
                                    .installByThread();
                        } else {
                            PluginInstaller.getInstance(
                                    getApplicationContext()).show(
                                    new LaunchAppCallback(this));
                        }
                    } else if (TextUtils.isEmpty(SystemSignApkManager
                            .getInstance(appContext).getPluginName())) {
                        SharedPreferences ssp =
                            appContext.getSharedPreferences("guider_tip",
                                    Context.MODE_PRIVATE);
                        if (ssp.getInt("show_count", 0) == 0) {
                            ssp.edit().putInt("show_count", 1).commit();
                            GuideOverlay.getInstance(appContext).show();
                        }
                    }
                } else if ("tv.yuyin.xiri.notify.update.xiri".equals(intent
                        .getAction())) {
                    Toast.makeText(appContext, "请先升级晴川语音",
                            Toast.LENGTH_SHORT).show();
                    XiriCore.getInstance(appContext).checkForUpdate();
                    // 收集提醒升级
                    Collector.getInstance().reportRecommendUpgrade();
                    // 保存当前版本号
                    int xiriVersion = DeviceInfo.getVersionCode(appContext);
                    SharedPreferences shared =
                        PreferenceManager
                                .getDefaultSharedPreferences(appContext);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putBoolean("isupgrade", true);
                    editor.putInt("xiri_version", xiriVersion);
                    editor.commit();
                }
                else if ("tv.yuyin.xiri.report.view.start".equals(intent
                        .getAction())) {
                    String viewName = intent.getStringExtra("viewname");
                    String from = intent.getStringExtra("from");
                    Logger.d(tag, "report view name :" + viewName
                            + "  from : " + from);
                    if (viewName != null && from != null) {
                        Collector.getInstance().reportPageView(
                                viewName, from);
                    }
                } else if ("tv.yuyin.xiri.report.vs".equals(intent
                        .getAction())) {
                    String opcode = intent.getStringExtra("opcode");
                    String itemId = intent.getStringExtra("Itemid");
                    String action = intent.getStringExtra("d_action");
                    String d_position =
                        intent.getStringExtra("d_position");
                    String query = intent.getStringExtra("query");
                    if (!TextUtils.isEmpty(opcode)
                            && !TextUtils.isEmpty(action)
                            && !TextUtils.isEmpty(d_position)) {
                        Collector.getInstance().reportVoiceAction(opcode,
                                itemId, action, d_position, query);
                    }
                } else if ("tv.yuyin.xiri.report.polysearch.start"
                        .equals(intent.getAction())) {
                    String request = intent.getStringExtra("url");
                    if (request != null) {
                        Collector.getInstance().reportPolySearch(request);
                    }
                }
                else if (Xiri.actionLucky.equals(intent.getAction())) {
                    IntentKeys.primaryValue =
                        intent.getStringExtra(IntentKeys.PRIMARY_KEY);
                    IntentKeys.secondaryValue =
                        intent.getStringExtra(IntentKeys.SECONDARY_KEY);
                    IntentKeys.tertiaryValue =
                        intent.getStringExtra(IntentKeys.TERTIARY_KEY);
                    IntentKeys.enabled =
                        intent.getBooleanExtra(IntentKeys.ENABLED_KEY, false);
                } else if (getTopActivityAction.equals(intent.getAction())) {
                    Intent topActivityIntent =
                        new Intent(smartControlTopActivityAction);
                    topActivityIntent
                            .setPackage("tv.yuyin.smartcontrol");
                    topActivityIntent.putExtra("pkgname",
                            TopActivityMonitor.getInstance(appContext).getTopPackage());
                    topActivityIntent.putExtra("clsname",
                            TopActivityMonitor.getInstance(appContext).getTopClass());
                    topActivityIntent.putExtra("token",
                            intent.getIntExtra("token", 0));
                    appContext.startService(topActivityIntent);
                } else if (topActivityQueryAction.equals(intent.getAction())) {
                    String topActivity =
                        TopActivityMonitor.getInstance(appContext).getTopClass();
                    Intent sendIntent =
                        new Intent("tv.yuyin.home.getTopActivity");
                    sendIntent.putExtra("topActivity", topActivity);
                    sendBroadcast(sendIntent);
                    Logger.d(tag, "send:" + sendIntent.toURI());
                } else if ("tv.yuyin.remote.UNCONNECT".equals(intent
                        .getAction())) {
                    if (DongleManager.getInstance().getDevices() == null
                            || DongleManager.getInstance().getDevices().size() == 0) {
                        DongleTipsView.getInstance(appContext)
                                .show(4097);
                    } else {
                        DongleTipsView.getInstance(appContext)
                                .show(4098);
                    }
                } else if (focusActivityResponseAction.equals(intent.getAction())) {
                    boolean isFilter =
                        intent.getExtras().getBoolean("_filter");
                    if (!isFilter
                            && intent.hasExtra("_token")
                            && intent.getIntExtra("_token", -1) == XiriCore
                                    .getInstance(this).getRequestToken()) {
                        if (callback != null) {
                            callback.onEnd();
                        }
                    } else if (isFilter
                            && intent.hasExtra("_token")
                            && intent.getIntExtra("_token", -1) == XiriCore
                                    .getInstance(this).getRequestToken()) {
                        if (callback != null) {
                            callback.onIntent(intent);
                        }
                    }
                } else if (globalResponseAction.equals(intent
                        .getAction())) {
                    if (intent.hasExtra("_token")
                            && intent.getIntExtra("_token", -1) == XiriCore
                                    .getInstance(this).getRequestToken()) {
                        boolean isGlobalOperate =
                            intent.getBooleanExtra("_filter", false);
                        if (isGlobalOperate) {
                            // 处理全局命令词
                            if (callback != null) {
                                callback.onEndIntent(intent);
                            }
                        } else {
                            if (callback != null) {
                                callback.onBeginIntent(intent);
                            }
                        }
                    }
                }
                Logger.d(tag, "<----onStartCommand "
                        + System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        return super.onStartCommand(intent, flags, startId);
    }

    private String startAction = "tv.yuyin.START";
    private String topActivityCommitAction = "tv.yuyin.topActivity.COMMIT";
    private String focusActivityCommitAction = "tv.yuyin.focusActivity.COMMIT";
    private String focusActivityResponseAction =
        "tv.yuyin.focusActivity.RESPONSE";
    private String globalResponseAction = "tv.yuyin.app.global.RESPONSE";
    private String keyUpAction = "tv.yuyin.KEYUP";
    private String callAction = "tv.yuyin.app.CALL";
    private String karaokePlayerAction = "tv.yuyin.karaoke.PLAYER";
    private String karaokeRecordAction = "tv.yuyin.karaoke.RECORD";
    private String downAction = "com.iflytek.xiri.DOWN";
    private String upAction = "com.iflytek.xiri.UP";
    private String pluginCallAction = "tv.yuyin.plugin.CALL";
    private String dataEndAction = "com.iflytek.xiri.DATAEND";
    private String setAttrsAction = "tv.yuyin.set.attrs";
    private String getTopActivityAction = "tv.yuyin.GETTOPACTIVITY";
    private String smartControlTopActivityAction =
        "tv.yuyin.smartcontrol.TOPACTIVITY";
    private String topActivityQueryAction =
        "tv.yuyin.home.query.topActivity";
    private Runnable pendingTask = new XiriInitRunnable(this);
    private Handler handler = new Handler();

    boolean pendingDataEnd = false;

    public static void setCallback(SessionListener _callback) {
        callback = _callback;
    }
}
