/*
 * Adapts remote-dongle events to XiriCore: key and low-power events are posted to the owner's
 * handler as tasks, so their work runs on that handler's thread. Close, info, status, list-change
 * and attach events are ignored.
 */
package com.iflytek.xiri;

import android.hardware.usb.UsbDevice;

import com.iflytek.xiri.dongle.DongleInfo;
import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleListener;

import tv.yuyin.util.Logger;

final class DongleKeyListener implements DongleListener {
    final XiriCore owner;

    DongleKeyListener(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void onDongleClosed(int code) {

    }

    @Override
    public final void onDongleInfoReceived(int code, DongleInfo device) {

    }

    @Override
    public final void onRcStatusChanged(int code, int value) {

    }

    @Override
    public final void onKeyDown(int code, DongleKeyDefines key) {
        // Key down posts DongleKeyTask, the key's action. Key up records the code in tvAvKey
        // before posting KeyUpTask.
        owner.handler.post(new DongleKeyTask(this, key, code));
    }

    @Override
    public final void onKeyUp(int code, DongleKeyDefines key) {
        owner.tvAvKey = code;
        owner.handler.post(new KeyUpTask(this, key));
    }

    @Override
    public final void onDongleListChanged() {

    }

    public final void onLowPower() {
        Logger.log("Xiri", "onLowPower");
        // ready is set before the task is posted; RecognizerCallback.onFailure reads it on a
        // low-battery error to choose between showing the battery message and stopping the record.
        owner.ready = true;
        owner.handler.post(new LowBatteryTask(this));
    }

    @Override
    public final void onDeviceAttached(UsbDevice device) {

    }
}
