/*
 * Holds the static maps that AppChangeReceiver reads when packages change, and registers that
 * receiver. Callers record an expected distribution code or a pending gateway mark for a package
 * ahead of its install or removal. They also add listeners keyed by package name, each stored as a
 * Pair of its once flag and the listener.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.yuyin.util.Logger;

public final class AppChangeRegistry {
    static Map expectedTypes = new HashMap();
    static Map gatewayPending = new HashMap();
    static HashMap installListeners = new HashMap();
    static HashMap removeListeners = new HashMap();

    public static void registerAppChangeReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        context.registerReceiver(new AppChangeReceiver(), filter);
    }

    public static void putExpectedType(String pkg, int operation) {
        if (expectedTypes == null) {
            expectedTypes = new HashMap();
        }

        expectedTypes.put(pkg, operation);
    }

    public static void markGatewayPending(String pkg) {
        if (gatewayPending == null) {
            gatewayPending = new HashMap();
        }
        gatewayPending.put(pkg, 268435458);
    }

    public static void addInstallListener(String pkg, AppChangeListener listener){
        addAppListener(pkg, true, listener, true);
    }

    /**
     * Appends without checking for duplicates, so registering the same listener twice makes it
     * fire twice; install picks the list and once makes the entry one-shot.
     */
    public static void addAppListener(String pkg, boolean install,
                                     AppChangeListener listener, boolean once){
        Logger.log("XiriAppChangeBroadcastReceiver", "packagename: " + pkg +
                                                      ", install: " + install);
        if (install) {
            ArrayList list = (ArrayList) installListeners.get(pkg);
            if (list == null) {
                list = new ArrayList();
            }
            list.add(new Pair(once, (Object) listener));
            installListeners.put(pkg, list);
        } else {
            ArrayList list = (ArrayList) removeListeners.get(pkg);
            if (list == null) {
                list = new ArrayList();
            }
            list.add(new Pair(once, (Object) listener));
            removeListeners.put(pkg, list);
        }
    }
}
