package com.iflytek.xiri.dongle;

import tv.yuyin.net.Logger;

/**
 * Passes key-listener callbacks straight to manager.eventForwarder on the calling thread, without
 * reposting. A null eventForwarder drops the event.
 */
final class DongleCallbackForwarder
    implements DongleKeyListener
{

    final DongleManager manager;

    DongleCallbackForwarder(DongleManager dongleManager)
    {
        manager = dongleManager;
    }

    @Override
    public final void onDisconnected()
    {
        // A disconnect is reported as a dongle-list change, not as a close.
        if (manager.eventForwarder != null)
            manager.eventForwarder.onDongleListChanged();
    }

    @Override
    public final void onKeyDown(int i, DongleKeyDefines donglekeydefines)
    {
        String s = (new StringBuilder()).append("onKeyDown").toString();
        Logger.debug("DongleManager", s);
        if (manager.eventForwarder != null)
            manager.eventForwarder.onKeyDown(i, donglekeydefines);
    }

    @Override
    public final void onKeyUp(int i, DongleKeyDefines donglekeydefines)
    {
        String s = (new StringBuilder()).append("onKeyUp").toString();
        Logger.debug("DongleManager", s);
        if (manager.eventForwarder != null)
            manager.eventForwarder.onKeyUp(i, donglekeydefines);
    }

    @Override
    public final void onStatusChanged(int i, int j)
    {
        String s = (new StringBuilder("onRcStatusChange, rcStatus=")).append(j).toString();
        Logger.debug("DongleManager", s);
        if (manager.eventForwarder != null)
            manager.eventForwarder.onRcStatusChanged(i, j);
    }
}
