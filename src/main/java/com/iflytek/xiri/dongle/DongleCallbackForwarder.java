/*
 * Adapts dongle key-listener callbacks onto the manager's DongleEventForwarder, mapping
 * onDisconnected to onDongleListChanged and onStatusChanged to onRcStatusChanged.
 */
package com.iflytek.xiri.dongle;

import tv.yuyin.net.Logger;

/**
 * Passes key-listener callbacks straight to manager.eventForwarder on the calling thread, without
 * reposting. A null eventForwarder drops the event.
 */
final class DongleCallbackForwarder
    implements DongleKeyListener
{

    /**
     * eventForwarder is read anew on every callback, so a forwarder set or cleared later applies
     * from the next event on.
     */
    final DongleManager manager;

    DongleCallbackForwarder(DongleManager dongleManager)
    {
        manager = dongleManager;
    }

    @Override
    public final void onDisconnected()
    {
        // A disconnect carries no dongle id; it only tells listeners that the set of dongles
        // changed.
        if (manager.eventForwarder != null)
            manager.eventForwarder.onDongleListChanged();
    }

    @Override
    public final void onKeyDown(int dongleId, DongleKeyDefines donglekeydefines)
    {
        Logger.debug("DongleManager", (new StringBuilder()).append("onKeyDown").toString());
        if (manager.eventForwarder != null)
            manager.eventForwarder.onKeyDown(dongleId, donglekeydefines);
    }

    @Override
    public final void onKeyUp(int dongleId, DongleKeyDefines donglekeydefines)
    {
        Logger.debug("DongleManager", (new StringBuilder()).append("onKeyUp").toString());
        if (manager.eventForwarder != null)
            manager.eventForwarder.onKeyUp(dongleId, donglekeydefines);
    }

    @Override
    public final void onStatusChanged(int dongleId, int rcStatus)
    {
        // rcStatus passes through unchanged. DongleEventForwarder posts it to the handler, where
        // status 1 starts the connect handling.
        Logger.debug("DongleManager", (new StringBuilder("onRcStatusChange, rcStatus=")).append(rcStatus).toString());
        if (manager.eventForwarder != null)
            manager.eventForwarder.onRcStatusChanged(dongleId, rcStatus);
    }
}
