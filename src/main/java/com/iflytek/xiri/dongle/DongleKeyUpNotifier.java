/*
 * Handler task that passes a key release to each non-null DongleListener in list order. Unlike key
 * down, no key gets special handling for connectListener.
 */
package com.iflytek.xiri.dongle;

final class DongleKeyUpNotifier
    implements Runnable
{

    final DongleKeyDefines keyDefines;
    final int dongleId;
    final DongleEventForwarder owner;

    DongleKeyUpNotifier(DongleEventForwarder dongleforwarder, int i, DongleKeyDefines donglekeydefines)
    {
        owner = dongleforwarder;
        dongleId = i;
        keyDefines = donglekeydefines;
    }

    @Override
    public final void run()
    {
        // A null listeners list sends nothing; null entries are skipped, not removed.
        if (owner.manager.listeners != null)
        {
            for (int i = 0; i < owner.manager.listeners.size(); i++)
            {
                if (owner.manager.listeners.get(i) != null)
                {
                    DongleListener donglelistener = (DongleListener)owner.manager.listeners.get(i);
                    donglelistener.onKeyUp(dongleId, keyDefines);
                }
            }

        }
    }
}
