/*
 * Runs a voice assistant as one shared object. getInstance builds it on the main thread, and the
 * constructor wires together the recognizers, the speech player, the voice overlay view, the app
 * manager, the dongle listener and karaoke support. A voice session starts in startRecord. That
 * method either hands the session to an open-voice session for some foreground apps, or picks a
 * recognizer by type, mutes music, shows the view and broadcasts queries tagged with a fresh
 * requestToken. commitRecord, cancelRecord and stopRecord end the session and restore the saved
 * volume. Scene fields (live TV, playback, the pending scene intent, karaoke flags) are read by
 * the static helpers and by isResultAccepted when they decide whether a recognizer result applies.
 * Karaoke goes through setInKaraoke and setKaraokeMode, which send command bundles to the system
 * side and start or stop KaraokeManager; the thin methods at the end forward other entry-point
 * names to the main methods.
 */
package com.iflytek.xiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleListener;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;
import com.iflytek.xiri.dongle.ipc.IpcClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.ai.appdata.NlpParser;
import tv.yuyin.ai.appdata.SessionListener;
import tv.yuyin.ai.core.CloudRecognizer;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.ai.core.TextRecognizer;
import tv.yuyin.ai.core.XiriRecognizer;
import tv.yuyin.ai.frec.FrecManager;
import tv.yuyin.ai.tts.TtsListener;
import tv.yuyin.ai.tts.TtsPlayer;
import tv.yuyin.app.AppManager;
import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.collector.AppsCollector;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.PlatformFactory;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.home.HomeActivity;
import tv.yuyin.karaoke.AudioDevice;
import tv.yuyin.karaoke.KaraokeDeviceManager;
import tv.yuyin.karaoke.KaraokeManager;
import tv.yuyin.karaoke.KaraokePlayer;
import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.openvoice.OpenVoiceSession;
import tv.yuyin.systemplugin.PluginInstaller;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.recorderfilemanager.RecorderFileManager;
import tv.yuyin.settings.QrGuiderWindow;
import tv.yuyin.smartcontrol.SmartNotifyManager;
import tv.yuyin.tip.UpdateChecker;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.util.SystemPropUtil;
import tv.yuyin.util.TopActivityMonitor;
import tv.yuyin.view.ActionCallback;
import tv.yuyin.view.GuideOverlay;
import tv.yuyin.view.MainView;
import tv.yuyin.view.SceneExitTip;
import tv.yuyin.view.ViewHelper;
import tv.yuyin.view.VoiceViewController;
import tv.yuyin.view.VoiceViewListener;

public final class XiriCore {
    static String needSetTimeKey;
    /**
     * Set to true in the static initializer.
     */
    public static boolean enabled;
    /**
     * Recognizer type of the first session since the process started. It stays -1 until
     * startRecord copies currentRecognizerType into it, and after that startRecord no longer
     * changes it.
     */
    public static int firstRecognizerType;
    /**
     * The single shared object. Only getInstance assigns it, and only when called on the main
     * thread; getInstance calls from other threads poll until it is set.
     */
    public static XiriCore instance;
    /**
     * Recognizer type given to the latest startRecord call that got past the setup, dongle and
     * open-voice checks.
     */
    public static int currentRecognizerType;
    static String imeTag;
    /**
     * Key value that sendTvAvKey forwards together with the TV/AV key ordinal; this class never
     * assigns it.
     */
    int tvAvKey;
    /**
     * Compared in isResultAccepted. A result of type 1048849 or 65559 passes the strict filter
     * only when this holds that same type value.
     */
    int lastKeyCode;
    List pendingActions;
    boolean inTvLive;
    boolean inTvBack;
    List sceneList;
    /**
     * Foreground packages for which getOpenVoicePackage sends the voice session to an open-voice
     * session instead of the built-in recognizers. It returns on the first match.
     */
    private String[] specialPackages;
    /**
     * The three recognizers are created lazily in startRecord and then reused. currentRecognizer
     * is whichever one was chosen last, and commitRecord and cancelRecord call onBegin or onEnd on
     * it.
     */
    private CloudRecognizer cloudRecognizer;
    private TextRecognizer textRecognizer;
    private XiriRecognizer xiriRecognizer;
    private BaseRecognizer currentRecognizer;
    /**
     * Posted once by the constructor when DeviceInfo.hasExpectedSignature returns false and the
     * version-name check did not already post updateTask.
     */
    Runnable initTask;
    public SessionListener requestDispatcher;
    /**
     * Posted once by the constructor when the version name still contains the build placeholder
     * text.
     */
    Runnable updateTask;
    final VoiceViewListener view;
    tv.yuyin.openvoice.OpenVoiceSession openVoice;
    BroadcastReceiver receiver;
    tv.yuyin.ai.frec.FrecCallback frecCallback;
    ActionCallback viewCallback;
    private DongleListener dongleListener;
    /**
     * Starts true and is set to false by disableRecord.
     */
    boolean canRecord;
    /**
     * Posted by the constructor on the main handler.
     */
    Runnable pluginCheckTask;
    Context context;
    tv.yuyin.ai.tts.TtsPlayer tts;
    long startTime;
    Handler handler;
    IpcClient ipcClient;
    /**
     * Starts at -1 and goes up by one just before each recognizer start, so the first session uses
     * 0. Each value is sent as the "_token" extra of both query broadcasts and is returned by
     * getRequestToken.
     */
    int requestToken;
    boolean ready;
    
    /**
     * Type of the last setScene call made while frecManager was active. setScene reads it to
     * decide whether a type-1 scene may replace the pending intent. resetLastSceneType sets it
     * back to -1.
     */
    int lastSceneType;
    
    private String pendingScene;
    /**
     * Scene intent stored by setScene. startRecord clears it at every recognizer start, and
     * getSceneParam and getAction return "" while it is null.
     */
    Intent pendingIntent;
    tv.yuyin.karaoke.KaraokeManager karaokeManager;
    tv.yuyin.app.AppManager appManager;
    private UpdateChecker updateChecker;
    tv.yuyin.app.CommandDispatcher commandDispatcher;
    tv.yuyin.ai.frec.FrecManager frecManager;
    tv.yuyin.ai.appdata.NlpParser nlpParser;
    /**
     * Starts at -123. That is the same dongle id that stopRecord and setInKaraoke pass to
     * KaraokeManager.start when karaokeType is 0.
     */
    private int defaultDongleId;
    /**
     * Karaoke state as of the end of the last setInKaraoke call that changed karaokeState.
     * startUsbRecord compares the requested state with it to choose between sending a start
     * command and a stop command.
     */
    private boolean inKaraoke;
    private KaraokePlayer karaokePlayer;
    /**
     * -1 before any setInKaraoke call, 1 after a request to enter karaoke and 2 after a request to
     * leave. isKaraokeActive is true only for 1, and setInKaraoke ignores a repeat of the current
     * state.
     */
    private int karaokeState;
    /**
     * -1 when no karaoke start happened. It is 1 when setInKaraoke started karaoke on the
     * connected dongle, and 0 when it started with id -123 from the device list; stopRecord reads
     * it to restart karaoke in the same way after a voice session.
     */
    int karaokeType;
    /**
     * Dongle id of the last startRecord call that got past the update-checker gate.
     */
    int recordDongleId;
    tv.yuyin.ai.core.RecognizeListener recognizeListener;
    
    private String tvLiveChannel;
    
    private String tvBackChannel;
    
    /**
     * Together with playbackFlag, inTvLive and inTvBack, read by getSceneFlag in a fixed order of
     * priority.
     */
    boolean karaokeFlag;
    boolean playbackFlag;
    
    /**
     * Music volume saved before muting; any negative value means nothing is saved. It starts at
     * -111. restoreVolume leaves it at -111 after a platform restore that succeeds, or at -1111
     * otherwise, so the next startRecord saves a fresh value.
     */
    private int savedVolume;
    tv.yuyin.recorderfilemanager.RecorderFileManager recorderFileManager;
    boolean recording;
    final VoiceState voiceState = new VoiceState();
    /**
     * Returned by isMuted; this class never sets it to true.
     */
    boolean silent;
    /**
     * When true, showResult writes feedback even while frecManager is active.
     */
    boolean forceShow;
    /**
     * Raw flag. isTranslateMode reports it only while the main view is not showing.
     */
    private boolean translateMode;
    /**
     * Starts at 17. setTraMode broadcasts only when the value changes, so a first call with 17
     * sends nothing.
     */
    private int traMode;
    /**
     * Set by setPaused and returned by both isPaused and isTestTool.
     */
    boolean paused;
    boolean sticky;
    /**
     * Set in the constructor from the device model and a release-version system property.
     */
    private boolean isLetv;
    
    private boolean modeFlag;
    
    
    /**
     * Clears the recording flag of the given instance. The return value is always false.
     */
    static boolean clearRecording(final XiriCore core) {
        core.recording = false;
        return false;
    }
    
    // Returns whether a recognizer message should be handled for the current foreground state.
    static boolean isResultAccepted(final XiriCore core, final int what, final int type, final Object result, final String rawText) {
        // The message code is logged before any filtering.
        Logger.debug("Xiri", "msg.what:" + what);
        boolean accepted;
        // Two regimes. While the frec manager is idle and the top package is not a home launcher,
        // only a whitelist of message kinds is accepted. While it is busy, or the home screen is
        // on top, everything is accepted except some video results.
        if (!core.frecManager.isBusy() && !core.isOnHome()) {
            final String empty = "";
            boolean longClearQuery;
            // longClearQuery marks a result of code 65537 whose intention is "clear" and whose raw
            // text is long enough. For a "video" focus that means at least 5 characters, otherwise
            // at least 7. For example, focus "video" with 5 characters gives true, and focus
            // "music" with 6 characters gives false.
            if (what == 65537) {
                final Element element = (Element) result;
                if (element != null) {
                    final String intention = element.getElementsByTagName("intention").getLength() > 0
                            ? ((Element) element.getElementsByTagName("intention").item(0)).getTextContent() : empty;
                    final String focus = ((Element) element.getElementsByTagName("focus").item(0)).getTextContent();
                    if ("clear".equals(intention) && !TextUtils.isEmpty(rawText)
                            && ("video".equals(focus) && rawText.length() >= 5 || rawText.length() >= 7)) {
                        longClearQuery = true;
                    }
                    else {
                        longClearQuery = false;
                    }
                }
                else {
                    longClearQuery = false;
                }
            }
            else {
                longClearQuery = false;
            }
            // Accepted at once: codes 65538, 65539, 65540 and 65541, code 65537 with type 1048870,
            // and any longClearQuery. Anything else falls through to the narrower checks below.
            if (what != 65538 && what != 65539 && what != 65540 && (what != 65537 || type != 1048870) && what != 65541 && !longClearQuery) {
                // For code 65537 with type 1048857, the first object's keycode must be one of the
                // eight listed codes. A missing object or keycode element rejects the result.
                if (what == 65537 && type == 1048857) {
                    final Element element = (Element) result;
                    if (element.getElementsByTagName("object").getLength() > 0) {
                        final Element object = (Element) element.getElementsByTagName("object").item(0);
                        if (object.getElementsByTagName("keycode").getLength() > 0) {
                            final String keyCode = ((Element) object.getElementsByTagName("keycode").item(0)).getTextContent();
                            accepted = "KON00158".equals(keyCode) || "KON00011".equals(keyCode)
                                    || "KON00048".equals(keyCode) || "KON00004".equals(keyCode)
                                    || "KON00005".equals(keyCode) || "KON00003".equals(keyCode)
                                    || "KON00002".equals(keyCode) || "KON00134".equals(keyCode);
                        }
                        else {
                            accepted = false;
                        }
                    }
                    else {
                        accepted = false;
                    }
                }
                else {
                    // Code 65537 with type 65554 passes only during live TV. Type 1048849 or 65559
                    // passes only when lastKeyCode equals that type, and every other combination
                    // is rejected.
                    accepted = what == 65537 && type == 65554 && getInstance(core.context).inTvLive ? true
                            : what == 65537 && type == 1048849 ? core.lastKeyCode == 1048849
                            : what == 65537 && type == 65559 ? core.lastKeyCode == 65559 : false;
                }
            }
            else {
                accepted = true;
            }
        }
        else {
            // Busy or on the home screen: only a code-65537 result with a "video" focus can be
            // rejected. A "clear" intention accepts it straight away.
            if (what == 65537) {
                final Element element = (Element) result;
                if (element != null) {
                    final String intention = element.getElementsByTagName("intention").getLength() > 0
                            ? ((Element) element.getElementsByTagName("intention").item(0)).getTextContent() : "";
                    if ("video".equals(((Element) element.getElementsByTagName("focus").item(0)).getTextContent())) {
                        if ("clear".equals(intention)) {
                            return true;
                        }
                        // originalName stays "" when there is no name_orig element, so a name
                        // element with empty text still matches. Any name equal to name_orig
                        // accepts the result, and no match rejects it.
                        String originalName = "";
                        if (element.getElementsByTagName("name_orig") != null
                                && element.getElementsByTagName("name_orig").getLength() > 0) {
                            originalName = element.getElementsByTagName("name_orig").item(0).getTextContent();
                        }
                        if (element.getElementsByTagName("name") != null) {
                            final int length = element.getElementsByTagName("name").getLength();
                            for (int index = 0; index < length; index++) {
                                if (element.getElementsByTagName("name").item(index).getTextContent().equals(originalName)) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
            }
            // Non-video results, other message codes and a null element are all accepted in this
            // regime.
            accepted = true;
        }
        return accepted;
    }
    
    /**
     * Same result as copyFile: true only when the source existed and the whole copy finished
     * without an exception.
     */
    static boolean copy(final String from, final String to) {
        return copyFile(from, to);
    }
    
    /**
     * Returns the first flag that is set in this order: karaoke 1, playback 2, live TV 3, TV
     * playback 4, and -1 when none is set. With both live TV and TV playback set, the result is 3.
     */
    static int getSceneFlag(final XiriCore core) {
        return core.karaokeFlag ? 1 : core.playbackFlag ? 2 : core.inTvLive ? 3 : core.inTvBack ? 4 : -1;
    }
    
    // Notifies the collector once after the app was upgraded from an older version.
    static void checkUpgrade(final XiriCore core) {
        // Works only while the "isupgrade" preference is true, and clears that flag every time it
        // runs. The upgrade is reported only when a version was stored before and the current one
        // is higher, e.g. stored 120 and current 130. A stored -1 means no report, but the current
        // version is still saved.
        final int versionCode = DeviceInfo.getVersionCode(core.context);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(core.context);
        if (preferences.getBoolean("isupgrade", false)) {
            final SharedPreferences.Editor editor = preferences.edit();
            final int oldVersion = preferences.getInt("xiri_version", -1);
            if (oldVersion > 0 && versionCode > oldVersion) {
                Collector.getInstance().reportUpgradeSuccess();
            }
            editor.putBoolean("isupgrade", false);
            editor.putInt("xiri_version", versionCode);
            editor.commit();
        }
    }
    
    static Intent clearPendingIntent(final XiriCore core) {
        // Drops the pending scene intent; the return value is always null.
        core.pendingIntent = null;
        return null;
    }
    
    static int resetLastSceneType(final XiriCore core) {
        // Sets lastSceneType back to -1 so setScene no longer sees a previous type-2 scene;
        // returns -1.
        core.lastSceneType = -1;
        return -1;
    }
    
    public static XiriCore getInstance(final Context context) {
        // Only the main thread creates the instance, so creation always happens on one thread. Any
        // other thread sleeps 100 ms at a time until the instance appears, keeps waiting after an
        // interrupt (it only logs it), and blocks for as long as the main thread has not called
        // in.
        if (XiriCore.instance == null) {
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                Logger.debug("Xiri", "Xiri getinstance start create");
                XiriCore.instance = new XiriCore(context);
                Logger.debug("Xiri", "Xiri getinstance create");
            }
            else {
                Logger.debug("Xiri", "Xiri getinstance wait");
                while (XiriCore.instance == null) {
                    try {
                        Logger.debug("Xiri", "Xiri getinstance sleep");
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return XiriCore.instance;
    }
    
    private XiriCore(final Context context) {
        // Sentinel starting values: -123 as the dongle id, -111 as the empty volume slot, -1 for
        // token and dongle, and 17 for the translation mode.
        this.defaultDongleId = -123;
        this.isLetv = false;
        this.traMode = 17;
        this.ready = false;
        this.requestToken = -1;
        this.pendingIntent = null;
        this.inTvLive = false;
        this.inTvBack = false;
        this.tvLiveChannel = "";
        this.tvBackChannel = "";
        this.karaokeFlag = false;
        this.playbackFlag = false;
        this.savedVolume = -111;
        this.recordDongleId = -1;
        this.recorderFileManager = RecorderFileManager.getInstance();
        this.recording = false;
        this.silent = false;
        this.sceneList = new ArrayList();
        this.specialPackages = new String[] { "com.iflytek.openvoice.sample", "com.youban.xbldh", "com.iflytek.game.doudizhu", "com.boyaa.TVGames", "com.youban.xbldh", "com.iflytek.voiceddz.egame", "com.iflytek.voiceddz.iflygame", "com.iflytek.voiceddz", "com.iflytek.voiceTVGames.JSYD", "com.boyaa.TVDdz.KDXFlt", "com.iflytek.voiceTVgames.SC", "com.iflytek.television.hipanda", "com.iflytek.children.karaoke", "com.tinmanarts.JoJoSherlock", "com.iflytek.voiceTVGames.ch", "com.xiaobanlong.main" };
        // The callback objects are built before the view, the receiver registration, the NLP
        // parser and the dongle manager, because those receive the references.
        this.requestDispatcher = new RequestDispatcher(this);
        this.recognizeListener = new RecognizerCallback(this);
        this.ipcClient = new IpcClient();
        this.pluginCheckTask = new PluginInstallChecker(this);
        this.updateTask = new PreviewToastTask(this);
        this.initTask = new TamperWarningTask(this);
        this.receiver = new ConnectivityReceiver(this);
        this.dongleListener = new DongleKeyListener(this);
        this.inKaraoke = false;
        this.karaokeState = -1;
        this.karaokeType = -1;
        this.canRecord = true;
        this.paused = false;
        this.sticky = false;
        this.translateMode = false;
        this.modeFlag = false;
        this.forceShow = false;
        this.frecCallback = new FrontendViewCallback(this);
        this.viewCallback = new NearCommentCallback(this);
        Logger.debug("Xiri", "new Xiri() time=" + System.currentTimeMillis());
        this.context = context;
        this.tts = new TtsPlayer(this.context);
        // The view receives viewCallback, which was created just above.
        this.view = new VoiceViewController(context, this.viewCallback);
        final IntentFilter intentFilter = new IntentFilter(ViewHelper.BROADCAST_ACTION);
        // Receiver for the view's broadcast action. This class registers it in the constructor but
        // never unregisters it.
        this.context.registerReceiver(this.receiver, intentFilter);
        this.appManager = new AppManager(context);
        this.commandDispatcher = this.appManager.getDispatcher();
        this.nlpParser = new NlpParser(context, this.requestDispatcher);
        this.handler = new Handler();
        this.updateChecker = new UpdateChecker(this.context);
        // The static Xiri entry point gets the same dispatcher that NlpParser uses, so both report
        // to one listener.
        Xiri.setCallback(this.requestDispatcher);
        new SmartNotifyManager(context).register();
        Logger.debug("Xiri", "new Xiri() 1 time=" + System.currentTimeMillis());
        // The listener is added before DongleManager.init runs.
        DongleManager.getInstance().addListener(this.dongleListener);
        DongleManager.getInstance().init(context);
        Collector.getInstance().init(this.context);
        com.iflytek.xiri.control.EventManager.init(this.context.getApplicationContext());
        // Cached app data is uploaded only once a non-empty UUID is known; without one the
        // collector gets no UUID here.
        if (!TextUtils.isEmpty(DeviceInfo.getUuid(this.context))) {
            Collector.getInstance().setUuid(DeviceInfo.getUuid(this.context));
            Collector.getInstance().uploadCachedApps();
        }
        Logger.debug("Xiri", "new Xiri() ExtendManager starttime=" + System.currentTimeMillis());
        ExtendManager.getInstance(this.context);
        Logger.debug("Xiri", "new Xiri() ExtendManager endtime=" + System.currentTimeMillis());
        Logger.debug("Xiri", "new Xiri() 2 time=" + System.currentTimeMillis());
        final String readPersistentChannel = DeviceInfo.getChannel(this.context);
        // The channel is persisted unless it is the "~update" marker.
        if (!"~update".equals(readPersistentChannel)) {
            this.context.getSharedPreferences("dispatcher_channel", Context.MODE_PRIVATE).edit().putString("channel", readPersistentChannel).commit();
        }
        final String dispatchChannel = DeviceInfo.getDispatchChannel(this.context);
        Logger.debug("Xiri", "cc:" + dispatchChannel);
        // The channel compared here also changes behavior in getOpenVoicePackage, restoreVolume,
        // stopRecord and checkForUpdate. It turns off the automatic update check.
        if (!"iflytek-tcl".equals(dispatchChannel)) {
            Logger.debug("Xiri", "checkupdate");
            this.updateChecker.startCheck();
        }
        AppsCollector.getInstance(this.context).start();
        // Further startup work runs on its own thread so that it does not hold up the constructor.
        new Thread(new StartupTask(this)).start();
        // Three karaoke stream files are created if they are missing and are then made readable
        // and writable by every user. If creation fails, only a stack trace is printed and the
        // permission calls still run.
        final File file = new File("/data/data/tv.yuyin/KaraokeStream0");
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        file.setReadable(true, false);
        file.setWritable(true, false);
        final File file2 = new File("/data/data/tv.yuyin/KaraokeStream1");
        if (!file2.exists()) {
            try {
                file2.createNewFile();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        file2.setReadable(true, false);
        file2.setWritable(true, false);
        final File file3 = new File("/data/data/tv.yuyin/KaraokeStream2");
        if (!file3.exists()) {
            try {
                file3.createNewFile();
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
            }
        }
        file3.setReadable(true, false);
        file3.setWritable(true, false);
        if (this.karaokeManager == null) {
            this.karaokeManager = new KaraokeManager(this.context);
        }
        Logger.debug("Xiri", "writeUseCustomXiriCfg");
        // Mode 7 combines the world-readable, world-writeable and multi-process flags. The block
        // runs only while the "checkboxchanged" setting is false, and both channel branches write
        // type 0 and refresh the karaoke setting in the same way.
        if (!this.context.getSharedPreferences("DeviceSetting", 7).getBoolean("checkboxchanged", false)) {
            final SharedPreferences sharedPreferences = this.context.getSharedPreferences("USECUSTOMREMOTE", 7);
            if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("type", 0);
                edit.commit();
                KaraokeManager.updatePostKaraoke(this.context);
            }
            else {
                final SharedPreferences.Editor edit2 = sharedPreferences.edit();
                edit2.putInt("type", 0);
                edit2.commit();
                KaraokeManager.updatePostKaraoke(this.context);
            }
        }
        Logger.debug("Xiri", "new Xiri() end time=" + System.currentTimeMillis());
        // At most one of the two one-time tasks is posted: the version-name check is tested first,
        // and the signature check only when it fails.
        if (DeviceInfo.getVersionName(this.context).contains("$(SVNREV)")) {
            this.handler.post(this.updateTask);
        }
        else if (!DeviceInfo.hasExpectedSignature(this.context)) {
            this.handler.post(this.initTask);
        }
        // Starts the plugin check, which repeats every 15 s while the system plugin is not usable.
        this.handler.post(this.pluginCheckTask);
        // frecManager is assigned only here, near the end, so methods that read it depend on the
        // constructor having finished.
        this.frecManager = new FrecManager(this.context, this.frecCallback);
        this.frecManager.start();
        try {
            // isLetv needs the model check to match and the first three characters of the
            // release-version property, read as a number, to be above 5.8. For example "6.0.1"
            // gives 6.0, which is true, and "5.8.2" gives 5.8, which is false. A short or
            // non-numeric property throws, and the flag stays false.
            if (Build.MODEL.contains("Letv")) {
                if (Float.parseFloat(SystemPropUtil.get("ro.letv.release.version", "").substring(0, 3)) > 5.8) {
                    this.isLetv = true;
                }
            }
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
            this.isLetv = false;
        }
    }
    
    private void restoreVolume() {
        // On the special channel with a saved volume above 0, the platform call is tried first.
        // Success resets the slot to -111, and failure falls back to AudioManager and resets it to
        // -1111.
        if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
            if (this.savedVolume > 0) {
                if (PlatformFactory.getInstance(this.context).setVolumeWithoutUI(this.savedVolume)) {
                    this.savedVolume = -111;
                }
                else {
                    final AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
                    if (this.savedVolume > 0) {
                        Log.v("Xiri", "onRecEnd-------->vol:" + this.savedVolume);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                    }
                    this.savedVolume = -1111;
                }
                return;
            }
        }
        // Other channels, or a saved volume of 0 or less: a positive value is written back to the
        // music stream, and the slot always ends at -1111. For example, a saved 0 (music was
        // already silent) restores nothing.
        final AudioManager audioManager2 = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        if (this.savedVolume > 0) {
            Log.v("Xiri", "onRecEnd-------->vol:" + this.savedVolume);
            audioManager2.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        }
        this.savedVolume = -1111;
    }
    
    public final MainView getMainView() {
        // Returns null only when the view is null.
        return (this.view != null) ? ((VoiceViewController)this.view).getMainView() : null;
    }
    
    public final List getAppList(final String name) {
        return (this.appManager != null) ? this.appManager.queryApps(name) : null;
    }
    
    /**
     * Replaces the target by deleting and recreating it, copies in 1 KiB chunks, then makes the
     * copy readable and writable by every user. A missing source or any exception returns false
     * after logging.
     */
    private static boolean copyFile(final String from, final String to) {
        boolean success = true;
        try {
            final File file = new File(from);
            if (file.exists()) {
                final File file2 = new File(to);
                if (file2.exists()) {
                    file2.delete();
                }
                file2.createNewFile();
                final InputStream inputStream = new FileInputStream(from);
                final FileOutputStream fileOutputStream = new FileOutputStream(to);
                final byte[] array = new byte[1024];
                int read;
                while ((read = inputStream.read(array)) != -1) {
                    fileOutputStream.write(array, 0, read);
                }
                fileOutputStream.close();
                inputStream.close();
                file2.setReadable(true, false);
                file2.setWritable(true, false);
            }
            else {
                Logger.error("Xiri", from + " dosn't exist!");
                success = false;
            }
        }
        catch (Exception ex) {
            Logger.error("Xiri", "copy " + from + " to " + to + " failed!");
            ex.printStackTrace();
            success = false;
        }
        return success;
    }
    
    private String getOpenVoicePackage() {
        // Returns null while the main view is showing, so voice then always goes to the built-in
        // recognizers.
        if (((VoiceViewController)this.view).isMainViewShowing()) {
            return null;
        }
        // On the special channel, the fixed companion package is returned when it is installed,
        // the remote's version contains "_A002_", and translate mode is off.
        if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context)) && AppUtil.isPackageInstalled(this.context, "com.iflytek.xiri") && DongleManager.getInstance().getRcVersion().contains("_A002_") && !this.isTranslateMode()) {
            return "com.iflytek.xiri";
        }
        // Otherwise the top package must have an entry in the app map that has no record
        // activities. Only then can the fixed prefix or the specialPackages list select it.
        final String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
        if (TextUtils.isEmpty(topPackage)) {
            return null;
        }
        if (this.appManager == null) {
            return null;
        }
        if (this.appManager.getAppMap() == null) {
            return null;
        }
        if (this.appManager.getAppMap().get(topPackage) == null) {
            return null;
        }
        if (((CustomAppData)this.appManager.getAppMap().get(topPackage)).hasRecordActivities()) {
            return null;
        }
        if (topPackage.startsWith("tv.yuyin.edu.")) {
            return topPackage;
        }
        for (final String packageName : this.specialPackages) {
            if (topPackage.equals(packageName)) {
                return packageName;
            }
        }
        return null;
    }
    
    /**
     * Returns the matched package that the app map holds for the top package. It returns "" while
     * the main view shows, when there is no map or top package, or when the package has no entry.
     * startRecord and commitRecord treat any non-empty value as an open-voice package.
     */
    private String getAppName() {
        final String empty = "";
        if (((VoiceViewController)this.view).isMainViewShowing()) {
            return "";
        }
        final String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
        final HashMap appMap = this.appManager.getAppMap();
        String matchedPackage = empty;
        if (appMap != null) {
            matchedPackage = empty;
            if (!TextUtils.isEmpty(topPackage)) {
                final CustomAppData customAppData = (CustomAppData)appMap.get(topPackage);
                matchedPackage = empty;
                if (customAppData != null) {
                    matchedPackage = customAppData.getMatchedPackage();
                }
            }
        }
        return matchedPackage;
    }
    
    public final void startRecord(final int recognizerType, final String params, final int defaultDongleId) {
        // The dispatcher is notified before any check, so even a session that is refused resets
        // its state.
        this.requestDispatcher.onBegin();
        // The session proceeds only when AppUtil.isSetupComplete returns false; otherwise the
        // method does nothing after notifying the dispatcher.
        if (!AppUtil.isSetupComplete(this.context)) {
            // A third-party dongle without a name fails the session at once through the listener
            // with PRIORITY_NONE.
            if (DongleManager.getInstance().getDongleType(defaultDongleId) == DongleTypes.dongle_third_party && TextUtils.isEmpty(DongleManager.getInstance().getDongleName(defaultDongleId))) {
                this.recognizeListener.onFailure(XiriRecognizer.PRIORITY_NONE);
            }
            else {
                // Open-voice packages take priority over the built-in recognizers. One
                // OpenVoiceSession is created once and retargeted to the current package on each
                // start.
                final String openVoicePackage = this.getOpenVoicePackage();
                if (!TextUtils.isEmpty(openVoicePackage)) {
                    if (this.openVoice == null) {
                        this.openVoice = new OpenVoiceSession(this.context, openVoicePackage);
                    }
                    this.openVoice.setPackageName(openVoicePackage);
                    this.openVoice.start();
                    return;
                }
                final String appName = this.getAppName();
                if (!TextUtils.isEmpty(appName)) {
                    if (this.openVoice == null) {
                        this.openVoice = new OpenVoiceSession(this.context, appName);
                    }
                    this.openVoice.setPackageName(appName);
                    this.openVoice.start();
                    return;
                }
                // From here the built-in path runs. The first session's type is recorded once in
                // firstRecognizerType.
                XiriCore.currentRecognizerType = recognizerType;
                if (XiriCore.firstRecognizerType == -1) {
                    XiriCore.firstRecognizerType = XiriCore.currentRecognizerType;
                }
                GuideOverlay.getInstance(this.context).dismiss();
                // When the update checker says canShow is false, the session is flagged as
                // recording and frecManager is told, but no recognizer starts and the view stays
                // hidden.
                final boolean canShow = this.updateChecker.canShow();
                Logger.debug("UpdateXiri", "canShow:" + canShow);
                this.recording = true;
                this.frecManager.onRecordStart();
                if (!canShow) {
                    return;
                }
                this.recordDongleId = defaultDongleId;
                // Karaoke is stopped before the microphone is used, with a 50 ms pause on the
                // caller thread. stopRecord restarts it afterwards according to karaokeType.
                if (this.isKaraokeActive() && this.karaokeManager != null) {
                    this.karaokeManager.stop();
                    try {
                        Thread.sleep(50L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    Log.d("DongleRecorder12345678", "start 1 startRec");
                    SceneExitTip.getInstance(this.context).hide();
                    final boolean shown = QrGuiderWindow.getInstance(this.context).isShown();
                    final boolean guiderActive = QrGuiderWindow.getInstance(this.context).isGuiderActive();
                    if (shown && !guiderActive) {
                        QrGuiderWindow.getInstance(this.context).hide();
                    }
                    Logger.debug("Xiri", "--> startRec recognizerType=" + recognizerType);
                    // Without a UUID, the user sees the UUID prompt and no recognizer starts;
                    // speech output is stopped only after this check.
                    if (TextUtils.isEmpty(DeviceInfo.getUuid(this.context))) {
                        DeviceInfo.getPromptManager().showUuidPrompt();
                        return;
                    }
                    if (this.tts != null) {
                        this.tts.stop();
                    }
                    // Type 4369 selects the Xiri recognizer, 8738 the text one and 13107 the cloud
                    // one. Any other value keeps the previous session's recognizer, and when there
                    // is none yet, startRecognize throws and the catch at the end logs it.
                    if (recognizerType == 4369) {
                        if (this.xiriRecognizer == null) {
                            this.xiriRecognizer = new XiriRecognizer(this.context);
                        }
                        this.currentRecognizer = this.xiriRecognizer;
                    }
                    else if (recognizerType == 8738) {
                        if (this.textRecognizer == null) {
                            this.textRecognizer = new TextRecognizer(this.context);
                        }
                        this.currentRecognizer = this.textRecognizer;
                    }
                    else if (recognizerType == 13107) {
                        if (this.cloudRecognizer == null) {
                            this.cloudRecognizer = new CloudRecognizer(this.context);
                        }
                        this.currentRecognizer = this.cloudRecognizer;
                    }
                    // The token is raised and the old scene intent dropped before recognition
                    // starts, so a scene from an earlier session is not read for this one.
                    ++this.requestToken;
                    this.pendingIntent = null;
                    this.currentRecognizer.startRecognize(this.recognizeListener, params, defaultDongleId);
                    // When the plugin needs installing, it is installed silently if the system
                    // service is valid, otherwise on a thread if the manager package is present.
                    // Otherwise a dialog is shown whose callback receives this session's type and
                    // params.
                    if (PluginInstaller.needInstall(this.context)) {
                        if (SystemSignApkManager.getInstance(this.context).isSystemServiceValid()) {
                            PluginInstaller.getInstance(this.context).installSilently();
                        }
                        else if (AppUtil.isPackageInstalled(this.context, "com.ralsadex.tvos.tvmanager")) {
                            PluginInstaller.getInstance(this.context).installByThread();
                        }
                        else {
                            PluginInstaller.getInstance(this.context.getApplicationContext()).show(new DelayedCallback(this, recognizerType, params));
                        }
                    }
                    else if (TextUtils.isEmpty(SystemSignApkManager.getInstance(this.context).getPluginName())) {
                        // The guide overlay appears at most once: show_count goes from 0 to 1 on
                        // the first time the plugin name is empty.
                        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("guider_tip", Context.MODE_PRIVATE);
                        if (sharedPreferences.getInt("show_count", 0) == 0) {
                            sharedPreferences.edit().putInt("show_count", 1).commit();
                            GuideOverlay.getInstance(this.context).show();
                        }
                    }
                    this.view.show();
                    // Only the 4369 and 13107 recognizers mute music. A volume is saved only while
                    // the slot is negative, so a second start before restoreVolume keeps the first
                    // value. For example, volume 12 is saved and set to 0; a starting volume of 0
                    // is saved as 0 and left as it is.
                    if (recognizerType == 4369 || recognizerType == 13107) {
                        Log.v("Xiri", "_________mute..()");
                        // A platform reading of -256 switches to the AudioManager music stream for
                        // both saving and muting.
                        if (PlatformFactory.getInstance(this.context).getVolumeWithoutUI() != -256) {
                            Log.v("Xiri", "mute() in");
                            if (this.savedVolume < 0) {
                                this.savedVolume = PlatformFactory.getInstance(this.context).getVolumeWithoutUI();
                            }
                            if (this.savedVolume != 0) {
                                PlatformFactory.getInstance(this.context).setVolumeWithoutUI(0);
                            }
                        }
                        else {
                            Log.v("Xiri", "__________mute() out tcl2");
                            final AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
                            Log.v("Xiri", "onEnd-------->vol:" + this.savedVolume);
                            if (this.savedVolume < 0) {
                                this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                            Log.v("Xiri", "onEnd-------->2vol:" + this.savedVolume);
                            if (this.savedVolume != 0) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            }
                        }
                    }
                    // One query goes only to the top package and one goes to every receiver. Both
                    // carry this session's token and this app's package name.
                    final Intent intent = new Intent("com.iflytek.xiri2.topActivity.QUERY");
                    intent.setPackage(TopActivityMonitor.getInstance(this.context).getTopPackage());
                    intent.putExtra("_token", this.requestToken);
                    intent.putExtra("pkgname", this.context.getPackageName());
                    this.context.sendBroadcast(intent);
                    Logger.debug("XiriScene", "sendBroadcast to " + intent.getPackage() + "  action=" + intent.getAction());
                    final Intent intent2 = new Intent("com.iflytek.xiri2.allActivity.QUERY");
                    intent2.putExtra("_token", this.requestToken);
                    intent2.putExtra("pkgname", this.context.getPackageName());
                    this.context.sendBroadcast(intent2);
                }
                catch (Exception ex2) {
                    // Any exception from the steps above is printed and ends the session start
                    // without rethrowing.
                    ex2.printStackTrace();
                }
            }
        }
    }
    
    public final void commitRecord() {
        Logger.debug("Xiri", "commitRec()");
        // The open-voice checks mirror startRecord: an existing session tied to either kind of
        // package is stopped. Otherwise volume is restored and the current recognizer gets
        // onBegin.
        final String openVoicePackage = this.getOpenVoicePackage();
        if (this.openVoice != null && !TextUtils.isEmpty(openVoicePackage)) {
            this.openVoice.stop();
        }
        else if (this.openVoice != null && !TextUtils.isEmpty(this.getAppName())) {
            this.openVoice.stop();
        }
        else {
            this.restoreVolume();
            if (this.currentRecognizer != null) {
                this.currentRecognizer.onBegin();
            }
        }
    }
    
    public final void cancelRecord() {
        Logger.debug("Xiri", "cancelRec()");
        // Volume is restored in every case. The recognizer end and the speech stop are skipped
        // while frecManager is active, and the prompt is shown whenever a view exists.
        this.restoreVolume();
        if (!this.frecManager.isActive()) {
            if (this.currentRecognizer != null) {
                this.currentRecognizer.onEnd();
            }
            if (this.tts != null) {
                this.tts.stop();
            }
        }
        if (this.view != null) {
            this.view.showPrompt();
        }
    }
    
    public final void setScene(final Intent pendingIntent, final int sceneType) {
        // While frecManager is active, a type-1 scene cannot replace the intent right after a
        // type-2 scene, type 3 fills only an empty slot, and type 2 always wins. For example, 2
        // then 1 keeps the type-2 intent.
        if (this.frecManager.isActive()) {
            if (sceneType == 1 && this.lastSceneType != 2) {
                this.pendingIntent = pendingIntent;
            }
            else if (sceneType == 3 && this.pendingIntent == null) {
                this.pendingIntent = pendingIntent;
            }
            else if (sceneType == 2) {
                this.pendingIntent = pendingIntent;
            }
            // lastSceneType records every type while frecManager is active, including types that
            // did not change the intent.
            this.lastSceneType = sceneType;
        }
        else if (sceneType == 1) {
            this.pendingIntent = pendingIntent;
        }
        else if (sceneType == 3) {
            this.pendingIntent = pendingIntent;
        }
        else if (sceneType == 2) {
            this.pendingIntent = pendingIntent;
        }
        Logger.debug("Xiri", "--->>>>>>>> command setScene = " + this.pendingIntent.getStringExtra("_scene"));
    }
    
    public final void addTvLiveScene(final String tvLiveChannel) {
        Logger.debug("Xiri", "addTVLiveScene channelname" + tvLiveChannel);
        // The live-TV flag feeds getSceneFlag and accepts type-65554 results in isResultAccepted.
        this.inTvLive = true;
        this.tvLiveChannel = tvLiveChannel;
    }
    
    public final void removeTvLiveScene() {
        this.inTvLive = false;
        this.tvLiveChannel = "";
    }
    
    public final boolean isTvLive() {
        return this.inTvLive;
    }
    
    public final String getTvLiveChannel() {
        return this.tvLiveChannel;
    }
    
    public final boolean isTvBack() {
        return this.inTvBack;
    }
    
    public final String getTvBackChannel() {
        return this.tvBackChannel;
    }
    
    public final void addTvBackScene(final String tvBackChannel) {
        Logger.debug("Xiri", "addTVBackScene channelname" + tvBackChannel);
        this.inTvBack = true;
        this.tvBackChannel = tvBackChannel;
    }
    
    public final void removeTvBackScene() {
        this.inTvBack = false;
        this.tvBackChannel = "";
    }
    
    public final int getRequestToken() {
        return this.requestToken;
    }
    
    public final boolean isAudioReady() {
        return SystemSignApkManager.getInstance(this.context).isSystemServiceValid();
    }
    
    public final void sendBundle(final Bundle bundle, final String target) {
        // The send is static; the instance call before it only looks the manager up with this
        // context.
        SystemSignApkManager.getInstance(this.context);
        SystemSignApkManager.send(bundle, target);
    }
    
    public final void reset() {
        // Order: cancel the recognizer and restore volume first, then reset the dispatcher, then
        // hide the view.
        this.cancelRecord();
        this.requestDispatcher.onBegin();
        this.view.hide();
    }
    
    public final void stopRecord() {
        // The opposite guard from startRecord: it returns at once when setup is complete.
        if (AppUtil.isSetupComplete(this.context)) {
            return;
        }
        final String openVoicePackage = this.getOpenVoicePackage();
        // On the special channel, translate mode ends with a silent short click and a cancel, and
        // skips the open-voice and karaoke steps.
        if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context)) && this.isTranslateMode()) {
            if (this.view != null) {
                this.view.onShortClickSilently();
            }
            this.cancelRecord();
            return;
        }
        // On the special channel, stopping an open-voice session ends the method. On other
        // channels it goes on to the short click, the cancel and the karaoke restart as well.
        if (this.openVoice != null && !TextUtils.isEmpty(openVoicePackage)) {
            this.openVoice.stop();
            if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
                return;
            }
        }
        if (this.openVoice != null && !TextUtils.isEmpty(this.getAppName())) {
            this.openVoice.stop();
            if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
                return;
            }
        }
        if (this.view != null) {
            this.view.onShortClick();
        }
        this.cancelRecord();
        // Restarts the karaoke that startRecord stopped: type 1 uses the current dongle and type 0
        // uses id -123. When karaokeType is -1, nothing restarts.
        if (this.isKaraokeActive() && this.karaokeManager != null && this.karaokeType != -1) {
            if (this.karaokeType == 1) {
                this.karaokeManager.start(DongleManager.getInstance().getCurrentDongleId());
            }
            else if (this.karaokeType == 0) {
                this.karaokeManager.start(-123);
            }
        }
    }
    
    public final void showResult(final String text, final int type) {
        // Feedback is suppressed while frecManager is active, unless forceShow is set.
        if (!this.frecManager.isActive() || this.forceShow) {
            this.view.showFeedBack(text, type);
        }
    }
    
    public final void showHint(final String text) {
        this.view.showAppText(text);
    }
    
    public final void showPrompt(final String text) {
        // Shown through the view's end state with code 4097.
        this.view.showEnd(4097, text);
    }
    
    public final void showTitle(final String text) {
        this.view.showUserText(text);
    }
    
    public final void setAppCategory(final String category) {
        if (this.appManager != null) {
            this.appManager.onAppChange(category);
        }
    }
    
    public final void speak(final String text, final TtsListener listener) {
        this.tts.speak(text, false, listener);
    }
    
    public final void speakAndWait(final String text, final TtsListener listener) {
        this.tts.speak(text, true, listener);
    }
    
    public final void attachView(final int x, final int y, final View view) {
        this.view.showAnchored(x, y, view);
    }
    
    public final String getSceneType() {
        // Checked in order of priority: translate mode, then view state 4098, then the top app's
        // data, then known activities and packages, then the type from ExtendManager.
        String scene = "";
        if (this.isTranslateMode()) {
            return "translate";
        }
        if (4098 == this.getViewState()) {
            return "dispatcher";
        }
        final String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
        CustomAppData customAppData = null;
        final HashMap appMap = this.appManager.getAppMap();
        if (appMap != null) {
            customAppData = (CustomAppData)appMap.get(topPackage);
        }
        // For an app with data, a recognized pre-scene tag is mapped to a scene name. An
        // unrecognized tag gives "".
        if (customAppData != null && customAppData.hasLocalOrGlobalData()) {
            final String preScene = customAppData.getPreScene();
            if (!TextUtils.isEmpty(preScene)) {
                if ("_VIDEO".equals(preScene)) {
                    scene = "video";
                }
                else if ("_APP".equals(preScene)) {
                    scene = "app";
                }
                else if ("_MUSIC".equals(preScene)) {
                    scene = "music";
                }
                else if ("_APPSTORE".equals(preScene)) {
                    scene = "appstore";
                }
                else if ("_WEATHER".equals(preScene)) {
                    scene = "weather";
                }
                else if ("_STOCK".equals(preScene)) {
                    scene = "stock";
                }
                else if ("_WEBSITE".equals(preScene)) {
                    scene = "website";
                }
                else if ("_DOUDIZHU".equals(preScene)) {
                    scene = "doudizhu";
                }
                else if ("_MAHJONG".equals(preScene)) {
                    scene = "mahjong";
                }
            }
            else if (customAppData.getCommandMap() != null) {
                if (customAppData.getCommandMap().containsKey("_video")) {
                    scene = "video";
                }
                else if (customAppData.getCommandMap().containsKey("$P(_MUSIC)")) {
                    scene = "music";
                }
                else if (customAppData.getCommandMap().containsKey("_tv_live")) {
                    scene = "tv_live";
                }
                else if (customAppData.getCommandMap().containsKey("$P(_APP)")) {
                    scene = "app";
                }
                else if (customAppData.getCommandMap().containsKey("_APPSTORE")) {
                    scene = "appstore";
                }
                else if (customAppData.getCommandMap().containsKey("$P(_WEATHER)")) {
                    scene = "weather";
                }
                else if (customAppData.getCommandMap().containsKey("$P(_STOCK)")) {
                    scene = "stock";
                }
                else {
                    scene = "video";
                }
            }
            return scene;
        }
        final String topActivity = TopActivityMonitor.getInstance(this.context).getTopActivity();
        if ("tv.yuyin.app.video.VideoSearchActivity".equals(topActivity) || "tv.yuyin.home.HomeActivity".equals(topActivity) || "tv.yuyin.home.search.SearchActivity".equals(topActivity)) {
            return "video";
        }
        if ("com.meishi_tv".equals(topPackage)) {
            return "cookbook";
        }
        if ("com.android.dazhihui".equals(topPackage)) {
            return "stock";
        }
        // Type 0 gives "" and types 1, 2, 3 and 5 map to names. Any other value, 4 included, gives
        // "shopping".
        switch (ExtendManager.getInstance(this.context).getAppType(topPackage, topActivity)) {
            case 1: {
                return "video";
            }
            case 2: {
                return "tv_live";
            }
            case 3: {
                return "shopping";
            }
            case 5: {
                return "music";
            }
            case 0: {
                return "";
            }
            default: {
                return "shopping";
            }
        }
    }
    
    public final HashMap getAppMap() {
        return (this.appManager != null) ? this.appManager.getAppMap() : null;
    }
    
    public final void setPendingScene(final String scene) {
        this.pendingScene = scene;
    }
    
    public static boolean isDisabled() {
        return false;
    }
    
    public final String getSceneTag() {
        // Returns "" when there is no app map, and null when the top package has no entry. An
        // entry with an empty pre-scene but a "$P(_MUSIC)" command becomes "_MUSIC".
        final String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
        if (this.appManager.getAppMap() == null) {
            return "";
        }
        if (this.appManager == null) {
            return "";
        }
        if (this.appManager.getAppMap() == null) {
            return "";
        }
        final CustomAppData customAppData = (CustomAppData)this.appManager.getAppMap().get(topPackage);
        if (customAppData != null) {
            String preScene = customAppData.getPreScene();
            if (TextUtils.isEmpty(preScene) && customAppData.getCommandMap() != null && customAppData.getCommandMap().containsKey("$P(_MUSIC)")) {
                preScene = "_MUSIC";
            }
            return preScene;
        }
        return null;
    }
    
    public final String getSceneParam() {
        // Reads the "_scene" extra of the pending intent; getAction below reads "action" in the
        // same way.
        return (this.pendingIntent != null) ? this.pendingIntent.getStringExtra("_scene") : "";
    }
    
    public final String getAction() {
        return (this.pendingIntent != null) ? this.pendingIntent.getStringExtra("action") : "";
    }
    
    public final void setKaraoke(final boolean karaokeFlag) {
        this.karaokeFlag = karaokeFlag;
    }
    
    public final void setPlayback(final boolean playbackFlag) {
        this.playbackFlag = playbackFlag;
    }
    
    public final boolean isPlayback() {
        return this.playbackFlag;
    }
    
    public final List getAllApps() {
        return this.appManager.getAppList();
    }
    
    public final void setTranslateMode(final boolean translateMode) {
        // The view is told immediately, so its translating state follows the flag.
        this.translateMode = translateMode;
        ((VoiceViewController)this.view).setTranslating(this.translateMode);
    }
    
    public final boolean isTranslateMode() {
        // Reported as false while the main view is showing, even when the flag is set.
        final boolean mainViewShowing = ((VoiceViewController)this.view).isMainViewShowing();
        return this.translateMode && !mainViewShowing;
    }
    
    public final void setModeFlag(final boolean modeFlag) {
        this.modeFlag = modeFlag;
    }
    
    public final boolean getModeFlag() {
        return this.modeFlag;
    }
    
    private synchronized boolean startUsbRecord(final boolean inKaraoke) {
        // Entering karaoke without a USB device fails and sends nothing. Otherwise a bundle is
        // always sent to the karaoke target: stop when leaving while in karaoke, start with card,
        // device and output sample rate when entering while not in karaoke, and empty in any other
        // case.
        boolean success = true;
        Logger.debug("Xiri", "start record " + inKaraoke + ", try usb devices");
        final AudioDevice usbDevice = KaraokeDeviceManager.findUsbDevice();
        if (usbDevice == null && inKaraoke) {
            Logger.error("Xiri", "no valid usb device");
            success = false;
        }
        else {
            final Bundle bundle = new Bundle();
            if (!inKaraoke && this.inKaraoke) {
                bundle.putString("cmd", "alsarecord_stop");
            }
            if (inKaraoke && !this.inKaraoke) {
                bundle.putInt("card", usbDevice.getCard());
                bundle.putInt("device", usbDevice.getDevice());
                bundle.putString("cmd", "alsarecord_start");
                bundle.putInt("presamplerate", Integer.parseInt(((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).getProperty("android.media.property.OUTPUT_SAMPLE_RATE")));
            }
            getInstance(this.context).sendBundle(bundle, "KARAOKE");
        }
        return success;
    }
    
    public final synchronized void setInKaraoke(final boolean inKaraoke) {
        // The requested state becomes 1 to enter and 2 to leave, and a repeat of the current state
        // returns at once. supported starts at 2, so the toast fires only when a check below sets
        // it to 0.
        int state = 1;
        int supported = 2;
        if (!inKaraoke) {
            state = 2;
        }
        if (this.karaokeState == state) {
            return;
        }
        this.karaokeType = -1;
        this.karaokeState = state;
        // The dongle and device-list paths run only when leaving, or when the USB start failed. A
        // successful USB start skips them.
        if (!this.startUsbRecord(inKaraoke) || !inKaraoke) {
            if (!inKaraoke && this.karaokeManager != null && this.inKaraoke) {
                this.karaokeManager.stop();
            }
            if (inKaraoke && this.karaokeManager != null && !this.inKaraoke) {
                Logger.debug("Xiri", "setInKaraoke start dongleid=" + DongleManager.getInstance().getCurrentDongleId());
                if (DongleManager.getInstance().isConnected()) {
                    String rcVersion = DongleManager.getInstance().getRcVersion();
                    // The remote version is read a second time if the first read is null. A
                    // version that is still null parses to -1.
                    if (rcVersion == null) {
                        rcVersion = DongleManager.getInstance().getRcVersion();
                    }
                    final int rcCode = parseRcCode(rcVersion);
                    Logger.debug("Xiri", "setInKaraoke start rc_code=" + rcCode);
                    // Remote code 1010 or higher starts karaoke on the connected dongle. For
                    // example, "a_b_1012x" gives 1012 and starts it, while a lower or unparsable
                    // code marks it unsupported.
                    if (rcCode >= 1010) {
                        supported = 1;
                        this.karaokeType = 1;
                        this.karaokeManager.start(DongleManager.getInstance().getCurrentDongleId());
                    }
                    else {
                        supported = 0;
                    }
                }
                else {
                    // With no dongle connected, the device list stored by another package is
                    // checked, but only when the custom-remote type is 1. Read or parse errors are
                    // printed, and supported stays 0.
                    supported = 0;
                    try {
                        if (this.context.getSharedPreferences("USECUSTOMREMOTE", 7).getInt("type", 0) == 1) {
                            final SharedPreferences sharedPreferences = this.context.createPackageContext("com.iflytek.xiri", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("DEVICES", 7);
                            if (sharedPreferences != null) {
                                final String string = sharedPreferences.getString("devices", "");
                                Logger.debug("Xiri", "xiri devices info =" + string);
                                final JSONArray jsonArray = new JSONArray(string);
                                if (jsonArray.length() > 0) {
                                    int index = 0;
                                    while (true) {
                                        if (index >= jsonArray.length()) {
                                            break;
                                        }
                                        final JSONObject jsonObject = jsonArray.getJSONObject(index);
                                        final String rcVersion = jsonObject.optString("rc_ver", "");
                                        final String dongleVersion = jsonObject.optString("dongle_ver", "");
                                        final int rcCode2 = parseRcCode(rcVersion);
                                        final int dongleCode = parseRcCode(dongleVersion);
                                        Logger.debug("Xiri", "rc_code=" + rcCode2 + " dongle_code=" + dongleCode);
                                        // Each entry whose rc_ver code is 1010 or higher calls
                                        // start(-123) and marks support, so several qualifying
                                        // entries start karaoke more than once. The dongle_ver
                                        // code is only logged.
                                        int next = supported;
                                        if (rcCode2 >= 1010) {
                                            this.karaokeType = 0;
                                            this.karaokeManager.start(-123);
                                            next = 1;
                                        }
                                        ++index;
                                        supported = next;
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (supported == 0) {
                    Toast.makeText(this.context, "\u6ca1\u6709\u652f\u6301K\u6b4c\u7684\u9065\u63a7\u5668\uff01", Toast.LENGTH_LONG).show();
                }
            }
        }
        // inKaraoke is updated whatever the outcome, so startUsbRecord compares against the
        // request even when the start failed.
        this.inKaraoke = inKaraoke;
    }
    
    public final synchronized void setKaraokeMode(final boolean inKaraoke, final boolean playback) {
        Logger.debug("Xiri", "setInKaraoke: isInKaraoke=" + inKaraoke + ", playback = " + playback);
        // In playback, start or stop commands go to the system side, and entering needs a selected
        // device. Otherwise a local KaraokePlayer is opened or closed, and a failed open drops the
        // player.
        if (playback) {
            final Bundle bundle = new Bundle();
            if (inKaraoke) {
                bundle.putString("cmd", "start");
                final AudioDevice selectedDevice = KaraokeDeviceManager.getInstance(this.context).getSelectedDevice();
                bundle.putInt("card", selectedDevice.getCard());
                bundle.putInt("device", selectedDevice.getDevice());
            }
            else {
                bundle.putString("cmd", "stop");
            }
            this.sendBundle(bundle, "KARAOKE");
        }
        else if (inKaraoke) {
            if (this.karaokePlayer == null) {
                this.karaokePlayer = new KaraokePlayer(this.context);
            }
            if (this.karaokePlayer.open(-1, -1, KaraokeConstants.bufsize_pcmmusic, KaraokeConstants.bufsize_pcmvoice, KaraokeConstants.bufsize_pcmmusic)) {
                Logger.debug("Xiri", "KaraokePlayer open success");
            }
            else {
                Logger.error("Xiri", "KaraokePlayer open failed");
                this.karaokePlayer = null;
            }
        }
        else if (this.karaokePlayer != null) {
            this.karaokePlayer.close();
            this.karaokePlayer = null;
        }
    }
    
    // Reads the four-digit number at the start of the third '_'-separated part, or -1.
    private static int parseRcCode(final String version) {
        int code = -1;
        try {
            // For example, "ab_cd_1012ef" gives third part "1012ef" and so 1012. A null input,
            // fewer than three parts, a part shorter than four characters or non-digits all leave
            // -1.
            code = Integer.parseInt(version.split("_")[2].substring(0, 4), 10);
        }
        catch (Exception ex) {}
        return code;
    }
    
    public final boolean isKaraokeActive() {
        // Only state 1 is active, so -1 and 2 both report false.
        switch (this.karaokeState) {
            default: {
                return false;
            }
            case 1: {
                return true;
            }
        }
    }
    
    public final void disableRecord() {
        this.canRecord = false;
    }
    
    public final void setPaused(final boolean paused) {
        this.paused = paused;
    }
    
    public final boolean isPaused() {
        return this.paused;
    }
    
    public final void setSticky(final boolean sticky) {
        this.sticky = sticky;
    }
    
    public final void checkForUpdate() {
        // Checks immediately unless the special channel is set.
        if (this.updateChecker != null && !"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
            this.updateChecker.checkNow();
        }
    }
    
    public final void setTraMode(final int traMode) {
        // Broadcasts only on a real change and only once a context exists.
        if (this.traMode != traMode && this.context != null) {
            this.traMode = traMode;
            final Intent intent = new Intent("tv.yuyin.translate.inforeciever");
            intent.putExtra("real_action", "setTraMode");
            intent.putExtra("iparam1", this.traMode);
            this.context.sendBroadcast(intent);
        }
    }
    
    public final int getTraMode() {
        return this.traMode;
    }
    
    public final VoiceViewController getView() {
        return (VoiceViewController)this.view;
    }
    
    public final int getViewState() {
        // Returns the view's current code; getSceneType compares it with 4098.
        return ((VoiceViewController)this.view).getCurrentCode();
    }
    
    final boolean isOnHome() {
        // True when the top package provides any activity that resolves the MAIN action with the
        // HOME category. An empty top package matches no such activity.
        final String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        final Iterator<ResolveInfo> iterator = this.context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
        while (iterator.hasNext()) {
            if (iterator.next().activityInfo.packageName.equals(topPackage)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isTranslateSupported() {
        // True when the dongle supports translation or the model name contains a fixed substring,
        // compared in lower case.
        return DongleManager.getInstance().isFunctionSupported(DongleManager.FunctionType.function_translate) || DeviceInfo.getModel().toLowerCase().contains("iflybox");
    }
    
    public final void setYosAddresses(final ArrayList list) {
        if (this.appManager != null) {
            Logger.debug("Xiri", "setYosAddrList");
            this.appManager.scanApps(list);
        }
    }
    
    public final void sendTvAvKey() {
        // The null check is on the instance, but the key goes out through the static sendKey.
        if (this.ipcClient != null) {
            IpcClient.sendKey(this.tvAvKey, DongleKeyDefines.key_tv_av.ordinal());
        }
    }
    
    public final boolean isLetv() {
        return this.isLetv;
    }
    
    public final List getRawTextApps() {
        // Returns null without an app manager or map, and an empty list when no app qualifies.
        // Otherwise it lists the packages whose command map has the "$P(_RAWTEXT)" key.
        if (this.appManager == null) {
            return null;
        }
        final ArrayList<String> list = new ArrayList<String>();
        final HashMap appMap = this.appManager.getAppMap();
        if (appMap == null || appMap.keySet() == null) {
            return null;
        }
        for (final String packageName : (Set<String>)appMap.keySet()) {
            final CustomAppData customAppData = (CustomAppData)appMap.get(packageName);
            if (customAppData == null) {
                continue;
            }
            final HashMap commandMap = customAppData.getCommandMap();
            if (commandMap == null) {
                continue;
            }
            if (!commandMap.containsKey("$P(_RAWTEXT)")) {
                continue;
            }
            list.add(packageName);
        }
        return list;
    }
    
    public final String getSceneId() {
        // Returns whatever result text NlpParser last holds.
        return this.nlpParser.getResultText();
    }
    
    public final void launchCategory(final String category) {
        Logger.debug("Xiri", "App Category '" + category + "' Launched");
        // "video" opens the home activity with the new-task flag, which startActivity needs from a
        // non-activity context. Matching ignores case, and categories not listed are only logged.
        if (category.equalsIgnoreCase("video")) {
            final Intent intent = new Intent(this.context, HomeActivity.class);
            intent.addFlags(268435456);
            this.context.startActivity(intent);
        }
        else if (category.equalsIgnoreCase("tvlive")) {
            // The live-TV, TV-playback and music categories feed a fixed NLP XML result straight
            // into the recognizer listener, so they take the same path as a spoken result.
            this.recognizeListener.onResult("<?xml version=\"1.0\" encoding=\"utf-8\"?><nlp><version>2.1.0.1027</version><rawtext>\u7535\u89c6\u76f4\u64ad</rawtext><result><focus>tvchannel</focus><object><intention>clear</intention></object></result><traceinfo>{\"name\":\"nlu\",\"result\":[{\"score\":1,\"match_info\":{\"value\":\"------\",\"type\":\"gparser_path\"}}]}</traceinfo></nlp>");
        }
        else if (category.equalsIgnoreCase("tvback")) {
            this.recognizeListener.onResult("<?xml version=\"1.0\" encoding=\"utf-8\"?><nlp><version>2.1.0.1027</version><rawtext>\u7535\u89c6\u56de\u770b</rawtext><result><focus>video</focus><object><category>\u7535\u89c6</category><intention>clear</intention></object><action><operation>look_back</operation></action></result><traceinfo>{\"name\":\"nlu\",\"result\":[{\"score\":1,\"match_info\":{\"value\":\"------\",\"type\":\"gparser_path\"}}]}</traceinfo></nlp>");
        }
        else if (category.equalsIgnoreCase("music")) {
            this.recognizeListener.onResult("<?xml version=\"1.0\" encoding=\"utf-8\"?><nlp><version>2.1.0.1027</version><rawtext>\u6211\u8981\u542c\u97f3\u4e50</rawtext><result><focus>music</focus><action><operation>play</operation></action><object><intention>clear</intention></object></result><traceinfo>{\"name\":\"nlu\",\"result\":[{\"score\":1,\"match_info\":{\"value\":\"------\",\"type\":\"gparser_path\"}}]}</traceinfo></nlp>");
        }
    }
    
    // The members below are the names other callers use for the methods above.

    public final void feedBack(final String text, final int type) {
        this.showResult(text, type);
    }

    public final int getToken() {
        return this.getRequestToken();
    }

    public final void exit() {
        this.reset();
    }

    public final void runInSystem(final Bundle bundle, final String target) {
        this.sendBundle(bundle, target);
    }

    public final boolean canRunInSystem() {
        return this.isAudioReady();
    }

    public final void startRec(final int recognizerType, final String params, final int defaultDongleId) {
        this.startRecord(recognizerType, params, defaultDongleId);
    }

    public final void commitRec() {
        this.commitRecord();
    }

    public final void shortClick() {
        this.stopRecord();
    }

    public final boolean isTVLive() {
        return this.isTvLive();
    }

    public final boolean isLiveState() {
        return this.isTvLive();
    }

    public final String getTVLiveChannelname() {
        return this.getTvLiveChannel();
    }

    public final boolean isTVBack() {
        return this.isTvBack();
    }

    public final boolean isPlaybackState() {
        return this.isTvBack();
    }

    public final String getTVBackChannelname() {
        return this.getTvBackChannel();
    }

    public final void showAppText(final String text) {
        this.showHint(text);
    }

    public final void showMessage(final String text, final TtsListener listener) {
        // Speaks only when a listener is given. The one-argument speak below still speaks, with a
        // null listener.
        this.showHint(text);
        if (listener != null) {
            this.speak(text, listener);
        }
    }

    public final void showTip(final String text, final TtsListener listener) {
        this.showMessage(text, listener);
    }

    public final void speak(final String text) {
        this.speak(text, null);
    }

    public final void showUserText(final String text) {
        this.showTitle(text);
    }

    public final void showAppView(final int x, final int y, final View view) {
        this.attachView(x, y, view);
    }

    public final void showView(final int x, final int y, final View view) {
        this.attachView(x, y, view);
    }

    public final void stopSpeaking() {
        // Stops speech only; the view and the recognizer are left as they are.
        if (this.tts != null) {
            this.tts.stop();
        }
    }

    public final boolean isMuted() {
        return this.silent;
    }

    public final boolean isActivityMode() {
        // Returns the flag set through setModeFlag.
        return this.getModeFlag();
    }

    public final boolean isTestTool() {
        // Returns the paused flag set through setPaused.
        return this.isPaused();
    }

    public final void menuUpdateCheck() {
        this.checkForUpdate();
    }

    public final List getFeedbackList() {
        // Can be null; see getRawTextApps.
        return this.getRawTextApps();
    }

    public final String getTopScene() {
        return this.getSceneType();
    }

    public final String getPreScene() {
        return this.getSceneTag();
    }

    public final boolean isDeviceRoot() {
        return com.iflytek.xiri.control.EventManager.isRoot();
    }

    public final String getScene() {
        return this.getSceneParam();
    }

    static {
        // Both recognizer-type statics start at -1. startRecord relies on that to record the first
        // session's type.
        XiriCore.needSetTimeKey = "needsetime";
        XiriCore.firstRecognizerType = -1;
        XiriCore.currentRecognizerType = -1;
        XiriCore.imeTag = "IME";
        XiriCore.enabled = true;
    }
}
