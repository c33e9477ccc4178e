/*
 * Performs XiriManager's start-up work as a Runnable. It reads owner.context, owner.soundPlayer,
 * owner.handler and owner.core, and sends commands through owner.sendCommand. It sends the time,
 * accessibility and USB permission commands, starts the device-talk and remote web server
 * singletons, and registers a top-activity listener. It then uploads the key layout file, plays a
 * short sound, prepares the karaoke native libraries and may post a guide tip. Three steps are
 * guarded by SharedPreferences values that are changed after the step runs, so later runs skip
 * those steps while the stored values stay.
 */
package com.iflytek.xiri;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.yuyin.karaoke.KaraokeInitializer;
import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.remote.DeviceTalkManager;
import tv.yuyin.servlet.RemoteWebServer;
import tv.yuyin.startup.EventTracker;

final class InitTask implements Runnable {

    final XiriManager owner;

    InitTask(XiriManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        // The time-setting step is skipped when this app's own package is the launcher package
        // reported by DisplayUtil.
        String launcherPkg = DisplayUtil.getLauncherPackage(owner.context);
        if (!owner.context.getPackageName().equals(launcherPkg)) {
            SharedPreferences prefs = owner.context.getSharedPreferences(
                    XiriManager.prefsName, 0);
            // The flag defaults to false, so nothing is sent until true has been stored. It is
            // cleared only after the command and the report, so an exception before commit leaves
            // it set for the next run.
            if (prefs.getBoolean(XiriManager.KEY_NEED_SETIME, false)) {
                owner.sendCommand(null, "SETIME");
                EventTracker.getInstance().reportSetTime();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(XiriManager.KEY_NEED_SETIME, false);
                editor.commit();
            }
        }

        owner.sendCommand(null, "OPENACCESSIBILITY1");
        // get usb permission
        int uid = 0;
        try {
            // If the package lookup throws, uid stays 0 and that 0 is still sent in the bundle
            // below.
            uid = owner.context.getPackageManager().getPackageInfo(
                    owner.context.getPackageName(), 0).applicationInfo.uid;
        } catch (Exception e) {
        }
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putBoolean("isFeed", false);
        owner.sendCommand(bundle, "GETUSBPERMISSION");
        // get usb permission end
        // init DeviceTalkManager
        DeviceTalkManager.getInstance(owner.context).start();
        // init RemoteWebServer
        RemoteWebServer.getInstance(owner.context).start();
        // init topActivityManager
        TopActivityManager.getInstance(owner.context).addListener(
                new TopActivityLogger(this));
        SharedPreferences generic = owner.context.getSharedPreferences(
                "generic", 0);
        // The editor is obtained here but committed only inside the upload branch.
        SharedPreferences.Editor prefsEditor = generic.edit();
        XiriManager.initGenericLayout(owner);
        // The upload happens once: the flag is set after uploadKeyLayout even when content is
        // empty, so a missing or unreadable file is not read again on later runs.
        if (!generic.getBoolean("isUploadGeneric", false)) {
            String content = "";
            // With ANDROID_ROOT set to /system this gives /system/usr/keylayout/Generic.kl. If the
            // variable is unset, getenv returns null and the path starts with "null", so the file
            // is not found and empty content is uploaded.
            String filePath = System.getenv("ANDROID_ROOT")
                    + "/usr/keylayout/Generic.kl";
            File file = new File(filePath);
            if (!file.exists()) {
                content = "";
            } else {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader bf = new BufferedReader(
                            new InputStreamReader(fis));
                    String line = null;
                    while ((line = bf.readLine()) != null) {
                        // Each line is re-terminated with a newline, so a file with lines "a" and
                        // "b" becomes "a\nb\n".
                        content = content + line + "\n";
                    }
                    fis.close();
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read failure discards the partial content and uploads an empty string
                    // instead.
                    content = "";
                }
            }
            EventTracker.getInstance().uploadKeyLayout(content);
            prefsEditor.putBoolean("isUploadGeneric", true);
            prefsEditor.commit();
        }
        try {
            // A missing asset only skips the sound, because the IOException is swallowed.
            InputStream is = owner.context.getAssets().open("100ms.pcm");
            owner.soundPlayer.play(null, is);
        } catch (IOException e) {
        }
        KaraokeInitializer.init(owner.context);
        // copy library
        File sharedLibFolder = new File("/data/data/tv.yuyin/sharedlibs");
        if (!sharedLibFolder.exists()) {
            sharedLibFolder.mkdirs();
        }
        // The folder is readable and executable by everyone (ownerOnly false) but writable only by
        // its owner (ownerOnly true).
        sharedLibFolder.setReadable(true, false);
        sharedLibFolder.setWritable(true, true);
        sharedLibFolder.setExecutable(true, false);
        String verCodeStr = "";
        try {
            int verCode = owner.context.getPackageManager().getPackageInfo(
                    owner.context.getPackageName(), 0).versionCode;
            // For versionCode 42 this yields "_42". If the lookup fails, it stays empty.
            verCodeStr = "_" + verCode;
        } catch (Exception e) {
        }
        // Each call copies a native library from the app's lib directory to the path
        // KaraokeConstants derives for it from the context.
        XiriManager.copyLibrary("/data/data/tv.yuyin/lib/libKaraokePlayer.so",
                KaraokeConstants.getLibKaraokePlayerPath(owner.context));
        XiriManager.copyLibrary("/data/data/tv.yuyin/lib/libAudioHAL.so",
                KaraokeConstants.getLibHALPath(owner.context));
        XiriManager.copyLibrary("/data/data/tv.yuyin/lib/libKaraoke.so",
                KaraokeConstants.getLibKaraokePath(owner.context));
        XiriManager.copyLibrary("/data/data/tv.yuyin/lib/libaac-encoder.so",
                KaraokeConstants.getLibAACEncoderPath(owner.context));

        // scan alyos address
        if (DisplayUtil.isPackageInstalled(owner.context,
                "com.yunos.tv.videochat")
                && PluginConfig.getInstance(owner.context).isPluginInstalled()) {
            // Reached only when the other package named above is installed and PluginConfig
            // reports the plugin as installed.
            Logger.debug("Xiri", "runInSystem SCAN_ALYOS_ADDRESS");
            owner.sendCommand(null, "SCAN_ALYOS_ADDRESS");
        }

        // guider tips
        if (!TextUtils.isEmpty(PluginConfig.getInstance(owner.context)
                .getPluginPackage())) {
        } else {
            // Reached only when no plugin package is configured; TextUtils.isEmpty treats null and
            // "" alike.
            SharedPreferences guider = owner.context.getSharedPreferences(
                    "guider_tip", 0);
            int showCount = guider.getInt("show_count", 0);
            if (showCount == 0) {
                // show_count is written before posting, so the tip is posted at most once while
                // the stored count stays nonzero.
                guider.edit().putInt("show_count", 1).commit();
                // The tip runs later on the manager's handler and wraps a StartupTask built from
                // owner.core.
                owner.handler.post(new GuiderTipTask(new StartupTask(owner.core)));
            }
        }
        // startup library
        StartupHelper.start(owner.context);
    }
}
