/*
 * Sends one GET to the UUID service per run and skips runs while a request is in flight. It counts
 * attempts in retryCount, which UuidFetchCallback checks against its retry limit.
 */
package com.iflytek.xiri.dongle;

import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

final class UuidFetchRunnable
    implements Runnable
{

    HttpRequest httpClient;
    final DongleManager manager;
    Boolean requesting;
    int dongleId;
    Runnable retryRunnable;
    int retryCount;

    public UuidFetchRunnable(DongleManager dongleManager, int i)
    {
        super();
        manager = dongleManager;
        requesting = Boolean.valueOf(false);
        Logger.debug("DongleManager", "new GetUUIDRunnable");
        dongleId = i;
        // The runnable reposts itself for retries, so the callback's removeCallbacks and
        // postDelayed act on this same instance and its counters.
        retryRunnable = this;
        retryCount = 0;
    }

    @Override
    public final void run()
    {
        Logger.debug("DongleManager", "mGetUUIDRunnable run");
        if (!requesting.booleanValue())
        {
            requesting = Boolean.valueOf(true);
            retryCount = 1 + retryCount;
            if (httpClient == null)
                httpClient = new HttpRequest();
            httpClient.open("GET", "http://uuid.service.example/v3/registerapp/", new UuidFetchCallback(this));
            httpClient.sendBody(null);
        }
    }
}
