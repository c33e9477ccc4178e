/*
 * Handles package add and remove broadcasts, reading and updating AppChangeRegistry's static maps.
 * An add is tagged from the expected-type map, reported to the collector and passed to install
 * listeners. A removal fires remove listeners only when package data was removed, then is reported
 * unless it is part of a replace. One-shot listeners are dropped after firing, and a package whose
 * list becomes empty is dropped from its map.
 */
package com.iflytek.xiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;

import com.iflytek.xiri.dongle.DongleManager;

import java.util.ArrayList;
import java.util.Iterator;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class AppChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Gets the core instance with the application context before any broadcast handling; the
        // returned value is not kept here.
        XiriCore.getInstance(context.getApplicationContext());
        if (intent != null) {
            Logger.print("XiriAppChangeBroadcastReceiver", "onReceive intent=" + intent.toURI());
        }

        String pkg = "";
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data string has the form package:<name>, and the prefix package: is eight
            // characters, so for package:com.example.app substring(8) leaves com.example.app.
            pkg = intent.getDataString().trim().substring(8);
            Logger.log("XiriAppChangeBroadcastReceiver", "pkg add:" + pkg);
            XiriCore.getInstance(context).setAppCategory(pkg);

            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = null;
            ApplicationInfo appInfo = null;
            // If either lookup throws, the matching info stays null, the label or version fields
            // below fall back to empty strings, and the install is still reported.
            try {
                pInfo = pm.getPackageInfo(pkg, 0);
                appInfo = pm.getApplicationInfo(pkg, 0);
            } catch (Exception e) {
                Logger.log("XiriAppChangeBroadcastReceiver", "XiriBroadcastReceiver exception in install.");
            }

            String label = appInfo == null ? "" : appInfo.loadLabel(pm).toString();
            String appVersionName = pInfo == null ? "" : pInfo.versionName;
            String appVersionCode = pInfo == null ? "" : ("" + pInfo.versionCode);
            String distribution = "unknown";

            // tag the install with the purpose registered for this package
            if (AppChangeRegistry.expectedTypes.containsKey(pkg)) {
                int expectedType = (Integer) AppChangeRegistry.expectedTypes.get(pkg);
                // Each recognised code is removed after use so it tags only one install; a code
                // outside these three cases keeps its entry and leaves the tag as unknown.
                switch(expectedType) {
                case 268435457:
                    distribution = "recommend";
                    AppChangeRegistry.expectedTypes.remove(pkg);
                    break;
                case 268435458:
                    distribution = "gateway";
                    AppChangeRegistry.expectedTypes.remove(pkg);
                    break;
                case 268435459:
                    distribution = "as_recom";
                    AppChangeRegistry.expectedTypes.remove(pkg);
                    break;
                }
            }

            Collector.getInstance().reportAppInstalled(label, pkg,
                                                       appVersionName, appVersionCode,
                                                       distribution);
            // Either of these two system package names triggers the dongle hook and sends the
            // OPENACCESSIBILITY1 bundle after the install report.
            if (pkg.equals("com.iflytek.xiri2.system")
                    || pkg.equals("tv.yuyin.system")) {
                DongleManager.getInstance().onSystemAppInstalled();
                XiriCore.getInstance(context).sendBundle(null, "OPENACCESSIBILITY1");
            }

            // Each entry is a Pair whose first is the once flag and second the listener, as built
            // in AppChangeRegistry.addAppListener; no list for this package ends handling here.
            ArrayList list = (ArrayList) AppChangeRegistry.installListeners.get(pkg);
            if (list == null) return;
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                Pair pair = (Pair) it.next();
                AppChangeListener listener = (AppChangeListener) pair.second;
                listener.onAppChanged(true, pkg);
                // One-shot listeners are removed through the iterator so the loop goes on over the
                // rest; a listener added with once false stays for later installs.
                if ((Boolean)pair.first) {
                    it.remove();
                }
            }
            if (list.size() == 0) {
                AppChangeRegistry.installListeners.remove(pkg);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String pkgName = uri.getSchemeSpecificPart();
            boolean dataRemoved = intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", false);
            // Remove listeners and the category update run only when the broadcast says the
            // package's data was removed.
            if (dataRemoved) {
                Logger.log("XiriAppChangeBroadcastReceiver", "pkg removed:" + pkgName);
                XiriCore.getInstance(context).setAppCategory(pkgName);
                ArrayList list = (ArrayList) AppChangeRegistry.removeListeners.get(pkgName);
                if (list != null) {
                    for (Iterator it = list.iterator(); it.hasNext(); ) {
                        Pair pair = (Pair) it.next();
                        AppChangeListener listener = (AppChangeListener) pair.second;
                        listener.onAppChanged(false, pkgName);
                        if ((Boolean)pair.first) {
                            it.remove();
                        }
                    }
                    if (list.size() == 0) {
                        AppChangeRegistry.removeListeners.remove(pkgName);
                    }
                }
            }
            // A removal that is part of a replace ends here, so an update is neither logged nor
            // reported as an uninstall, though the remove listeners above may already have run for
            // it.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            Logger.log("XiriAppChangeBroadcastReceiver", "pkg removed:" + pkgName);
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = null;
            ApplicationInfo appInfo = null;

            try {
                pInfo = pm.getPackageInfo(pkgName, 0);
                appInfo = pm.getApplicationInfo(pkgName, 0);
            } catch (Exception e) {
                Logger.log("XiriAppChangeBroadcastReceiver", "XiriBroadcastReceiver exception in uninstall.");
            }

            String label = appInfo == null ? "" : appInfo.loadLabel(pm).toString();
            String appVersionName = pInfo == null ? "" : pInfo.versionName;
            String appVersionCode = pInfo == null ? "" : "" + pInfo.versionCode;
            String distribution = "unknown";
            // Only the gateway code set by markGatewayPending is matched here, and its entry is
            // cleared so it tags just one uninstall.
            if (AppChangeRegistry.gatewayPending.containsKey(pkgName)) {
                int val = (Integer) AppChangeRegistry.gatewayPending.get(pkgName);
                switch(val) {
                case 268435458:
                    distribution = "gateway";
                    AppChangeRegistry.gatewayPending.remove(pkgName);
                    break;

                }
            }
            Collector.getInstance().reportAppUninstalled(label, pkgName,
                                                         appVersionName, appVersionCode,
                                                         distribution);
        }
    }
}
