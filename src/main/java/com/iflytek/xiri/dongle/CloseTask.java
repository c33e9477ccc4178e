/*
 * Runnable that tells the owner's callback the dongle has disconnected; the owner's callback must
 * be set before it runs.
 */
package com.iflytek.xiri.dongle;

final class CloseTask implements Runnable
{
    final DongleBaseObj owner;

    CloseTask(DongleBaseObj base)
    {
        owner = base;
    }

    @Override
    public final void run()
    {
        owner.callback.onDisconnected();
    }
}
