/*
 * Listens for dongle events and passes two of them on. Dongle info for an index goes to
 * DongleController.notifyDongleInfo, and a closed dongle's index goes to
 * DongleController.notifyDongleClosed, both static calls. Attach, status, key and list-change
 * events are ignored by empty bodies.
 */
package com.iflytek.xiri.dongle.ipc;

import android.hardware.usb.UsbDevice;

import com.iflytek.xiri.dongle.DongleInfo;
import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleListener;

/**
 * 将DongleRemoteService收到的dongle事件转发给DongleController
 */
final class ServiceEventForwarder implements DongleListener {

    final DongleRemoteService service;

    ServiceEventForwarder(DongleRemoteService dongleRemoteService) {
        this.service = dongleRemoteService;
    }

    @Override
    public final void onDeviceAttached(UsbDevice usbDevice) {

    }

    @Override
    public final void onRcStatusChanged(int dongleId, int rcStatus) {

    }

    @Override
    public final void onDongleInfoReceived(int dongleIndex, DongleInfo dongleInfo) {
        // The index and DongleInfo are passed through unchanged.
        DongleController.notifyDongleInfo(dongleIndex, dongleInfo);
    }

    @Override
    public final void onKeyUp(int i, DongleKeyDefines dongleKeyDefines) {

    }

    @Override
    public final void onKeyDown(int i, DongleKeyDefines dongleKeyDefines) {

    }

    @Override
    public final void onDongleClosed(int dongleIndex) {
        DongleController.notifyDongleClosed(dongleIndex);
    }

    @Override
    public final void onDongleListChanged() {

    }
}
