/*
 * Reads the rc version off the UI thread. If the second "_"-separated part is A001, it runs the
 * key-map check back on the UI thread.
 */
package com.iflytek.xiri.dongle;

import android.os.AsyncTask;

import com.iflytek.xiri.dongle.tool.KeyMapManager;
import tv.yuyin.net.Logger;

final class RcVersionCheckTask extends AsyncTask
{

    final DongleManager manager;

    RcVersionCheckTask(DongleManager dongleManager)
    {
        super();
        manager = dongleManager;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        String rcVersion = DongleManager.getInstance().getRcVersion();
        if (rcVersion != null)
        {
            Logger.debug("DongleManager", rcVersion);
            // For example, "x_A001" splits into ["x", "A001"] and returns true, while "x_A002"
            // returns false.
            if ("A001".equals(rcVersion.split("_")[1]))
                return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    @Override
    protected final void onPostExecute(Object keyMapNeeded)
    {
        // The result is never null, because doInBackground returns a Boolean on each path that
        // completes.
        if (((Boolean)keyMapNeeded).booleanValue())
        {
            KeyMapManager.getInstance(manager.context).checkKeyMap();
            return;
        } else
        {
            Logger.debug("DongleManager", " rcversion false");
            return;
        }
    }
}
