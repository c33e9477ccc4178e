/*
 * Routes each voice-UI event either to a registered app or to the built-in MainView. A fixed table
 * of app entries, the foreground package and activity supplied by a top-activity listener, and a
 * translation flag decide through getAvailableApp whether an external app is the target; if so
 * VoiceIntentSender forwards the event as an intent, otherwise the lazily created MainView renders
 * it. While MainView is on screen, later events stay with it, because getAvailableApp returns null
 * whenever it is added.
 */
package tv.yuyin.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

public class VoiceViewController implements VoiceViewListener {
    static final String TAG = VoiceViewController.class.getSimpleName();
    final Context context;
    private final HashMap appConfigs;
    private MainView mainView = null;
    String fromActivity = "";
    /**
     * Session token sent with each forwarded intent; show bumps it, so the first session uses
     * 1001.
     */
    int talkToken = 1000;
    private VoiceIntentSender intentSender;
    private ActionCallback viewHost;
    /**
     * Set through setTranslating; when true the own-package entry is chosen regardless of the
     * foreground app.
     */
    private boolean isTranslate;
    String fromPackage = "";

    public VoiceViewController(Context context, ActionCallback callback) {
        this.context = context;
        this.viewHost = callback;
        appConfigs = new HashMap<>();
        // Own-package entry, used for translation, limited to one activity and carrying code 4097.
        AppConfig config = new AppConfig(this, (byte) 0);
        config.packageName = "tv.yuyin";
        List voicedAct = new ArrayList(1);
        voicedAct.add("tv.yuyin.view.translate.TranslateActivity");
        config.activities = voicedAct;
        config.code = 4097;
        appConfigs.put(config.packageName, config);
        AppConfig egame = new AppConfig(this, (byte) 0);
        egame.packageName = "com.iflytek.voiceddz.egame";
        List actes = new ArrayList(1);
        actes.add("com.boyaa.application.TVGames");
        egame.activities = actes;
        egame.code = 4098;
        appConfigs.put(egame.packageName, egame);
        // An empty activity list means any activity of this package qualifies.
        AppConfig ddz = new AppConfig(this, (byte) 0);
        ddz.packageName = "com.iflytek.game.doudizhu";
        ddz.code = 4098;
        ddz.activities = new ArrayList();
        appConfigs.put(ddz.packageName, ddz);
        intentSender = new VoiceIntentSender(this, (byte) 0);
        // start监听
        TopActivityMonitor.getInstance(context).addListener(new PackageInfoListener(this));
    }

    @Override
    public final void show() {
        Logger.debug(TAG, "show");
        // Incremented before routing, so even a MainView session advances the token.
        talkToken++;
        AppConfig config = this.getAvailableApp();
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.start();
        } else {
            this.getMainView().show();
        }
    }

    @Override
    public final void updateVolume(int volume) {
        AppConfig config = this.getAvailableApp();
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.sendVolume(volume);
        } else {
            this.getMainView().setVolume(volume);
        }
    }

    @Override
    public final void showRecognizing() {
        AppConfig config = this.getAvailableApp();
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.recognizing();
        } else {
            MainView mainView = this.getMainView();
            mainView.setRecognizing();
        }
    }

    @Override
    public final void showPrompt() {
        // Only MainView has a prompt state; a routed app receives nothing here.
        if (this.getAvailableApp() == null) {
            this.getMainView().onEndRecog();
        }
    }

    @Override
    public final void hide() {
        Log.d(TAG, "hide");
        AppConfig config = this.getAvailableApp();
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.end(4099, null);
        } else {
            this.getMainView().hide();
        }
    }

    @Override
    public final void showUserText(String text) {
        Log.d(TAG, "showUserText[" + text + "]");
        // User text goes to MainView even while an app is the target.
        MainView mainView = this.getMainView();

        mainView.addUserMessage(text);
    }

    @Override
    public final void showAppText(String text) {
        Log.d(TAG, "showAppText " + text);
        AppConfig config = getAvailableApp();
        // App text ends the external session, then puts MainView on screen, so the remaining
        // events of this session route to MainView.
        if (config != null) {
            intentSender.targetPackage = config.packageName;
            intentSender.end(4099, null);
        }

        MainView mainView = getMainView();
        if (!mainView.isAdded()) {
            mainView.show();
            mainView.onEndRecog();
        }

        mainView.addRobotMessage(text);
    }

    @Override
    public final void showEnd(int code, String type) {
        AppConfig appConfig = this.getAvailableApp();
        // Only codes 4097, 4098 and 4099 are forwarded; e.g. 4096 skips the app but still clears
        // MainView's items.
        if (appConfig != null && (code == 4098 || code == 4097 || code == 4099)) {
            this.intentSender.targetPackage = appConfig.packageName;
            this.intentSender.end(code, type);
        }

        MainView mainView = this.getMainView();
        mainView.clearItems();
    }

    @Override
    public final void showFeedBack(String word, int status) {
        Log.d(TAG, "feedBack");
        AppConfig config = this.getAvailableApp();
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.end(4099, null);
        }
        MainView mainView = this.getMainView();
        if (!mainView.isAdded()) {
            mainView.show();
            mainView.onEndRecog();
        }
        mainView.onFeedback(word, status);
    }

    @Override
    public final void showAnchored(int widthDp, int heightDp, View view) {
        AppConfig config = this.getAvailableApp();
        // Custom views are shown only by MainView; with an app target the view is dropped.
        if (config == null) {
            this.getMainView().addCustomView(widthDp, heightDp, view);
        }
    }

    @Override
    public final void onShortClick() {
        Log.d(TAG, "onShortClick");
        AppConfig config = this.getAvailableApp();
        // Ends any external session before showing MainView for the short-click flow.
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.end(4099, null);
        }
        MainView mainView = this.getMainView();
        mainView.show();
        mainView.onEndRecog();
        mainView.onShortClick();
    }

    /**
     * Built on first use with the action callback from the constructor and reused after.
     */
    public final MainView getMainView() {
        if (mainView == null) {
            mainView = new MainView(context, viewHost);
        }
        return mainView;
    }

    private AppConfig getAvailableApp() {
        AppConfig config = null;
        // Example: MainView is not added, translation is off, the foreground package is the entry
        // with empty activities, and a stored registration exists, so that entry is returned; had
        // the app never registered, getRegistParam gives null and MainView is used.
        if (!getMainView().isAdded()) {
            if (isTranslate) {
                //对话翻译
                Logger.debug(TAG, "voiceDispatch isTranslate:" + isTranslate);
                config = (AppConfig) appConfigs.get("tv.yuyin");
            } else {
                AppConfig currentConfig = (AppConfig) appConfigs.get(fromPackage);
                if (currentConfig != null) {
                    // The activity check compares the exact activity name string reported by the
                    // top-activity listener.
                    if (currentConfig.activities.isEmpty() || currentConfig.activities.contains(fromActivity)) {
                        String packageName = currentConfig.packageName;
                        String registParam = VoiceViewService.getRegistParam(context, packageName);
                        if (registParam != null) {
                            config = currentConfig;
                        }
                    }
                }
            }
        }
        return config;
    }

    public final int getCurrentCode() {
        AppConfig config = this.getAvailableApp();
        // 4096 when MainView is the target, otherwise the entry's code: 4097 for the own-package
        // entry, 4098 for the other two entries.
        return config == null ? 4096 : config.code;
    }

    public final boolean isRegistered(String appId) {
        // Checks the fixed table only; whether the app stored a registration is not considered.
        return appConfigs.containsKey(appId);
    }

    /**
     * 主界面是否展示
     */
    public final boolean isMainViewShowing() {
        return this.getMainView().isAdded();
    }


    /**
     * 设置是否对话翻译中
     */
    public final void setTranslating(boolean isTranslate) {
        this.isTranslate = isTranslate;
    }

    @Override
    public final void pauseView() {
        MainView mainView = getMainView();
        mainView.showForeground();
    }

    @Override
    public final void resumeView() {
        MainView mainView = this.getMainView();
        mainView.hideForeground();
    }

    @Override
    public final void onShortClickSilently() {
        Log.d(TAG, "onShortClickWithoutBigShow");
        AppConfig config = this.getAvailableApp();
        if (config != null) {
            this.intentSender.targetPackage = config.packageName;
            this.intentSender.end(4099, null);
        }
        MainView mainView = this.getMainView();
        // Unlike onShortClick, MainView is not shown here; only its recognition state is ended.
        mainView.onEndRecog();
    }
}
