/*
 * Handler task that fans a key press out to each non-null DongleListener. For the power key only,
 * it also calls connectListener.onPowerKey.
 */
package com.iflytek.xiri.dongle;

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
                    donglelistener.onKeyDown(dongleId, keyDefines);
                }
            }

        }
        // Listeners get the power key like any other key; the extra connectListener call comes
        // after them and does not depend on what they do.
        if (keyDefines == DongleKeyDefines.key_power && owner.manager.connectListener != null)
        {
            owner.manager.connectListener.onPowerKey(dongleId);
        }
    }
}
