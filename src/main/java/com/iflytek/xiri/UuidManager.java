/*
 * Holds the uuid state shared by UuidLoader, RegisterTask, RegisterCallback and UuidSaver, which
 * read and write its fields directly from their own threads. Creating it starts the loader at
 * once, and the fetching and saving flags keep requestUuid from posting a registration while a
 * load or save runs. The static helpers store and read the uuid in a file on external storage and
 * in the system settings table, and list mounted storages for those helpers.
 */
package com.iflytek.xiri;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class UuidManager {
    Context context;
    String uuid;

    boolean saving;
    boolean fetching;
    SharedPreferences prefs;
    final UuidPromptManager promptManager;
    /**
     * Milliseconds RegisterCallback waits before retrying a failed registration.
     */
    long retryDelay;
    /**
     * Registration attempts counted by RegisterTask and persisted as initCount; RegisterCallback
     * reports the value it held when its request began.
     */
    int initCount;
    /**
     * When true, the loader resets initCount to 0 after its next failed search.
     */
    boolean needNewCollect;
    Runnable registerTask;

    public UuidManager(UuidPromptManager promptManager, Context context) {
        this.promptManager = promptManager;
        saving = false;
        fetching = false;
        // 1 * 60 * 1000 = 60000 ms, one minute, until setRetryDelay changes it.
        retryDelay = 1 * 60 * 1000;
        initCount = 0;
        needNewCollect = true;
        registerTask = new RegisterTask(this);

        this.context = context;
        Thread uuidLoader = new Thread(new UuidLoader(this));
        uuidLoader.start();
    }

    public final String getUuid() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("UUID", Context.MODE_MULTI_PROCESS |
                                                         Context.MODE_WORLD_READABLE);
        }
        prefs.edit();
        // Rereads preferences on each call so a uuid written later, possibly by another process,
        // replaces the cached one; an empty stored value leaves the cached uuid, which is null
        // until some source sets it.
        String result = prefs.getString("uuid", "");
        if (!"".equals(result)) {
            uuid = result;
            Collector.getInstance().setUuid(result);
        }

        return uuid;
    }

    public final void setRetryDelay(long interval) {
        retryDelay = interval;
    }

    public final void requestUuid() {
        // Posts nothing when a uuid is already known or a load or save is under way.
        if (!fetching && !saving && uuid == null)
            promptManager.handler.post(registerTask);
    }

    static boolean saveUuidToExternal(String externalPath, String uuid) {
        Logger.log("UUID", "saveUUIDToExternal:" + externalPath + ":" + uuid);
        try {
            boolean result = false;
            // The uuid goes to a file named UUID in a subfolder named like this Java package under
            // externalPath; missing folders are created and old content is overwritten.
            String path = externalPath + File.separator + "com.iflytek.xiri";
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();

            file = new File(path, "UUID");
            if (!file.exists())
                file.createNewFile();

            // If the folder could not be made, this constructor throws an IOException subclass and
            // the method returns false.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(uuid.getBytes());
            fileOutputStream.close();
            result = true;
            return result;
        } catch (IOException e) {
            Logger.log("XiriUUID", "saveUUIDToExternal exception:" + e.getMessage());
        }

        return false;
    }

    static String readUuidFromExternal(String externalPath) {
        String readPath = externalPath + File.separator + "com.iflytek.xiri" +
                          File.separator + "UUID";
        File file = new File(readPath);
        String content = null;
        // Returns null when the file is absent; lines are joined with no separator, and a read
        // error returns whatever was read so far, possibly empty.
        if (file.exists()) {
            StringBuilder builder = new StringBuilder();
            try {
                InputStream ins = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(ins);
                BufferedReader buffreader = new BufferedReader(isr);
                for (String line = buffreader.readLine(); line != null; line = buffreader.readLine()) {
                    builder.append(line);
                }
                ins.close();
            } catch (FileNotFoundException e) {
                Logger.log("UUID", "getUUIDFromExternal exception:" + e.getMessage());
            } catch (IOException e) {
                Logger.log("UUID", "getUUIDFromExternal exception:" + e.getMessage());
            }
            content = builder.toString();
        }

        return content;
    }

    static boolean saveUuidToSettings(Context context, String uuid) {
        Logger.log("UUID", "saveUUIDToSetting");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Deleting rows named UUID first keeps a single entry; any exception, such as a
            // refused write, yields false.
            contentResolver.delete(Settings.System.CONTENT_URI,
                                   "name=?", new String[] { "UUID" });
            ContentValues values = new ContentValues();
            values.put("name", "UUID");
            values.put("value", uuid);
            Uri uri = contentResolver.insert(Settings.System.CONTENT_URI, values);
            if (uri == null || uri.getAuthority().equals(""))
                return false;
            return true;
        } catch (Exception e) {
            Logger.log("UUID", "saveUUIDToSetting:" + e.getMessage());
        }

        return false;
    }

    static String readUuidFromSettings(Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(Settings.System.CONTENT_URI,
                                                               null, null, null, null);
            // Scans every row of the settings table for the name UUID and returns null when none
            // matches or any step throws.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String key = cursor.getString(cursor.getColumnIndex("name"));
                if (key.equals("UUID")) {
                    String result = cursor.getString(cursor.getColumnIndex("value"));
                    cursor.close();
                    return result;
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Logger.log("UUID", "getUUIDFromSettings:" + e.getMessage());
        }
        return null;
    }

    static String[] listExternalStorages() {
        Process process = null;
        StringBuilder builder = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec("mount");
            InputStream ins = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(ins);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                // Skips lines mentioning secure or asec, keeps fat or fuse mounts and takes the
                // second space-separated field, the mount point: /dev/block/sda1 /mnt/usb vfat rw
                // gives /mnt/usb.
                if (!line.contains("secure") && !line.contains("asec")) {
                    if (line.contains("fat")) {
                        String[] tempList = line.split(" ");
                        if (tempList != null && tempList.length > 1) {
                            builder.append(tempList[1]).append("\n");
                        }
                    } else if (line.contains("fuse")) {
                        String[] tempList = line.split(" ");
                        if (tempList != null && tempList.length > 1) {
                            builder.append(tempList[1]).append("\n");
                        }
                    }
                }
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            Logger.log("UUID", "getOutStorageList exception:" + e.getMessage());
        } catch (IOException e) {
            Logger.log("UUID", "getOutStorageList exception:" + e.getMessage());
        }

        // With no match this is a one-element array holding an empty string, which UuidSaver
        // skips.
        String output = builder.toString();
        return output.split("\n");
    }
}
