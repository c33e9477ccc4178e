/*
 * Handler task posted by onDongleInfoReceived. It passes the info to each non-null listener, then
 * tells connectListener that the dongle is connected.
 */
package com.iflytek.xiri.dongle;

final class DongleInfoNotifier
    implements Runnable
{

    final DongleInfo dongleInfo;
    final int dongleId;
    final DongleEventForwarder owner;

    DongleInfoNotifier(DongleEventForwarder dongleforwarder, int i, DongleInfo dongleinfo)
    {
        owner = dongleforwarder;
        dongleId = i;
        dongleInfo = dongleinfo;
    }

    @Override
    public final void run()
    {
        if (owner.manager.listeners != null)
        {
            for (int i = 0; i < owner.manager.listeners.size(); i++)
            {
                if (owner.manager.listeners.get(i) != null)
                {
                    DongleListener donglelistener = (DongleListener)owner.manager.listeners.get(i);
                    donglelistener.onDongleInfoReceived(dongleId, dongleInfo);
                }
            }

        }
        if (owner.manager.connectListener != null)
        {
            // Runs after all listeners, so by the time connectListener gets the bare id, every
            // listener has already received the info.
            owner.manager.connectListener.onDongleConnected(dongleId);
        }
    }
}
