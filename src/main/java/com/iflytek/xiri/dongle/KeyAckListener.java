/*
 * Reports true into the shared Bundle when the acknowledgement for setKeyIspMode arrives (bytes
 * 1–3 equal to 0x88, 0x05, 0x01); other packets are ignored, so the waiter's default of false
 * stands after a timeout.
 */
package com.iflytek.xiri.dongle;

import android.os.Bundle;

final class KeyAckListener
implements DataReceiver {
    final DongleIflytek24G owner;
    final Bundle bundle;

    KeyAckListener(DongleIflytek24G d, Bundle bundle) {
        this.owner = d;
        this.bundle = bundle;
    }

    @Override
    public final void receive(byte[] recvBuf) {
        if (((recvBuf[1] & 0xFF) == 136) && ((recvBuf[2] & 0xFF) == 5) && ((recvBuf[3] & 0xFF) == 1)) {
            synchronized (this.bundle) {
                this.bundle.putBoolean("ret_value", true);
                this.bundle.notify();
                return;
            }
        }
    }
}
