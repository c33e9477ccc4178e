/*
 * Reads one IR code for a dongle through controller.manager.readIrCode and hands the outcome to an
 * IPC callback as a Bundle. The key "return" always holds the result, and a RemoteException from
 * the callback is dropped.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.iflytek.xiri.dongle.RawPacket;

final class IpcCallTask implements Runnable {

    final DongleController controller;
    final int dongleId;
    final IpcResultCallback callback;

    IpcCallTask(DongleController controller, int dongleId, IpcResultCallback ipcResultCallback) {
        this.controller = controller;
        this.dongleId = dongleId;
        this.callback = ipcResultCallback;
    }

    @Override
    public final void run() {
        RawPacket rawPacket = new RawPacket();
        int result = controller.manager.readIrCode(dongleId, rawPacket);
        Bundle bundle = new Bundle();
        bundle.putInt("return", result);
        // Only a result of 0 adds "freq" (from rawPacket.code) and "ircode_bytes"; any other value
        // sends just "return".
        if (result == 0) {
            bundle.putInt("freq", rawPacket.code);
            bundle.putByteArray("ircode_bytes", rawPacket.data);
        }
        if (callback != null) {
            try {
                callback.onResult(bundle);
            } catch (RemoteException e) {
            }
        }
    }
}
