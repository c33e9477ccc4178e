package com.iflytek.xiri.dongle;

import tv.yuyin.net.Logger;

/**
 * Passes key-listener callbacks straight to manager.keyListener on the calling thread, without
 * reposting. A null keyListener drops the event.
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
        if (manager.keyListener != null)
            manager.keyListener.onDongleListChanged();
    }

    @Override
    public final void onKeyDown(int i, DongleKeyDefines donglekeydefines)
    {
        String s = (new StringBuilder()).append("onKeyDown").toString();
        Logger.debug("DongleManager", s);
        if (manager.keyListener != null)
            manager.keyListener.onKeyDown(i, donglekeydefines);
    }

    @Override
    public final void onKeyUp(int i, DongleKeyDefines donglekeydefines)
    {
        String s = (new StringBuilder()).append("onKeyUp").toString();
        Logger.debug("DongleManager", s);
        if (manager.keyListener != null)
            manager.keyListener.onKeyUp(i, donglekeydefines);
    }

    @Override
    public final void onStatusChanged(int i, int j)
    {
        String s = (new StringBuilder("onRcStatusChange, rcStatus=")).append(j).toString();
        Logger.debug("DongleManager", s);
        if (manager.keyListener != null)
            manager.keyListener.onRcStatusChanged(i, j);
    }
}
