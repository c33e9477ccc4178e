/*
 * Turns a parsed voice-command XML element into a remote-control action. process reads the keycode
 * and optional volume text from the first object child, then one if-else chain on the keycode
 * picks a volume, brightness, menu, home, power, settings, navigation, cable-TV, media, confirm or
 * input-source branch. Most branches show a result through XiriCore and then record the call with
 * Collector. Navigation, menu and media branches do not act at once but post a key-simulating
 * Runnable to the shared handler for one second later; those runners read the context field that
 * process stores, so process must have run before they fire. Branches that need system rights
 * check SystemSignApkManager first, while media, confirm, cable-TV and input-source branches check
 * that a package is installed.
 */
package tv.yuyin.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.app.extend.ExtendShowcomeControl;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.TopActivityMonitor;
import tv.yuyin.net.VolumeUtil;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.view.ConfirmSceneView;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

/* 处理按键指令 */
public final class KeyCommandHandler extends ActionHandler {

    /**
     * Set on each process call and read later by the posted runners through their owner reference,
     * so a later process call replaces the context an earlier pending runner will use.
     */
    Context context;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this handler, and the posted runners run on that thread.
     */
    protected Handler handler = new Handler();

    /**
     * 处理用户语音操作智能电视遥控的指令
     */
    @Override
    public final void process(Context context, Element data,
                           List<ExtendCommand> workerQ) {
        // Stored before any branch runs so that runners posted below can reach it through the
        // owner.
        this.context = context;
        // Both default to empty strings, so a missing object, keycode or volume node makes every
        // keycode comparison fail and process then does nothing, not even a Collector record.
        String keyCode = "";
        String volume = "";
        // Only the first object element, and within it the first keycode and first volume element,
        // are read; any later ones are ignored.
        if (data.getElementsByTagName("object").getLength() > 0) {
            Element objectNode = (Element) data.getElementsByTagName("object")
                    .item(0);
            //不同数字代码代表不同的执行方法
            if (objectNode.getElementsByTagName("keycode").getLength() > 0) {
                keyCode = ((Element) objectNode.getElementsByTagName(
                        "keycode").item(0)).getTextContent();
            }
            if (objectNode.getElementsByTagName("volume").getLength() > 0) {
                volume = ((Element) objectNode.getElementsByTagName("volume")
                        .item(0)).getTextContent();
            }
        }
        // Volume group: maxVolume and the tracked localVolume are read once here for all its
        // branches, and Collector records the call after whichever branch ran, except for the two
        // early returns taken on out-of-range percentages.
        if ("KON00004".equals(keyCode) || "KON00005".equals(keyCode)
                || "KON00212".equals(keyCode) || "KON00232".equals(keyCode)
                || "KON00003".equals(keyCode) || "KON00203".equals(keyCode)
                || "KON00204".equals(keyCode) || "KON00002".equals(keyCode)
                || "KON00134".equals(keyCode)) {
            //调节音量处理
            int maxVolume = VolumeUtil.getMaxVolume(context);
            int localVolume = UsageTracker.getInstance(context).getVolume();
            // This branch clears mute and, when the tracked volume is below maxVolume, calls
            // setVolume with that tracked volume; at or above the maximum it only shows a message.
            if ("KON00004".equals(keyCode)) {
                UsageTracker.getInstance(context).setMute(false);
                if (maxVolume > localVolume) {
                    UsageTracker.getInstance(context).setVolume(localVolume);
                    XiriCore.getInstance(context).showResult("\u97f3\u91cf\u589e\u5927",
                            2);
                } else {
                    XiriCore.getInstance(context).showResult("\u97f3\u91cf\u5df2\u7ecf\u662f\u6700\u5927",
                            2);
                }
            } else if ("KON00005".equals(keyCode)) {
                // Lowering clears mute and calls reduceVolume only while the tracked volume is
                // above zero; at zero it only shows a message.
                UsageTracker.getInstance(context).setMute(false);
                if (localVolume > 0) {
                    UsageTracker.getInstance(context).reduceVolume(localVolume);
                    XiriCore.getInstance(context).showResult("\u97f3\u91cf\u51cf\u5c0f",
                            2);
                } else {
                    XiriCore.getInstance(context).showResult("\u97f3\u91cf\u5df2\u7ecf\u662f\u6700\u5c0f",
                            2);
                }
            } else if ("KON00212".equals(keyCode)) {
                UsageTracker.getInstance(context).setMute(false);
                // The volume text may carry a percent sign, which is stripped before parsing and
                // must then parse as a float or parseFloat throws; for example "30%" becomes 30,
                // ratio 0.3, and with maxVolume 15 the cast gives 4.
                if (volume.contains("%")) {
                    volume = volume.replace("%", "");
                }
                float ratio = Float.parseFloat(volume) / 100;
                // A ratio above 1 shows a message and returns before Collector records anything; a
                // ratio of exactly 1 still sets maxVolume.
                if (ratio > 1) {
                    XiriCore.getInstance(context).showResult(
                            "\u97f3\u91cf\u767e\u5206\u6bd4\u57280\u5230100\u4e4b\u95f4",
                            2);
                    return;
                } else {
                    VolumeUtil.setVolume(context, (int) (ratio * maxVolume));
                    XiriCore.getInstance(context).showResult("\u97f3\u91cf\u8c03\u8282\u5230" + volume,
                            2);
                }
            } else if ("KON00232".equals(keyCode)) {
                UsageTracker.getInstance(context).setMute(false);
                // Half of maxVolume, truncated by the cast: maxVolume 15 gives 7.
                VolumeUtil.setVolume(context, (int) (0.5 * maxVolume));
                XiriCore.getInstance(context).showResult("\u97f3\u91cf\u8c03\u8282\u5230\u4e2d\u7b49",
                        2);
            } else if ("KON00003".equals(keyCode)) {
                UsageTracker.getInstance(context).setMute(false);
                // An empty volume text only shows a message with mode 4 and changes nothing.
                if ("".equals(volume)) {
                    XiriCore.getInstance(context)
                            .showResult(
                                    "\u8c03\u8282\u97f3\u91cf\u8bf7\u8bf4\uff1a\u201c\u97f3\u91cf\u589e\u5927\u201d\u201c\u97f3\u91cf\u51cf\u5c0f\u201d\u201c\u97f3\u91cf10\u201d\u201c\u6700\u5927\u97f3\u91cf\u201d",
                                    4);
                } else {
                    // Adding 0.5 before the cast rounds to nearest: volume "50" with maxVolume 15
                    // gives 7.5 + 0.5 = 8.
                    int volumeSet = (int) (Float.parseFloat(volume) / 100
                            * maxVolume + 0.5);
                    // The range check uses the unrounded product, so any value above 100 shows a
                    // message and returns without a Collector record; "120" with maxVolume 15
                    // gives 18, which exceeds 15.
                    if ((float) (maxVolume / 100.0 * Float.parseFloat(volume)) > maxVolume) {
                        XiriCore.getInstance(context).showResult(
                                "\u6ca1\u6709\u97f3\u91cf" + volume, 2);
                        return;
                    } else {
                        VolumeUtil.setVolume(context, volumeSet);
                        XiriCore.getInstance(context).showResult(
                                "\u97f3\u91cf\u8c03\u8282\u5230" + volume, 2);
                    }
                }
            } else if ("KON00203".equals(keyCode)) {
                UsageTracker.getInstance(context).setMute(false);
                // The maximum and minimum branches write maxVolume and 0 directly through
                // VolumeUtil after clearing mute.
                VolumeUtil.setVolume(context, maxVolume);
                XiriCore.getInstance(context).showResult("\u97f3\u91cf\u8c03\u8282\u5230\u6700\u5927",
                        2);
            } else if ("KON00204".equals(keyCode)) {
                UsageTracker.getInstance(context).setMute(false);
                VolumeUtil.setVolume(context, 0);
                XiriCore.getInstance(context).showResult("\u97f3\u91cf\u8c03\u8282\u5230\u6700\u5c0f",
                        2);
            } else if ("KON00002".equals(keyCode)) {
                // Mute and unmute depend on the dispatch channel: on the one named channel
                // UsageTracker.setMute is used and its boolean result picks the message, on every
                // other channel VolumeUtil.setMute is called and the success message is shown
                // unconditionally.
                if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context))) {
                    if (UsageTracker.getInstance(context).setMute(true)) {
                        XiriCore.getInstance(context).showResult("\u8bbe\u7f6e\u9759\u97f3",
                                2);
                    } else {
                        XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u9759\u97f3\u529f\u80fd",
                                2);
                    }
                } else {
                    VolumeUtil.setMute(context, true);
                    XiriCore.getInstance(context).showResult("\u8bbe\u7f6e\u9759\u97f3",
                            2);
                }
            } else if ("KON00134".equals(keyCode)) {
                if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context))) {
                    if (UsageTracker.getInstance(context).setMute(false)) {
                        XiriCore.getInstance(context).showResult("\u53d6\u6d88\u9759\u97f3",
                                2);
                    } else {
                        XiriCore.getInstance(context).showResult(
                                "\u6682\u4e0d\u652f\u6301\u53d6\u6d88\u9759\u97f3\u529f\u80fd", 2);
                    }
                } else {
                    VolumeUtil.setMute(context, false);
                    XiriCore.getInstance(context).showResult("\u53d6\u6d88\u9759\u97f3",
                            2);
                }
            }
            // The returned Collector instance is not kept; the recording itself goes through the
            // static recordAppCall.
            Collector.getInstance();
            Collector.recordAppCall();
        } else if ("KON00181".equals(keyCode)
                || "KON00233".equals(keyCode)
                || "KON00182".equals(keyCode)
                || "KON00180".equals(keyCode)
                || "KON00234".equals(keyCode)
                || "KON00236".equals(keyCode)
                || "KON00235".equals(keyCode)) {
            //调节亮度处理
            XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u4eae\u5ea6\u529f\u80fd", 4);
            Collector.getInstance();
            Collector.recordAppCall();
        } else if ("KON00158".equals(keyCode)) { //菜单 处理
            // Menu, back and the four arrow keys need SystemSignApkManager's system service; when
            // it is valid the result is shown first and the matching key runner is posted one
            // second later, and both the valid and fallback paths record the call.
            if (SystemSignApkManager.getInstance(context).isSystemServiceValid()) {
                XiriCore.getInstance(context).showResult("\u83dc\u5355", 2);
                handler.postDelayed(new MenuKeyRunnable(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u83dc\u5355\u529f\u80fd", 4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00048".equals(keyCode) || "KON00162".equals(keyCode)) {
            //主页 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                // Home goes through showExitTips inherited from ActionHandler with a
                // HomeKeyCallback bound to this handler; unlike the other valid-service paths, no
                // Collector call is made in this path.
                showExitTips(context, new HomeKeyCallback(this), "_CONTROL", "\u56de\u5230\u4e3b\u9875", true, "\u4e3b\u9875", 2);
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u4e3b\u9875\u529f\u80fd", 4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00103".equals(keyCode) || "KON00186".equals(keyCode)) {
            //关机 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                // Power shows a confirmation scene whose PowerKeyListener receives the user's
                // answer; the call is recorded as soon as the scene is shown, before any answer.
                ConfirmSceneView csv = ConfirmSceneView.getInstance(context);
                csv.show("\u786e\u8ba4\u5173\u673a\u5417\uff1f", new PowerKeyListener(this));
                XiriCore.getInstance(context).showResult("\u5173\u673a",
                        2);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u5173\u673a\u529f\u80fd", 4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00058".equals(keyCode)) {
            //系统设置 处理
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is required because the context passed to process need not be
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                XiriCore.getInstance(context).showResult("\u4e3a\u60a8\u6253\u5f00\u7cfb\u7edf\u8bbe\u7f6e",
                        2);
            } catch (Exception e) {
                // When the standard settings action cannot start, only the one named dispatch
                // channel tries two fixed vendor components in turn; opened tracks whether either
                // started, and the fallback message is shown only when none did.
                boolean opened = false;
                if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context))) {
                    Intent tclSettingsIntent = new Intent();
                    tclSettingsIntent.setComponent(new ComponentName("com.ralsadex.mstar.settings",
                            "com.ralsadex.mstar.settings.TclSettings"));
                    tclSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(tclSettingsIntent);
                        XiriCore.getInstance(context).showResult("\u4e3a\u60a8\u6253\u5f00\u7cfb\u7edf\u8bbe\u7f6e",
                                2);
                        opened = true;
                    } catch (Exception e1) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setComponent(new ComponentName("com.ralsadex.settings",
                                "com.ralsadex.settings.MainActivity"));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(settingsIntent);
                            XiriCore.getInstance(context).showResult(
                                    "\u4e3a\u60a8\u6253\u5f00\u7cfb\u7edf\u8bbe\u7f6e", 2);
                            opened = true;
                        } catch (Exception e2) {
                            // 两个TCL设置界面都无法打开
                        }
                    }
                }
                if (!opened) {
                    XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd", 4);
                }
            }
            // Collector records the settings call whichever way the open attempts ended.
            Collector.getInstance();
            intent.toUri(0);
            Collector.recordAppCall();
        } else if ("KON00011".equals(keyCode) || "KON00168".equals(keyCode)) {
            //返回 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                XiriCore.getInstance(context).showResult("\u8fd4\u56de",
                        2);
                // The back runner fires one second after the result is shown; the arrow branches
                // below follow the same pattern with their own runners.
                handler.postDelayed(new BackKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u8fd4\u56de\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00059".equals(keyCode)) {
            //左 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                XiriCore.getInstance(context).showResult("\u5de6",
                        2);
                handler.postDelayed(new LeftKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u8fd4\u56de\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00060".equals(keyCode)) {
            //右 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                XiriCore.getInstance(context).showResult("\u53f3",
                        2);
                handler.postDelayed(new RightKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u8fd4\u56de\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00061".equals(keyCode)) {
            //上 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                XiriCore.getInstance(context).showResult("\u4e0a",
                        2);
                handler.postDelayed(new UpKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u8fd4\u56de\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00062".equals(keyCode)) {
            //下 处理
            if (SystemSignApkManager.getInstance(context)
                    .isSystemServiceValid()) {
                XiriCore.getInstance(context).showResult("\u4e0b",
                        2);
                handler.postDelayed(new DownKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u8fd4\u56de\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00213".equals(keyCode)) { //打开有线电视处理
            // Cable TV requires the companion package; when it is missing a message is shown and
            // AppRecommender is asked to install it with a ShowDeviceListCallback bound to this
            // handler as the follow-up. No path in this branch records through Collector.
            boolean isXichuangSmartControlInstalled =
                    AppUtil.isPackageInstalled(context, "tv.yuyin.smartcontrol");
            if (!isXichuangSmartControlInstalled) {
                XiriCore.getInstance(context).showResult("\u8bf7\u5148\u5b89\u88c5\u8d85\u7ea7\u667a\u63a7"
                        , 2);
                AppRecommender.getInstance(context).installApp("\u6253\u5f00\u6709\u7ebf\u7535\u89c6", "\u8d85\u7ea7\u667a\u63a7",
                        "tv.yuyin.smartcontrol", "", new ShowDeviceListCallback(this), "");
            } else {
                ComponentName cn = ExtendShowcomeControl.getCurrentTVComponent();
                // A null component means no current TV component is configured, so a message is
                // shown and nothing is opened.
                if (cn == null) {
                    XiriCore.getInstance(context).showResult("\u5c1a\u672a\u8bbe\u7f6e\u673a\u9876\u76d2",
                            2);
                } else {
                    // Package and class of the foreground activity are both compared with the
                    // stored component, and only a match on both skips the open;
                    // TopActivityMonitor must return non-null names here or equals throws.
                    if (TopActivityMonitor.getInstance(context).getPackageName().equals(cn.getPackageName())
                            && TopActivityMonitor.getInstance(context).getClassName().equals(cn.getClassName())) {
                        XiriCore.getInstance(context).showResult("\u5df2\u5728\u89c2\u770b\u6709\u7ebf\u7535\u89c6",
                                2);
                    } else {
                        XiriCore.getInstance(context).showResult("\u6b63\u5728\u4e3a\u60a8\u6253\u5f00\u6709\u7ebf\u7535\u89c6",
                                2);
                        // Builds a notify intent with the OPEN action extra and _tv_live command,
                        // limited to the companion package, and routes it through ExtendManager,
                        // the same path ExtendCommand.dispatchIntent uses.
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.iflytek.xiri2.app.NOTIFY");
                        newIntent.putExtra("_action", "OPEN");
                        newIntent.putExtra("_command", "_tv_live");
                        newIntent.setPackage("tv.yuyin.smartcontrol");
                        ExtendManager.getInstance(context).handleIntent(newIntent);
                    }
                }
            }
        } else if ("KON00006".equals(keyCode)) { //上一首处理
            // Previous, next and confirm check that a fixed system package is installed instead of
            // the system-service check, then post their runner one second after showing the
            // result; both paths record the call.
            boolean isXiriInstalled =
                    AppUtil.isPackageInstalled(context, "com.iflytek.xiri2.system");
            if (isXiriInstalled) {
                XiriCore.getInstance(context).showResult("\u4e0a\u4e00\u9996",
                        2);
                handler.postDelayed(new PreviousKeyRunnable(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u4e0a\u4e00\u9996\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00007".equals(keyCode)) { //下一首处理
            boolean isXiriInstalled =
                    AppUtil.isPackageInstalled(context, "com.iflytek.xiri2.system");
            if (isXiriInstalled) {
                XiriCore.getInstance(context).showResult("\u4e0b\u4e00\u9996",
                        2);
                handler.postDelayed(new MediaNextKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u4e0b\u4e00\u9996\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00110".equals(keyCode) || "KON00200".equals(keyCode)) {
            //确定 处理
            boolean isXiriInstalled =
                    AppUtil.isPackageInstalled(context, "com.iflytek.xiri2.system");
            if (isXiriInstalled) {
                XiriCore.getInstance(context).showResult("\u786e\u5b9a",
                        2);
                handler.postDelayed(new CenterKeyRunner(this), 1000);
                Collector.getInstance();
                Collector.recordAppCall();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u786e\u5b9a\u529f\u80fd",
                        4);
                Collector.getInstance();
                Collector.recordAppCall();
            }
        } else if ("KON00050".equals(keyCode)) {
            //信号源 处理
            boolean isXichuangSmartControlInstalled =
                    AppUtil.isPackageInstalled(context, "tv.yuyin.smartcontrol");
            // Input-source switching calls XiriCore.sendTvAvKey at once, with no delay and no
            // Collector record on either path.
            if (isXichuangSmartControlInstalled) {
                XiriCore.getInstance(context).showResult("\u4fe1\u53f7\u6e90\u5207\u6362",
                        4);
                XiriCore.getInstance(context).sendTvAvKey();
            } else {
                XiriCore.getInstance(context).showResult("\u6682\u4e0d\u652f\u6301\u786e\u5b9a\u529f\u80fd",
                        4);
            }
        }
    }
}
