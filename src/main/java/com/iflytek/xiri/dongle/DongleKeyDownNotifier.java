package com.iflytek.xiri.dongle;

/**
 * Delivers key-down to every non-null listener on the handler thread.
 */
final class DongleKeyDownNotifier
    implements Runnable
{

    final DongleKeyDefines keyDefines;
    final int dongleId;
    final DongleEventForwarder owner;

    DongleKeyDownNotifier(DongleEventForwarder dongleforwarder, int i, DongleKeyDefines donglekeydefines)
    {
        owner = dongleforwarder;
        dongleId = i;
        keyDefines = donglekeydefines;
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
                    int j = dongleId;
                    DongleKeyDefines donglekeydefines = keyDefines;
                    donglelistener.onKeyDown(j, donglekeydefines);
                }
            }

        }
        // Only key_power reaches connectListener, and only after all listeners have seen it.
        if (keyDefines == DongleKeyDefines.key_power && owner.manager.connectListener != null)
        {
            DongleConnectListener dongleconnectlistener = owner.manager.connectListener;
            int k = dongleId;
            dongleconnectlistener.onPowerKey(k);
        }
    }
}
