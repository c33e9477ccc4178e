/*
 * Handles the server reply for one UuidFetchRunnable. Both outcomes first clear its requesting
 * flag so that another run can send a request. A failure retries after a delay until the attempt
 * limit, then reports result 3. A non-empty uuid is written to the dongle; on success it is stored
 * in the info and reported with result 1, and a failed write reports result 3.
 */
package com.iflytek.xiri.dongle;

import android.graphics.Bitmap;

import org.json.JSONObject;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class UuidFetchCallback
    implements HttpCallback
{

    /**
     * Shared with the runnable: the callback reads dongleId and retryCount from it and resets its
     * requesting and httpClient fields.
     */
    final UuidFetchRunnable task;

    UuidFetchCallback(UuidFetchRunnable uuidfetchrunnable)
    {
        task = uuidfetchrunnable;
    }

    /**
     * Ignored; only onTextLoaded and onError change state.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
    }

    @Override
    public final void onError()
    {
        Logger.error("DongleManager", "getUUID onError");
        task.requesting = Boolean.valueOf(false);
        // retryCount rises once per run, so this allows at most 3 attempts. After attempts 1 and 2
        // it retries in 1000 ms; after attempt 3 it reports result 3 if the dongle still has info.
        if (task.retryCount < 3)
        {
            // Removing first keeps at most one pending retry on the handler.
            task.manager.handler.removeCallbacks(task.retryRunnable);
            task.manager.handler.postDelayed(task.retryRunnable, 1000L);
            return;
        } else
        {
            EventTracker eventtracker = EventTracker.getInstance();
            DongleInfo dongleinfo = task.manager.getDongleInfo(task.dongleId);
            // If the dongle has no info by then, no failure is reported.
            if (dongleinfo == null)
            {
                return;
            }
            String productId = String.valueOf(dongleinfo.productId);
            String vendorId = String.valueOf(dongleinfo.vendorId);
            eventtracker.reportUuidResult(3, "", productId, vendorId);
            return;
        }
    }

    @Override
    public final void onTextLoaded(String json)
    {
        task.requesting = Boolean.valueOf(false);
        Logger.debug("DongleManager", (new StringBuilder("getUUID onOK json=")).append(json).toString());
        try
        {
            // getString throws if the key is missing. The catch below swallows that and any parse
            // error, so nothing is reported.
            String uuid = (new JSONObject(json)).getString("uuid");
            // An empty uuid is ignored without any report.
            if (uuid != null && !"".equals(uuid))
            {
                DongleInfo dongleinfo1 = task.manager.getDongleInfo(task.dongleId);
                if (dongleinfo1 != null)
                {
                    // rcUuid is updated only after writeUuid returns true, so a failed write
                    // leaves the dongle's info unchanged.
                    boolean written = task.manager.writeUuid(task.dongleId, uuid);
                    if (written)
                    {
                        task.manager.getDongleInfo(task.dongleId).rcUuid = uuid;
                        EventTracker eventtracker2 = EventTracker.getInstance();
                        String productId = String.valueOf(task.manager.getDongleInfo(task.dongleId).productId);
                        String vendorId = String.valueOf(task.manager.getDongleInfo(task.dongleId).vendorId);
                        eventtracker2.reportRcUuid(uuid, productId, vendorId);
                        EventTracker eventtracker3 = EventTracker.getInstance();
                        String resultProductId = String.valueOf(task.manager.getDongleInfo(task.dongleId).productId);
                        String resultVendorId = String.valueOf(task.manager.getDongleInfo(task.dongleId).vendorId);
                        eventtracker3.reportUuidResult(1, uuid, resultProductId, resultVendorId);
                    } else
                    {
                        EventTracker eventtracker1 = EventTracker.getInstance();
                        String productId = String.valueOf(task.manager.getDongleInfo(task.dongleId).productId);
                        String vendorId = String.valueOf(task.manager.getDongleInfo(task.dongleId).vendorId);
                        eventtracker1.reportUuidResult(3, uuid, productId, vendorId);
                    }
                }
            }
        }
        catch (Exception exception)
        {
        }
        // Reached after both success and a parse failure, so the next run builds a new
        // HttpRequest. onError leaves the client set, so a retry reuses it.
        task.httpClient = null;
    }
}
