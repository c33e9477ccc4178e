/*
 * Runnable that reports a status code for the owning dongle through its callback. For a dongle
 * whose rcState is 1, it first lazily fills the owner's rcUuid and rcMarketInfo.
 */
package com.iflytek.xiri.dongle;

import android.util.Log;

final class InfoReportTask implements Runnable
{
    final DongleBaseObj owner;
    final int code;

    InfoReportTask(DongleBaseObj base, int err)
    {
        owner = base;
        code = err;
    }

    @Override
    public final void run()
    {
        // The fields are filled only when null, so repeated reports do not query the MAC address
        // or market info again.
        if (owner.deviceInfo.rcState == 1) {
            if (owner.deviceInfo.rcUuid == null) {
                Log.d("DongleBaseObj", "mDongleInfo.rcUUID == null");
                // The UUID is derived from the owner's MAC address through BytesUtil.toUuid.
                owner.deviceInfo.rcUuid = BytesUtil.toUuid(owner.getMacAddress());
            }
            if (owner.deviceInfo.rcMarketInfo == null) {
                Log.d("DongleBaseObj", "mDongleInfo.rcMarketInfo == null");
                owner.deviceInfo.rcMarketInfo = DongleBaseObj.queryMarketInfo(owner.getSerialNumber());
            }
        }

        // With no callback registered, the lazy filling above still happens but nothing is
        // reported.
        if(owner.callback != null) {
            owner.callback.onStatusChanged(owner.deviceInfo.dongleIndex, code);
        }
    }
}
