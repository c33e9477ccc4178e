package com.iflytek.xiri.dongle;

import android.graphics.Bitmap;

import org.json.JSONObject;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

/**
 * Handles the UUID response. On success it writes the UUID to the dongle and reports the result;
 * on error it retries or reports failure.
 */
final class UuidFetchCallback
    implements HttpCallback
{

    final UuidFetchRunnable task;

    UuidFetchCallback(UuidFetchRunnable uuidfetchrunnable)
    {
        task = uuidfetchrunnable;
    }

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
            int i = task.dongleId;
            DongleInfo dongleinfo = task.manager.getDongleInfo(i);
            if (dongleinfo == null)
            {
                return;
            }
            String s = String.valueOf(dongleinfo.productId);
            String s1 = String.valueOf(dongleinfo.vendorId);
            // The failure is reported with an empty UUID.
            eventtracker.reportUuidResult(3, "", s, s1);
            return;
        }
    }

    @Override
    public final void onTextLoaded(String s)
    {
        // Cleared before parsing, so a new request can start even if the handling below throws.
        task.requesting = Boolean.valueOf(false);
        Logger.debug("DongleManager", (new StringBuilder("getUUID onOK json=")).append(s).toString());
        try
        {
            String s4 = (new JSONObject(s)).getString("uuid");
            // An empty or missing uuid, a parse error, or a dongle with no info all end silently,
            // with no result report.
            if (s4 != null && !"".equals(s4))
            {
                int i = task.dongleId;
                DongleInfo dongleinfo1 = task.manager.getDongleInfo(i);
                if (dongleinfo1 != null)
                {
                    int j = task.dongleId;
                    boolean flag = task.manager.writeUuid(j, s4);
                    // The in-memory rcUuid is updated only after writeUuid succeeds. A failed
                    // write reports result 3 along with the received UUID.
                    if (flag)
                    {
                        int k = task.dongleId;
                        DongleInfo dongleinfo2 = task.manager.getDongleInfo(k);
                        dongleinfo2.rcUuid = s4;
                        EventTracker eventtracker2 = EventTracker.getInstance();
                        String s5 = String.valueOf(task.manager.getDongleInfo(task.dongleId).productId);
                        String s6 = String.valueOf(task.manager.getDongleInfo(task.dongleId).vendorId);
                        eventtracker2.reportRcUuid(s4, s5, s6);
                        EventTracker eventtracker3 = EventTracker.getInstance();
                        int l = 1;
                        String s7 = String.valueOf(task.manager.getDongleInfo(task.dongleId).productId);
                        String s8 = String.valueOf(task.manager.getDongleInfo(task.dongleId).vendorId);
                        eventtracker3.reportUuidResult(l, s4, s7, s8);
                    } else
                    {
                        EventTracker eventtracker1 = EventTracker.getInstance();
                        int i1 = 3;
                        String s1 = String.valueOf(task.manager.getDongleInfo(task.dongleId).productId);
                        String s2 = String.valueOf(task.manager.getDongleInfo(task.dongleId).vendorId);
                        eventtracker1.reportUuidResult(i1, s4, s1, s2);
                    }
                }
            }
        }
        catch (Exception exception)
        {
        }
        // Clearing the client makes the next run build a fresh HttpRequest.
        task.httpClient = null;
    }
}
