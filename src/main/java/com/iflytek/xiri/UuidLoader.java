/*
 * Runs on its own thread at manager creation to find a stored uuid, trying shared preferences,
 * then the system settings table, then the primary external storage, then every storage listed
 * from mount output. The first non-empty result is published to the manager and the collector, and
 * cached apps are uploaded. If every source fails, it prepares the attempt counter and posts the
 * registration task to the prompt manager's handler. The fetching flag is held during the search
 * so requestUuid does not post a parallel registration.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class UuidLoader implements Runnable {
    final UuidManager manager;

    UuidLoader(UuidManager um) {
        manager = um;
    }

    public final void run() {
        manager.fetching = true;
        if (manager.prefs == null) {
            manager.prefs = manager.context.getSharedPreferences("UUID",
                Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        }
        SharedPreferences.Editor editor = manager.prefs.edit();
        String result = manager.prefs.getString("uuid", "");
        boolean isSaveAll = manager.prefs.getBoolean("IsSaveAll", false);

        if (!TextUtils.isEmpty(result)) {
            // A uuid found in preferences but not yet copied everywhere is written to the other
            // stores on a separate thread; a value found in settings or storage is written only to
            // preferences here, so that full copy happens on a later run.
            if (!isSaveAll) {
                Thread savaUUID = new Thread(new UuidSaver(manager, manager.context, result));
                savaUUID.start();
            }

            manager.uuid = result;
            Collector.getInstance().setUuid(result);
            Collector.getInstance().uploadCachedApps();
            manager.fetching = false;

            return;
        }

        result = UuidManager.readUuidFromSettings(manager.context);
        if (!TextUtils.isEmpty(result)) {
            editor.putString("uuid", result.trim());
            editor.commit();
            Logger.log("UUID", "getUUID from settings.db:" + result);

            manager.uuid = result;
            Collector.getInstance().setUuid(result);
            Collector.getInstance().uploadCachedApps();
            manager.fetching = false;
            return;
        }

        String externalPath = Environment.getExternalStorageDirectory().toString();
        result = UuidManager.readUuidFromExternal(externalPath);
        if (!TextUtils.isEmpty(result)) {
            editor.putString("uuid", result.trim());
            editor.commit();
            Logger.log("UUID", "getUUID from external:" + result);

            manager.uuid = result;
            Collector.getInstance().setUuid(result);
            Collector.getInstance().uploadCachedApps();
            manager.fetching = false;
            return;
        }

        String[] externalList = UuidManager.listExternalStorages();
        for (int i = 0; i < externalList.length; i++) {
            result = UuidManager.readUuidFromExternal(externalList[i]);
            if (!TextUtils.isEmpty(result)) {
                editor.putString("uuid", result.trim());
                editor.commit();
                Logger.log("UUID", "getUUID from external storageList[i]:" + result);

                manager.uuid = result;
                Collector.getInstance().setUuid(result);
                Collector.getInstance().uploadCachedApps();
                manager.fetching = false;
                return;
            }
        }

        // all failed
        manager.fetching = false;
        // needNewCollect is true after a successful registration or when never stored, so the
        // counter restarts at 0; otherwise the attempts already made are read back and counting
        // continues from there.
        manager.needNewCollect = manager.prefs.getBoolean("needNewCollect", true);
        if (manager.needNewCollect) {
            manager.initCount = 0;
            manager.needNewCollect = false;
            editor.putInt("initCount", manager.initCount);
            editor.putBoolean("needNewCollect", manager.needNewCollect);
            editor.commit();
        } else {
            manager.initCount = manager.prefs.getInt("initCount", 0);
        }

        Handler handler = manager.promptManager.handler;
        handler.removeCallbacks(manager.registerTask);
        handler.post(manager.registerTask);
    }
}
