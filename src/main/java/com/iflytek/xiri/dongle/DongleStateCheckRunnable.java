/*
 * Wraps DongleManager.checkDongleState in a Runnable so the check can run as a posted task for the
 * given manager.
 */
package com.iflytek.xiri.dongle;

final class DongleStateCheckRunnable
    implements Runnable
{

    final DongleManager manager;

    DongleStateCheckRunnable(DongleManager dongleManager)
    {
        manager = dongleManager;
    }

    @Override
    public final void run()
    {
        DongleManager.checkDongleState(manager);
    }
}
