/*
 * TimerTask that calls initialize on the owning DongleBaseObj each time it fires, so a repeating
 * schedule re-runs that initialization.
 */
package com.iflytek.xiri.dongle;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
    final DongleBaseObj owner;

    HeartbeatTask(DongleBaseObj base)
    {
        owner = base;
    }

    @Override
    public final void run()
    {
        owner.initialize();
    }
}
