package com.iflytek.xiri.dongle.ipc;

import com.iflytek.xiri.dongle.DongleManager;

/**
 * Sends the TV keys of the remote (TV power, volume, AV, S1) to the apps that registered with
 * DongleRemoteService, which turn them into the TV's IR codes.
 */
public class IpcClient {

    public static void sendKey(int keyCode, int key) {
        DongleController.notifyKey(DongleManager.getInstance().getCurrentDongle(), keyCode, key);
    }

    public void sendTvKey(int keyCode, int key) {
        sendKey(keyCode, key);
    }

    public void sendS1Key(int keyCode, int key) {
        sendKey(keyCode, key);
    }
}
