/*
 * Runs startup work for XiriCore in a fixed order. It sends the SETIME, OPENACCESSIBILITY1 and
 * GETUSBPERMISSION requests through sendBundle, connects the remote client, starts the web server
 * and device scan, and registers a top-activity listener. It then reports the key layout file
 * once, plays a short sound, prepares a shared library directory holding copies of the karaoke
 * native libraries, and may request an address scan. When there is no plugin name it posts a
 * one-time guide tip. It finally registers the app-change receiver.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.yuyin.collector.Collector;
import tv.yuyin.device.DeviceScanner;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.karaoke.KaraokeDeviceManager;
import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.remote.RemoteClient;
import tv.yuyin.servlet.RemoteWebServer;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class StartupTask implements Runnable {
    final XiriCore owner;

    StartupTask(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void run() {
        // SETIME is sent only when this package is not the default IME and the needSetTimeKey flag
        // is set. The flag is then cleared, so the request fires once per setting.
        if (!owner.context.getPackageName().equals(AppUtil.getDefaultIme(owner.context))) {
            SharedPreferences preferences = owner.context.getSharedPreferences(XiriCore.imeTag, Context.MODE_PRIVATE);
            if (preferences.getBoolean(XiriCore.needSetTimeKey, false)) {
                owner.sendBundle(null, "SETIME");
                Collector.getInstance().reportIMEAutoSet();
                preferences.edit().putBoolean(XiriCore.needSetTimeKey, false).commit();
            }
        }

        owner.sendBundle(null, "OPENACCESSIBILITY1");
        int uid = 0;
        // uid stays 0 if the package lookup fails, and 0 is then sent along with isFeed false.
        try {
            uid = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0).applicationInfo.uid;
        } catch (Exception e) { }
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putBoolean("isFeed", false);
        owner.sendBundle(bundle, "GETUSBPERMISSION");

        RemoteClient.getInstance(owner.context).connect();
        RemoteWebServer.getInstance(owner.context).start();
        DeviceScanner.getInstance(owner.context).startScan();

        TopActivityMonitor.getInstance(owner.context).addListener(new TopActivityListener(this));

        SharedPreferences genericPrefs = owner.context.getSharedPreferences("generic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = genericPrefs.edit();
        XiriCore.checkUpgrade(owner);
        // isUploadGeneric keeps the layout report to a single time. It is set after reporting even
        // when the file is missing or unreadable, and in that case an empty string is reported.
        if (!genericPrefs.getBoolean("isUploadGeneric", false)) {
            // The path is built from the environment value, e.g. /system gives
            // /system/usr/keylayout/Generic.kl.
            String keyLayoutPath = System.getenv("ANDROID_ROOT") + "/usr/keylayout/Generic.kl";
            String keyLayoutText = "";
            File file2 = new File(keyLayoutPath);
            if (file2.exists()) {
                File file = new File(keyLayoutPath);
                InputStream inputstream = null;
                try {
                    inputstream = new FileInputStream(file);
                    BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
                    do {
                        String line = bufferedreader.readLine();
                        if (line == null)
                            break;
                        // Each line read is appended with a trailing newline.
                        keyLayoutText = (new StringBuilder()).append(keyLayoutText).append(line).append("\n").toString();
                    } while (true);
                    inputstream.close();
                    bufferedreader.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A read error discards partial text, so either the whole file or an empty
                    // string is reported.
                    keyLayoutText = "";
                }
            }
            Collector.getInstance().reportCtlFileGeneric(keyLayoutText);
            editor.putBoolean("isUploadGeneric", true);
            editor.commit();
        }

        try {
            // An IOException from opening the asset is ignored, and startup continues.
            InputStream inputStream = owner.context.getAssets().open("100ms.pcm");
            owner.recorderFileManager.playStream(null, inputStream);
        } catch (IOException e) { }

        KaraokeDeviceManager.getInstance(owner.context);
        File karaokeSharedLib = new File("/data/data/tv.yuyin/sharedlibs");
        if (!karaokeSharedLib.exists()) {
            karaokeSharedLib.mkdirs();
        }

        // The second argument of each File setter selects owner-only. The directory ends up
        // readable and executable by all users but writable only by its owner.
        karaokeSharedLib.setReadable(true, false);
        karaokeSharedLib.setWritable(true, true);
        karaokeSharedLib.setExecutable(true, false);

        String version = "";
        try {
            PackageInfo pkInfo = null;
            pkInfo = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0);
            version = "_" + pkInfo.versionCode;
        } catch (Exception e) { }

        // Each native library is copied from the app's native library path to the location
        // KaraokeConstants gives for it.
        XiriCore.copy(AppUtil.getNativeLibraryPath(owner.context, "libKaraokePlayer.so"), KaraokeConstants.getLibKaraokePlayerPath(owner.context));
        XiriCore.copy(AppUtil.getNativeLibraryPath(owner.context, "libAudioHAL.so"), KaraokeConstants.getLibHALPath(owner.context));
        XiriCore.copy(AppUtil.getNativeLibraryPath(owner.context, "libKaraoke.so"), KaraokeConstants.getLibKaraokePath(owner.context));
        XiriCore.copy(AppUtil.getNativeLibraryPath(owner.context, "libaac-encoder.so"), KaraokeConstants.getLibAACEncoderPath(owner.context));

        // SCAN_ALYOS_ADDRESS requires both the videochat package to be installed and a valid
        // system service.
        if (AppUtil.isPackageInstalled(owner.context, "com.yunos.tv.videochat")
                && SystemSignApkManager.getInstance(owner.context).isSystemServiceValid()) {
            Logger.log("Xiri", "runInSystem SCAN_ALYOS_ADDRESS");
            owner.sendBundle(null, "SCAN_ALYOS_ADDRESS");
        }

        if (TextUtils.isEmpty(SystemSignApkManager.getInstance(owner.context).getPluginName())) {
            SharedPreferences sharedPreferences = owner.context.getSharedPreferences("guider_tip", Context.MODE_PRIVATE);
            int showCount = sharedPreferences.getInt("show_count", 0);
            // show_count is set from 0 to 1 before the tip is posted, so the guide is posted at
            // most once while the preference is kept.
            if (showCount == 0) {
                sharedPreferences.edit().putInt("show_count", 1).commit();
                owner.handler.post(new GuiderTipTask(this));
            }
        }

        AppChangeRegistry.registerAppChangeReceiver(owner.context);
    }
}
