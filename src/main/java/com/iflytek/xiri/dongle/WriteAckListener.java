/*
 * Reports true into the shared Bundle when the acknowledgement for verifyData arrives (bytes 1–3
 * equal to 0x88, 0x03, 0x01); other packets are ignored, so verifyData's default of false stands
 * after a timeout.
 */
package com.iflytek.xiri.dongle;

import android.os.Bundle;

final class WriteAckListener
implements DataReceiver {
    final DongleIflytek24G owner;
    final Bundle bundle;

    WriteAckListener(DongleIflytek24G d, Bundle bundle) {
        this.owner = d;
        this.bundle = bundle;
    }

    @Override
    public final void receive(byte[] response) {
        if (((response[1] & 0xFF) == 136) && ((response[2] & 0xFF) == 3) && ((response[3] & 0xFF) == 1)) {
            synchronized (this.bundle) {
                this.bundle.putBoolean("ret_value", true);
                this.bundle.notify();
                return;
            }
        }
    }
}
