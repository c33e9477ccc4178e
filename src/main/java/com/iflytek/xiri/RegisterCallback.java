/*
 * Handles the reply to a registration request made by RegisterTask, reporting each attempt's
 * outcome and elapsed time to the collector. A failure clears the task's in-flight flag and
 * reschedules the task after the manager's retry delay. A success cancels pending retries, starts
 * a UuidSaver for the returned uuid and persists that the attempt count should restart.
 */
package com.iflytek.xiri;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import org.json.JSONObject;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class RegisterCallback implements HttpCallback {
    final RegisterTask task;
    int startCount;
    long startTime;

    RegisterCallback(RegisterTask rt) {
        task = rt;
        // Snapshot of the attempt count when this request began, reported on success.
        startCount = task.manager.initCount;
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }

    @Override
    public final void onError() {
        Logger.log("XiriUUID", "getUUIDRunnable error");
        long total = SystemClock.elapsedRealtime() - startTime;
        Collector.getInstance().reportDistribute("", total, false, 1);    // always 1
        task.requesting = false;

        Handler handler = task.manager.promptManager.handler;
        handler.removeCallbacks(task.manager.registerTask);
        // Removing first leaves exactly one pending retry; with the default delay of 60000 ms the
        // next attempt runs a minute later.
        handler.postDelayed(task.manager.registerTask, task.manager.retryDelay);
    }

    @Override
    public final void onTextLoaded(String data) {
        task.requesting = false;
        String uuid = "";
        Logger.log("XiriUUID", "getUUIDRunnable ok");

        try {
            JSONObject json = new JSONObject(data);
            uuid = json.getString("uuid");
            // A missing uuid key makes getString throw and an empty one is turned into an
            // exception, so both end in the onError path.
            if (uuid == null || "".equals(uuid))
                throw new Exception();

            Handler handler = task.manager.promptManager.handler;
            handler.removeCallbacks(task.manager.registerTask);

            // If a saver is already running, the reply is dropped without a success report.
            if (task.manager.saving)
                return;

            if (task.manager.uuid == null) {
                Thread savaUUID = new Thread(new UuidSaver(task.manager, task.manager.context, uuid));
                savaUUID.start();
            }
        } catch (Exception e) {
            onError();
            return;
        }

        long total = SystemClock.elapsedRealtime() - startTime;
        Collector.getInstance().reportDistribute(uuid, total, true, startCount);
        task.manager.needNewCollect = true;
        SharedPreferences.Editor editor = task.manager.prefs.edit();
        editor.putBoolean("needNewCollect", task.manager.needNewCollect);
        editor.commit();
        task.httpClient = null;
    }
}
