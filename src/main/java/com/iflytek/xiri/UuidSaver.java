/*
 * Writes one uuid to every store on a background thread: shared preferences, the system settings
 * table, the primary external storage when mounted, and each mounted storage from mount output.
 * The individual write results are not checked. IsSaveAll is set afterwards so UuidLoader does not
 * start another copy, and the uuid is then published to the manager and the collector.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class UuidSaver implements Runnable {
    final UuidManager manager;
    final Context context;
    final String uuid;

    UuidSaver(UuidManager um, Context context, String uuid) {
        manager = um;
        this.context = context;
        this.uuid = uuid;
    }

    public final void run() {
        if (context == null) {
            return;
        }

        Logger.log("UUID", "savaUUIDInThread:"+uuid);
        // saving stays true for the whole copy, which makes requestUuid post nothing and
        // RegisterCallback drop its reply.
        manager.saving = true;
        SharedPreferences prefs = context.getSharedPreferences("UUID",
            Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uuid", uuid.trim());
        editor.commit();

        UuidManager.saveUuidToSettings(context, uuid);

        String externalPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalPath = Environment.getExternalStorageDirectory().toString();
            UuidManager.saveUuidToExternal(externalPath, uuid);
        }

        String[] storageList = UuidManager.listExternalStorages();
        for (int i = 0; i < storageList.length; i++) {
            if (!TextUtils.isEmpty(storageList[i])) {
                UuidManager.saveUuidToExternal(storageList[i], uuid);
            }
        }

        editor.putBoolean("IsSaveAll", true);
        editor.commit();

        manager.uuid = uuid;
        Collector.getInstance().setUuid(uuid);
        Collector.getInstance().uploadCachedApps();
        manager.saving = false;
    }
}
