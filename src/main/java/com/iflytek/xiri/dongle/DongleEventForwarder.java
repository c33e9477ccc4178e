/*
 * Receives dongle events, does the bookkeeping that must happen at once, and posts the listener
 * fan-out to the manager's handler as small Runnables. Attach, info, close, key and status events
 * are each reposted; onDongleListChanged alone notifies listeners directly on the calling thread.
 * Dongle info also sends a connect broadcast, reports a UUID and stores a fresh rcStates entry.
 * When an rc is present on firmware 1010 or later, it also enables rc reporting.
 */
package com.iflytek.xiri.dongle;

import android.content.Intent;
import android.hardware.usb.UsbDevice;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class DongleEventForwarder implements DongleListener
{

    final DongleManager manager;

    DongleEventForwarder(DongleManager dongleManager)
    {
        manager = dongleManager;
    }

    @Override
    public final void onDeviceAttached(UsbDevice usbdevice)
    {
        // The permission check runs later on the handler, not on the thread that reported the
        // attach.
        manager.handler.post(new UsbPermissionCheckRunnable(this, usbdevice));
    }

    @Override
    public final void onDongleInfoReceived(int dongleId, DongleInfo dongleinfo)
    {
        Logger.error("DongleManager", (new StringBuilder("dongleMarketInfo: ")).append(dongleinfo.firmwareVersionText).append(", rcMarketInfo: ").append(dongleinfo.rcMarketInfo).toString());
        Intent intent = new Intent("tv.yuyin.remote.connect");
        // The broadcast is limited to this app's own package, so only its receivers get the type
        // 8193 broadcast.
        intent.setPackage(manager.context.getPackageName());
        intent.putExtra("type", 8193);
        manager.context.sendBroadcast(intent);
        // An rc counts as present only with rcState 1 and a UUID other than the all-'f' value;
        // otherwise the report uses a fixed unconnected label.
        if (dongleinfo.rcState == 1 && !"ffffffffffffffffffffffffffffffff".equals(dongleinfo.rcUuid))
        {
            EventTracker.getInstance().reportRcUuid(dongleinfo.rcUuid, String.valueOf(dongleinfo.productId), String.valueOf(dongleinfo.vendorId));
            // Any existing state for this id is replaced. initialized always starts false here, so
            // key setup in DongleRcStatusNotifier runs again after new info.
            manager.rcStates.put(dongleId, new DongleRcState(manager, true, false));
            Logger.debug("DongleManager", (new StringBuilder("dongleInfo.rcStatus == 1 isReportedUUID = ")).append(((DongleRcState)manager.rcStates.get(dongleId)).uuidReported).toString());
        } else
        {
            EventTracker.getInstance().reportRcUuid("ctl_unconnected_dongle", String.valueOf(dongleinfo.productId), String.valueOf(dongleinfo.vendorId));
            manager.rcStates.put(dongleId, new DongleRcState(manager, false, false));
            Logger.debug("DongleManager", (new StringBuilder("dongleInfo.rcStatus == 0 isReportedUUID = ")).append(((DongleRcState)manager.rcStates.get(dongleId)).uuidReported).toString());
        }
        // This depends on rcState and firmware only, so a dongle whose UUID is the all-'f' value
        // still gets reporting enabled at firmware 1010 or above.
        if (dongleinfo.rcState == 1 && manager.getFirmwareVersion(dongleId) >= 1010)
        {
            DongleManager.setRcReportEnabled(manager, dongleId, true);
        }
        manager.handler.post(new DongleInfoNotifier(this, dongleId, dongleinfo));
    }

    @Override
    public final void onDongleClosed(int dongleId)
    {
        Logger.debug("DongleManager", (new StringBuilder("onDongleClose, dongleID=")).append(dongleId).toString());
        manager.handler.post(new DongleCloseNotifier(this, dongleId));
    }

    @Override
    public final void onKeyDown(int dongleId, DongleKeyDefines donglekeydefines)
    {
        manager.handler.post(new DongleKeyDownNotifier(this, dongleId, donglekeydefines));
    }

    @Override
    public final void onKeyUp(int dongleId, DongleKeyDefines donglekeydefines)
    {
        manager.handler.post(new DongleKeyUpNotifier(this, dongleId, donglekeydefines));
    }

    @Override
    public final void onRcStatusChanged(int dongleId, int rcStatus)
    {
        manager.handler.post(new DongleRcStatusNotifier(this, dongleId, rcStatus));
    }

    @Override
    public final void onDongleListChanged()
    {
        if (manager.listeners != null)
        {
            for (int i = 0; i < manager.listeners.size(); i++)
            {
                if (manager.listeners.get(i) != null)
                {
                    DongleListener donglelistener = (DongleListener)manager.listeners.get(i);
                    donglelistener.onDongleListChanged();
                }
            }

        }
    }
}
