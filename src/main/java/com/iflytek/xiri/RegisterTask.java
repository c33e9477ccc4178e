/*
 * Runnable that asks the registration server for a uuid by sending device details as URL-encoded
 * GET parameters, with RegisterCallback handling the reply.
 */
package com.iflytek.xiri;

import android.content.SharedPreferences;

import java.net.URLEncoder;

import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

final class RegisterTask implements Runnable {
    final UuidManager manager;
    HttpRequest httpClient;
    Boolean requesting;

    RegisterTask(UuidManager um) {
        manager = um;
        requesting = false;
    }

    @Override
    public final void run() {
        // The attempt count grows and is persisted on every run, including runs that send nothing
        // because a request is still in flight.
        manager.initCount++;
        SharedPreferences.Editor editor = manager.prefs.edit();
        editor.putInt("initCount", manager.initCount);
        editor.commit();

        if (!requesting) {
            requesting = true;
            Logger.log("XiriUUID", "getUUIDRunnable start run");

            String url = "";
            // The system property tv.yuyin.register.url, when set, replaces the default endpoint.
            url += System.getProperty("tv.yuyin.register.url", "http://register.tvvoice.example/v3/registerapp/") + "?";
            url += "devid=" + URLEncoder.encode(DeviceInfo.getAndroidId(manager.context));
            url += "&firm=" + URLEncoder.encode(DeviceInfo.getDispatchChannel(manager.context));
            url += "&version=" + URLEncoder.encode(DeviceInfo.getVersionName(manager.context));
            url += "&tvmodel=" + URLEncoder.encode(DeviceInfo.getModel());
            url += "&pkg=" + URLEncoder.encode(manager.context.getPackageName());
            url += "&vercode=" + URLEncoder.encode(String.valueOf(DeviceInfo.getVersionCode(manager.context)));

            // The client is reused between runs until a successful reply clears it.
            if (httpClient == null)
                httpClient = new HttpRequest();

            httpClient.request("GET", url, new RegisterCallback(this));
            httpClient.execute(null);
        }
    }
}
