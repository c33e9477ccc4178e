/*
 * Handler task for an rc status change; every non-null listener hears of it first. Status 1 means
 * the rc connected: a connect broadcast goes out, and the UUID is either fetched for the
 * placeholder or reported once. Rc reporting may be enabled, key setup runs once per rcStates
 * entry, and the manager rechecks dongle state. Any other status only disables rc reporting on
 * firmware 1010 or later.
 */
package com.iflytek.xiri.dongle;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.xiri.ChannelUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class DongleRcStatusNotifier
    implements Runnable
{

    final int dongleId;
    final int rcStatus;
    final DongleEventForwarder owner;

    DongleRcStatusNotifier(DongleEventForwarder dongleforwarder, int i, int j)
    {
        owner = dongleforwarder;
        dongleId = i;
        rcStatus = j;
    }

    @Override
    public final void run()
    {
        // Set to 1 only when the channel check and rc version below mark this remote as A002. In
        // that case it suppresses onRcConnected.
        int a002Remote = 0;
        if (owner.manager.listeners != null)
        {
            for (int j = 0; j < owner.manager.listeners.size(); j++)
            {
                if (owner.manager.listeners.get(j) != null)
                {
                    DongleListener donglelistener = (DongleListener)owner.manager.listeners.get(j);
                    donglelistener.onRcStatusChanged(dongleId, rcStatus);
                }
            }

        }
        if (rcStatus == 1)
        {
            Intent intent = new Intent("tv.yuyin.remote.connect");
            intent.putExtra("type", 8194);
            intent.setPackage(owner.manager.context.getPackageName());
            owner.manager.context.sendBroadcast(intent);
            // A null info skips the UUID and reporting steps, but key setup and the state check
            // below still run.
            DongleInfo dongleinfo = owner.manager.getDongleInfo(dongleId);
            if (dongleinfo != null)
            {
                Logger.debug("DongleManager", (new StringBuilder("dongleMarketInfo: ")).append(dongleinfo.firmwareVersionText).append(", rcMarketInfo: ").append(dongleinfo.rcMarketInfo).toString());
                String uuid = owner.manager.getDongleInfo(dongleId).rcUuid;
                if (uuid != null)
                {
                    Logger.debug("DongleManager", (new StringBuilder("uuid = ")).append(uuid.toLowerCase()).toString());
                    // placeholder UUID: request a new one from the server
                    if ("ffffffffffffffffffffffffffffffff".equals(uuid.toLowerCase()))
                    {
                        // A fresh UuidFetchRunnable is posted each time, so its retry count starts
                        // at zero for every status-1 event that carries the placeholder.
                        owner.manager.handler.post(new UuidFetchRunnable(owner.manager, dongleId));
                    } else
                    if (owner.manager.rcStates.get(dongleId) != null)
                    {
                        Logger.debug("DongleManager", (new StringBuilder("dongleInfo.rcStatus == 1 isReportedUUID = ")).append(((DongleRcState)owner.manager.rcStates.get(dongleId)).uuidReported).toString());
                        // A real UUID is reported at most once per rcStates entry. The replacement
                        // entry keeps initialized and sets uuidReported.
                        if (!((DongleRcState)owner.manager.rcStates.get(dongleId)).uuidReported)
                        {
                            EventTracker eventtracker1 = EventTracker.getInstance();
                            String s2 = String.valueOf(owner.manager.getDongleInfo(dongleId).productId);
                            String s3 = String.valueOf(owner.manager.getDongleInfo(dongleId).vendorId);
                            eventtracker1.reportRcUuid(uuid, s2, s3);
                            SparseArray sparsearray = owner.manager.rcStates;
                            DongleManager dongleManager = owner.manager;
                            boolean flag1 = ((DongleRcState)owner.manager.rcStates.get(dongleId)).initialized;
                            DongleRcState dongleRcState = new DongleRcState(dongleManager, true, flag1);
                            sparsearray.put(dongleId, dongleRcState);
                        }
                    }
                    // Runs for any non-null UUID, placeholder included. At firmware 1010 or above
                    // it enables rc reporting again on each status-1 event.
                    if (owner.manager.getFirmwareVersion(dongleId) >= 1010)
                    {
                        DongleManager.setRcReportEnabled(owner.manager, dongleId, true);
                    }
                }
            }
            // Setup covers the mute and translate keys, the centre d-pad key when openApi exists,
            // and then onRcConnected. With no rcStates entry for the id, setup is skipped.
            if (owner.manager.rcStates.get(dongleId) != null && !((DongleRcState)owner.manager.rcStates.get(dongleId)).initialized)
            {
                owner.manager.configureKey(dongleId, DongleKeyDefines.key_mute);
                owner.manager.configureKey(dongleId, DongleKeyDefines.key_translate);
                if (owner.manager.openApi != null)
                {
                    owner.manager.openApi.configureKey(dongleId, DongleKeyDefines.key_dpad_center);
                }
                // For example, an rc version "x_A002" splits into ["x", "A002"] and sets a002Remote to 1.
                // A version with no "_" leaves it at 0.
                if ("iflytek-tcl".equals(ChannelUtil.getChannel(owner.manager.context)))
                {
                    String rcVersion = DongleManager.getInstance().getDongleRcVersion(dongleId);
                    Logger.debug("DongleManager", (new StringBuilder("dongleID:")).append(dongleId).toString());
                    if (!TextUtils.isEmpty(rcVersion))
                    {
                        String as[] = rcVersion.split("_");
                        if (as.length >= 2 && !TextUtils.isEmpty(as[1]) && as[1].equals("A002"))
                        {
                            a002Remote = 1;
                        }
                    }
                }
                // Remotes that are not A002, and any remote on another channel, get onRcConnected.
                // The state is marked initialized either way.
                if (owner.manager.connectListener != null && a002Remote == 0)
                {
                    owner.manager.connectListener.onRcConnected(dongleId);
                }
                // The new entry keeps uuidReported and sets initialized. A later status 1 then
                // skips key setup until new dongle info replaces the entry or a close removes it.
                boolean flag2 = ((DongleRcState)owner.manager.rcStates.get(dongleId)).uuidReported;
                SparseArray sparsearray1 = owner.manager.rcStates;
                DongleManager dongleManager2 = owner.manager;
                DongleRcState dongleRcState1 = new DongleRcState(dongleManager2, flag2, true);
                sparsearray1.put(dongleId, dongleRcState1);
            }
            // Runs for every status-1 event, whether or not key setup ran.
            DongleManager.checkDongleState(owner.manager);
        } else
        if (owner.manager.getFirmwareVersion(dongleId) >= 1010)
        {
            // Only firmware 1010 or above is told to stop rc reporting; older dongles get no call.
            DongleManager.setRcReportEnabled(owner.manager, dongleId, false);
            return;
        }
    }
}
