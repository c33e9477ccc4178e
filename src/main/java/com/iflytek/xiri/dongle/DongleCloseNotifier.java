/*
 * Runs on the manager's handler after a dongle closes. It tells each non-null registered
 * DongleListener, then the connectListener, and finally drops the dongle's entry from rcStates.
 */
package com.iflytek.xiri.dongle;

final class DongleCloseNotifier
    implements Runnable
{

    final int dongleId;
    final DongleEventForwarder owner;

    DongleCloseNotifier(DongleEventForwarder dongleforwarder, int i)
    {
        owner = dongleforwarder;
        dongleId = i;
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
                    donglelistener.onDongleClosed(dongleId);
                }
            }

        }
        if (owner.manager.connectListener != null)
        {
            owner.manager.connectListener.onDongleClosed(dongleId);
        }
        // Cleared after all callbacks have run; the id gets a new entry only when
        // onDongleInfoReceived fires for it again.
        owner.manager.rcStates.remove(dongleId);
    }
}
